// Stand-in for android.serialport.SerialPort (android-serialport-api, a JNI library not served
// on Maven Central): opens the serial device file for writing. Without the native part the baud
// rate cannot be set; a device file that is missing or not accessible fails as in the library.
package android.serialport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SerialPort {
    private final FileOutputStream mFileOutputStream;

    public SerialPort(File device, int baudrate) throws SecurityException, IOException {
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("no access to serial port " + device);
        }
        mFileOutputStream = new FileOutputStream(device);
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    public void close() {
        try {
            mFileOutputStream.close();
        } catch (IOException e) {
        }
    }
}
