// Stand-in for net.posprinter.posprinterface.IMyBinder (printer SDK, not served on Maven
// Central): the printer service's binder (see PosprinterService). Every call returns at once
// and reports through its TaskCallback.
package net.posprinter.posprinterface;

import android.content.Context;

public interface IMyBinder {
    void ConnectNetPort(String ip, int port, TaskCallback callback);

    void ConnectBtPort(String bluetoothAddress, TaskCallback callback);

    void ConnectUsbPort(Context context, String usbPath, TaskCallback callback);

    void DisconnectCurrentPort(TaskCallback callback);

    void ClearBuffer();

    void WriteSendData(TaskCallback callback, ProcessData processData);
}
