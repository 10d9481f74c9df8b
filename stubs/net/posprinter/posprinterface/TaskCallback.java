// Stand-in for net.posprinter.posprinterface.TaskCallback (printer SDK, not served on Maven
// Central): the result of a connect, write or disconnect, delivered on the main thread.
package net.posprinter.posprinterface;

public interface TaskCallback {
    void OnSucceed();

    void OnFailed();
}
