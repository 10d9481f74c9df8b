// Stand-in for android.serialport.SerialPortFinder (android-serialport-api, not served on Maven
// Central): lists the device files of the serial drivers named in /proc/tty/drivers.
package android.serialport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SerialPortFinder {
    public String[] getAllDevicesPath() {
        List<String> paths = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/tty/drivers"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // "name  /dev/root  major  minors  type"; the name may hold spaces.
                String[] w = line.trim().split(" +");
                if (w.length < 5 || !w[w.length - 1].equals("serial")) {
                    continue;
                }
                File[] files = new File("/dev").listFiles();
                if (files == null) {
                    continue;
                }
                for (File f : files) {
                    if (f.getAbsolutePath().startsWith(w[w.length - 4])) {
                        paths.add(f.getAbsolutePath());
                    }
                }
            }
        } catch (IOException e) {
        }
        return paths.toArray(new String[0]);
    }
}
