// Stand-in for net.posprinter.utils.DataForSendToPrinterPos80 (printer SDK, not served on Maven
// Central): the ESC/POS commands of an 80 mm receipt printer.
package net.posprinter.utils;

import android.graphics.Bitmap;

public class DataForSendToPrinterPos80 {
    /** ESC @ */
    public static byte[] initializePrinter() {
        return new byte[]{0x1B, 0x40};
    }

    /** LF */
    public static byte[] printAndFeedLine() {
        return new byte[]{0x0A};
    }

    /** ESC a n: 0 left, 1 centre, 2 right. */
    public static byte[] selectAlignment(int n) {
        return new byte[]{0x1B, 0x61, (byte) n};
    }

    /** GS ! n: width times in the high nibble, height times in the low nibble. */
    public static byte[] selectCharacterSize(int n) {
        return new byte[]{0x1D, 0x21, (byte) n};
    }

    /** ESC $ nL nH: print position nL + nH * 256 dots from the line start. */
    public static byte[] setAbsolutePrintPosition(int nL, int nH) {
        return new byte[]{0x1B, 0x24, (byte) nL, (byte) nH};
    }

    /** ESC ! n: print mode bits (8 = emphasised). */
    public static byte[] selectPrintModel(int n) {
        return new byte[]{0x1B, 0x21, (byte) n};
    }

    /** GS V m: cut the paper. */
    public static byte[] selectCutPagerModerAndCutPager(int m) {
        return new byte[]{0x1D, 0x56, (byte) m};
    }

    /** ESC B n t: beep n times, t * 50 ms each. */
    public static byte[] printerOrderBuzzingHint(int n, int t) {
        return new byte[]{0x1B, 0x42, (byte) n, (byte) t};
    }

    /** ESC p m t1 t2: pulse to the cash drawer on pin m. */
    public static byte[] creatCashboxContorlPulse(int m, int t1, int t2) {
        return new byte[]{0x1B, 0x70, (byte) m, (byte) t1, (byte) t2};
    }

    /** GS v 0 m xL xH yL yH d...: a raster bit image. */
    public static byte[] printRasterBmp(int m, Bitmap bitmap, BitmapToByteData.BmpType bmpType,
                                        BitmapToByteData.AlignType alignType, int pageWidth) {
        byte[] rows = BitmapToByteData.rasterRows(bitmap, bmpType, alignType, pageWidth);
        int xBytes = (Math.max(bitmap.getWidth(), pageWidth) + 7) / 8;
        int yDots = bitmap.getHeight();
        byte[] cmd = new byte[8 + rows.length];
        cmd[0] = 0x1D;
        cmd[1] = 0x76;
        cmd[2] = 0x30;
        cmd[3] = (byte) m;
        cmd[4] = (byte) (xBytes % 256);
        cmd[5] = (byte) (xBytes / 256);
        cmd[6] = (byte) (yDots % 256);
        cmd[7] = (byte) (yDots / 256);
        System.arraycopy(rows, 0, cmd, 8, rows.length);
        return cmd;
    }
}
