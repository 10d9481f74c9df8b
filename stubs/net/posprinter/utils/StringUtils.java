// Stand-in for net.posprinter.utils.StringUtils (printer SDK, not served on Maven Central): text
// in the printer's code page (GBK, as Chinese receipt printers use).
package net.posprinter.utils;

import java.nio.charset.Charset;

public class StringUtils {
    private static final Charset PRINTER_CHARSET = Charset.forName("GBK");

    public static byte[] strTobytes(String str) {
        return str == null ? new byte[0] : str.getBytes(PRINTER_CHARSET);
    }
}
