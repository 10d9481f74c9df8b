// Stand-in for net.posprinter.posprinterface.ProcessData (printer SDK, not served on Maven
// Central): gives the ESC/POS command bytes of a job, sent in list order.
package net.posprinter.posprinterface;

import java.util.List;

public interface ProcessData {
    List<byte[]> processDataBeforeSend();
}
