// Stand-in for net.posprinter.utils.DataForSendToPrinterPos58 (printer SDK, not served on Maven
// Central): the ESC/POS commands of a 58 mm receipt printer, the same commands as for 80 mm.
package net.posprinter.utils;

import android.graphics.Bitmap;

public class DataForSendToPrinterPos58 {
    public static byte[] initializePrinter() {
        return DataForSendToPrinterPos80.initializePrinter();
    }

    public static byte[] printAndFeedLine() {
        return DataForSendToPrinterPos80.printAndFeedLine();
    }

    public static byte[] selectAlignment(int n) {
        return DataForSendToPrinterPos80.selectAlignment(n);
    }

    public static byte[] selectCharacterSize(int n) {
        return DataForSendToPrinterPos80.selectCharacterSize(n);
    }

    public static byte[] setAbsolutePrintPosition(int nL, int nH) {
        return DataForSendToPrinterPos80.setAbsolutePrintPosition(nL, nH);
    }

    public static byte[] printRasterBmp(int m, Bitmap bitmap, BitmapToByteData.BmpType bmpType,
                                        BitmapToByteData.AlignType alignType, int pageWidth) {
        return DataForSendToPrinterPos80.printRasterBmp(m, bitmap, bmpType, alignType, pageWidth);
    }
}
