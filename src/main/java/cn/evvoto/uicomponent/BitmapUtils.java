/*
 * Decodes bitmaps into ARGB_8888 from a raw resource, a file or a byte array, draws small badge
 * icons and QR codes, crops a window screenshot, and writes bitmaps to files or the media store.
 * The three loaders share the same decode options and return null instead of throwing when input
 * is missing or cannot be decoded. resaveImageFile chains loadfromFile with a JPEG write, and
 * saveFile uses getMimeType to label the stored image. The sampled decoders are instance methods:
 * they read the image bounds first, pick a power-of-two sample size with calculateInSampleSize,
 * then decode a second time.
 */
package cn.evvoto.uicomponent;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import cn.evvoto.utils._Utils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtils {

    // Load from raw resource
    public static Bitmap loadfromResource(Context ctxt, int resid) {
        Bitmap bmp = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The same three options are repeated in all three loaders, so every loaded bitmap has 4
        // bytes per pixel with an alpha channel.
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        InputStream fd = ctxt.getResources().openRawResource(resid);
        // decodeStream returns null when the data is not a decodable image; the stream is closed
        // either way.
        if (fd != null) {
            bmp = BitmapFactory.decodeStream(fd, null, opts);
            try {
                fd.close();
            } catch (IOException e) {
                _Utils.PrintStackTrace(e);
            }
        }
        return bmp;
    }

    // Load from file
    public static Bitmap loadfromFile(String filename) {
        Bitmap bmp = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        File f = new File(filename);
        // A missing file gives null without any exception; open or decode errors are logged and
        // also give null.
        if (f.exists()) {
            try {
                FileInputStream fs = new FileInputStream(f);
                bmp = BitmapFactory.decodeStream(fs, null, opts);
                fs.close();
            } catch (Exception e) {
                _Utils.PrintStackTrace(e);
            }
        }
        return bmp;
    }

    // Load from byte array
    public static Bitmap loadfromData(byte[] data) {
        Bitmap bmp = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        try {
            // A null array makes the ByteArrayInputStream constructor throw, which is caught and
            // logged, so the result is null.
            ByteArrayInputStream fd = new ByteArrayInputStream(data);
            bmp = BitmapFactory.decodeStream(fd, null, opts);
            fd.close();
        } catch (Exception e) {
            _Utils.PrintStackTrace(e);
        }
        return bmp;
    }

    /*
     * Generate TIPS small icons: -1 gives a small red dot, -2 draws the given
     * character, any other value draws the number
     */
    public static Bitmap makeTipsImage(int type, char ch) {
        // Radius 11 gives a small dot; radius 30 leaves room for a 42-pixel glyph. Both are drawn
        // on a 64x64 canvas centred at (32,32). For example, type 7 draws "7" and type 12 draws
        // "12".
        int r;
        if (type == -1)
            r = 11;
        else
            r = 30;

        Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFF0000);
        canvas.drawCircle(32, 32, r, paint);
        if (type != -1) {
            if (type == -2) {
                String str = String.format("%c", ch);
                paint.setColor(Color.WHITE);
                paint.setTextSize(42);
                RectF rc = getStringRect(str, paint);
                // Horizontal centring uses (64 - width) / 2. The baseline (58 + height) / 2 sits
                // slightly below the centre, so a 30-pixel-high glyph gets its baseline at y = 44.
                canvas.drawText(str, (float) ((64.0 - rc.width()) / 2.0),
                        (float) ((58.0 + rc.height()) / 2.0), paint);

            } else {
                String str = String.format("%d", type);
                paint.setColor(Color.WHITE);
                paint.setTextSize(42);
                RectF rc = getStringRect(str, paint);
                canvas.drawText(str, (float) ((64.0 - rc.width()) / 2.0),
                        (float) ((58.0 + rc.height()) / 2.0), paint);
            }

        }
        return bmp;
    }

    /**
     * Returns a rectangle anchored at (0,0). Its right edge is the sum of the per-character
     * advance widths, and its bottom is ceil(descent - ascent - bottom) from the paint's font
     * metrics, not the glyphs' exact ink bounds.
     */
    public static RectF getStringRect(String str, Paint paint) {
        RectF rc = new RectF(0, 0, 0, 0);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float height = (float) Math.ceil(fm.descent - fm.ascent - fm.bottom);
        int width = str.length();
        float[] widths = new float[width];
        paint.getTextWidths(str, widths);
        float len = 0;
        for (int i = 0; i < width; i++) {
            len += widths[i];
        }
        rc.right = len;
        rc.bottom = height;
        return rc;
    }

    /**
     * Encodes with a zero quiet-zone margin and returns null if encoding throws. The bitmap takes
     * the BitMatrix's own width and height, not the requested ones.
     */
    public static Bitmap generateQRCore(String content, int qrWidth,
                                        int qrHeight) {

        BitMatrix matrix = null;
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            Map hit = new HashMap();
            hit.put(EncodeHintType.MARGIN, 0);
            matrix = writer.encode(content, BarcodeFormat.QR_CODE, qrWidth, qrHeight,
                    hit);
        } catch (Exception e) {
            _Utils.PrintStackTrace(e);
        }
        if (matrix == null)
            return null;
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixs = new int[width * height];
        for (int y = 0; y < height; y++) {
            int yw = y * width;
            for (int x = 0; x < width; x++) {
                // Set modules become opaque black, and every other pixel is fully transparent, so
                // the code shows whatever lies beneath it.
                pixs[yw + x] = matrix.get(x, y) ? 0xFF000000 : 0x00000000;
            }
        }
        Bitmap rc = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        rc.setPixels(pixs, 0, width, 0, 0, width, height);
        return rc;
    }

    /**
     * Captures the decor view's drawing cache, then crops away the rows above the visible display
     * frame's top edge, using the display's width.
     */
    public static Bitmap takeScreenShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();
        Rect frame = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int bmp_x = activity.getWindowManager().getDefaultDisplay().getWidth();
        int bmp_y = activity.getWindowManager().getDefaultDisplay()
                .getHeight();
        Bitmap b = null;
        // When the display is no taller than that top offset, no bitmap is made. A crop that does
        // not fit the cache throws inside createBitmap and also leaves null. Example: display
        // height 1920 and top 72 give a 1848-row crop starting at y = 72.
        if (bmp_y > statusBarHeight) {
            bmp_y = bmp_y - statusBarHeight;
            try {
                b = Bitmap.createBitmap(b1, 0, statusBarHeight, bmp_x,
                        bmp_y
                );
            } catch (Exception e) {
            }
        }

        view.destroyDrawingCache();
        return b;
    }

    /**
     * Save pictures
     *
     * @param bitmap
     * @param filename
     */
    public static boolean savePic(Bitmap bitmap, String filename) {
        try {
            FileOutputStream out = new FileOutputStream(filename);
            // PNG is lossless, so the quality value 90 is ignored by the compressor. True is
            // returned only after the stream is closed; open or write failures return false.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            _Utils.PrintStackTrace(e);
        } catch (IOException e) {
            _Utils.PrintStackTrace(e);
        }
        return false;
    }

    /**
     * Recompresses any decodable image as JPEG at quality 30. An unreadable source returns false
     * before dest is opened.
     */
    public static boolean resaveImageFile(String source, String dest) {
        Bitmap bmp = loadfromFile(source);
        if (bmp == null)
            return false;
        try {
            FileOutputStream out = new FileOutputStream(dest);
            bmp.compress(Bitmap.CompressFormat.JPEG, 30, out);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            _Utils.PrintStackTrace(e);
        } catch (IOException e) {
            _Utils.PrintStackTrace(e);
        }
        bmp.recycle();
        return false;
    }

    /**
     * On Android Q and later, a MediaStore image row is inserted under DCIM using dst's name and
     * the MIME type derived from its extension, and the PNG bytes are written through the returned
     * uri. dst itself is not written. Only a null insert uri returns false; stream errors are
     * logged, and the method still returns true.
     */
    public static boolean saveFile(Context context, Bitmap bmp, File dst) {

        String mIme = getMimeType(dst);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String _filename = dst.getName();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, _filename);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mIme);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_DCIM);
            ContentResolver resolver = context.getContentResolver();


            Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
            if (insertUri == null) {
                return false;
            }
            try {
                OutputStream outputStream = resolver.openOutputStream(insertUri);
                if (outputStream != null) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                }
                outputStream.close();
            } catch (IOException e) {
                _Utils.PrintStackTrace(e);
            }
        } else {
            // Before Q, insertImage gets dst's absolute path as the title and its name as the
            // description. A scan of dst's path follows with a callback that does nothing.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp,
                    dst.getAbsolutePath(), dst.getName());
            MediaScannerConnection.scanFile(context, new String[]{dst.getPath()},
                    new String[]{mIme}, (path, uri) -> {

                    });

        }
        return true;
    }

    public static String getMimeType(File file) {
        FileNameMap map = URLConnection.getFileNameMap();
        // The lookup is by file-name extension only; an unknown extension gives null.
        String mime = map.getContentTypeFor(file.getName());
        return mime;
    }


    // 压缩图片
    public Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth,
                                                  int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public Bitmap decodeSampledBitmapFromFileDescriptor(FileDescriptor fd, int reqWidth,
                                                        int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Both passes read from the same descriptor, one after the other.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }

    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                     int reqHeight) {
        // A zero requested dimension disables downsampling.
        if (reqWidth == 0 || reqHeight == 0) {
            return 1;
        }
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                // Example: a 2000x1500 image with a requested 400x300 halves to 1000x750. Sample 1
                // passes and doubles to 2; 500x375 still passes and doubles to 4; 250x187 fails.
                // The result is 4, which decodes to 500x375.
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


}
