// Stand-in for net.posprinter.utils.BitmapToByteData (printer SDK, not served on Maven
// Central): turns a bitmap into the rows of a 1-bit raster image (1 = black dot).
package net.posprinter.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapToByteData {
    public enum BmpType {
        /** Dots darker than middle grey print black. */
        Threshold
    }

    public enum AlignType {
        /** Centred within the given page width. */
        Center
    }

    /**
     * Raster rows, (width + 7) / 8 bytes each, most significant bit first. The image is at least
     * pageWidth dots wide and centred in it.
     */
    static byte[] rasterRows(Bitmap bmp, BmpType type, AlignType align, int pageWidth) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int width = Math.max(w, pageWidth);
        int left = (width - w) / 2;
        int rowBytes = (width + 7) / 8;
        byte[] rows = new byte[rowBytes * h];
        int[] pixels = new int[w];
        for (int y = 0; y < h; y++) {
            bmp.getPixels(pixels, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                int p = pixels[x];
                int grey = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                if (Color.alpha(p) >= 128 && grey < 128) {
                    int dot = left + x;
                    rows[y * rowBytes + dot / 8] |= (byte) (0x80 >> (dot % 8));
                }
            }
        }
        return rows;
    }
}
