/*
 * A custom view that previews a card built from a zip template: main.png is the base image, and
 * main.json maps keys to rectangles where text or a QR code is drawn. Until loadTemplate succeeds,
 * only the checkerboard is painted. A successful load fills template, configure and the tempimg
 * buffer and clears the font-size cache. On each onDraw, doPaint tiles the checkerboard, makeImage
 * redraws the template and every configured field into tempimg, and the result is scaled to fit
 * the view, centred and outlined. generateImage renders the same layout into a new template-sized
 * bitmap, using caller-supplied QR content and desk and store labels.
 */
package cn.evvoto.uicomponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.utils._Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CardDesignView extends View {

    /**
     * The decoded main.png; it stays null until loadTemplate succeeds, and doPaint checks it
     * before drawing.
     */
    Bitmap template = null;
    /**
     * The parsed main.json. A JSONObject value carries a "rect" array and a hex "text" colour, and
     * a JSONArray value is four coordinates: left, top, right, bottom. String values are skipped.
     */
    org.json.JSONObject configure = null;
    Bitmap background = null;
    /**
     * A template-sized scratch bitmap that makeImage overdraws on every paint.
     */
    Bitmap tempimg = null;
    /**
     * Shared by drawTextInArea and doPaint. Its current text size is the starting point of the
     * next fitting search.
     */
    Paint paint = new Paint();
    Bitmap qrimg = null;
    int branchId = 0;
    int deskId = 0;
    /**
     * Maps key + "_" + label to a fitted text size. It is filled by drawTextInArea and cleared
     * whenever a template loads.
     */
    Map<String, Float> __fontsize_cache = new HashMap<>();

    /**
     * Supplies label text for a config key; without a callback, labels show as "%key%".
     */
    public abstract static class ContentCallback {
        public abstract String getContent(String key);
    }

    ContentCallback ccl = null;

    public CardDesignView(Context context) {
        super(context);
    }

    public CardDesignView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardDesignView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Reads the rest of the current zip entry into memory; the read returns -1 at the end of the
     * entry, which ends the loop. A null stream or a read error gives null.
     */
    byte[] extractFile(InputStream zipIn) {

        byte[] rc = null;
        if (zipIn != null) {

            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                while (true) {

                    int size = zipIn.read(buffer, 0, buffer.length);
                    if (size <= 0)
                        break;
                    baos.write(buffer, 0, size);

                }
                rc = baos.toByteArray();

                baos.close();
            } catch (Exception ex) {

            }
        }
        return rc;
    }

    /**
     * set custom label callback
     *
     * @param callback
     */
    public void setContentCallback(ContentCallback callback) {
        ccl = callback;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;

    }

    public void setDeskId(int deskId) {
        this.deskId = deskId;

    }

    /**
     * Scans entries with case-insensitive name matching and stops early once both main.png and
     * main.json are found. The stream is closed in every case. It returns false if either entry is
     * missing, or if decoding or parsing fails; a null bitmap from loadfromData fails at getWidth
     * inside the try.
     */
    public boolean loadTemplate(java.io.InputStream inputstream) {
        ZipInputStream zin = new ZipInputStream(inputstream);
        ZipEntry ze = null;
        byte[] mainpng = null;
        byte[] mainxml = null;
        while (true) {
            try {
                // An IOException while advancing ends the scan with whatever has already been
                // read.
                ze = zin.getNextEntry();
                if (ze == null) {
                    break;
                }
            } catch (java.io.IOException e) {
                break;
            }
            if (ze != null && !ze.isDirectory()) {

                if (ze.getName().equalsIgnoreCase("main.png")) {
                    byte[] bb = extractFile(zin);
                    mainpng = bb;
                } else if (ze.getName().equalsIgnoreCase("main.json")) {

                    byte[] bb = extractFile(zin);
                    mainxml = bb;
                }
                if (mainpng != null && mainxml != null) {
                    break;
                }
            }
        }
        try {
            zin.close();
        } catch (IOException e) {
        }
        if (mainpng != null && mainxml != null) {

            try {
                template = BitmapUtils.loadfromData(mainpng);
                // The JSON bytes are decoded with the platform default charset.
                configure = new org.json.JSONObject(new String(mainxml));
                tempimg = Bitmap.createBitmap(template.getWidth(), template.getHeight(), Bitmap.Config.ARGB_8888);
                __fontsize_cache.clear();
            } catch (Exception ex) {
                configure = null;
                template = null;

                return false;
            }
            return true;
        }

        return false;
    }

    void preapreBackground() {

        // Draws, once, a reusable 320x320 checkerboard of 8-pixel squares in a 40x40 grid: white
        // where i+j is odd, light gray otherwise.
        background = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(background);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < 40; i++) {
            for (int j = 0; j < 40; j++) {
                if (((i + j) & 0x01) == 1)
                    paint.setColor(Color.WHITE);
                else
                    paint.setColor(Color.LTGRAY);

                canvas.drawRect(i * 8, j * 8, (i + 1) * 8, (j + 1) * 8, paint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        onPaint(0, 0, canvas.getWidth(), canvas.getHeight(), canvas);

    }


    void onPaint(int first_x, int first_y, int screen_x, int screen_y, Canvas canvas) {

        // Renders into an offscreen bitmap the size of the requested region. The translate maps
        // the region's origin to (0,0) before the copy is drawn back at (first_x, first_y). From
        // onDraw, the region is the whole canvas.
        Bitmap lastbitmap = Bitmap.createBitmap(screen_x - first_x, screen_y - first_y, Bitmap.Config.ARGB_8888);
        Canvas c2 = new Canvas(lastbitmap);
        c2.translate(-first_x, -first_y);

        doPaint(c2, canvas.getWidth(), canvas.getHeight());

        Paint paint = new Paint();
        paint.setAntiAlias(true);


        canvas.drawBitmap(lastbitmap, first_x, first_y, paint);
    }

    void makeImage() {

        // Needs template, configure and tempimg to be non-null, which a successful loadTemplate
        // ensures. Fields are drawn in key-iteration order, so a later field paints over an
        // earlier overlapping one.
        Canvas c2 = new Canvas(tempimg);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        c2.drawBitmap(template, 0, 0, paint);
        java.util.Iterator<String> it = configure.keys();
        while (it.hasNext()) {
            String _key = it.next();
            Object obj = configure.opt(_key);
            if (obj instanceof String) {

            } else if (obj instanceof org.json.JSONObject) {
                org.json.JSONObject jo = (org.json.JSONObject) obj;
                org.json.JSONArray ja = jo.optJSONArray("rect");
                String _rgb = jo.optString("text");
                int r_left = ja.optInt(0);
                int r_top = ja.optInt(1);
                int r_right = ja.optInt(2);
                int r_bottom = ja.optInt(3);
                int rgb = 0;
                try {
                    // The colour is parsed as hex and cast to int: "FF3366CC" becomes opaque ARGB,
                    // while a six-digit value leaves the alpha byte at 0. An unparsable value
                    // keeps 0, which drawTextInArea renders as black.
                    rgb = (int) Long.parseLong(_rgb, 16);
                } catch (Exception ex) {
                    _Utils.PrintStackTrace(ex);
                }
                String _label = "%" + _key + "%";
                if (ccl != null)
                    _label = ccl.getContent(_key);

                drawTextInArea(c2, r_left, r_top, r_right, r_bottom, _key, _label, rgb);

            } else if (obj instanceof org.json.JSONArray) {
                org.json.JSONArray ja = (org.json.JSONArray) obj;
                int r_left = ja.optInt(0);
                int r_top = ja.optInt(1);
                int r_right = ja.optInt(2);
                int r_bottom = ja.optInt(3);
                int r_width = ja.optInt(2) - r_left;
                int r_height = ja.optInt(3) - r_top;
                String _label = "%" + _key + "%";
                if (ccl != null)
                    _label = ccl.getContent(_key);

                if (_key.equalsIgnoreCase("qr")) {

                    // The QR code is a square of side min(width, height), centred in the
                    // rectangle. Example: rect 10,20,210,120 gives 200x100, so z = 100, drawn at
                    // (60,20).
                    int z = Math.min(r_width, r_height);
                    // The QR payload joins a fixed address with the encoded branch and desk ids
                    // set through the setters.
                    Bitmap x = _Utils.generateBitmap("https://f.example/bill/index.html?sid=" + CheckSumFactory.encodeSUID(branchId, deskId), 9, z, z);
                    qrimg = x;
                    if (x != null) {
                        c2.drawBitmap(x, r_left + (r_width - z) / 2, r_top + (r_height - z) / 2, paint);
                    }
                } else
                    drawTextInArea(c2, r_left, r_top, r_right, r_bottom, _key, _label, 0);

            }
        }
    }


    /**
     * Fits the label to the area by raising the shared paint's text size one unit at a time from
     * its current value until the bounds reach the area's width or height, then lowering it until
     * both fit. The result is cached per key and label, so later paints skip the search. A null
     * key, as used by generateImage, searches on every call. An empty label skips the growing
     * loop.
     */
    void drawTextInArea(Canvas canvas, int left, int top, int right, int bottom, String _key, String _label, int rgb) {

        paint.setAntiAlias(true);
        Rect retRect = new Rect();
        paint.setFakeBoldText(true);

        paint.getTextBounds(_label, 0, _label.length(), retRect);
        float fontTotalWidth = paint.getTextSize();

        // cache the fitted font size per key and label
        String rc_key = _key != null ? _key + "_" + _label : null;
        if (rc_key == null || !__fontsize_cache.containsKey(rc_key)) {

            while (!_label.isEmpty() && (retRect.width() < (right - left)) && (retRect.height() < (bottom - top))) {
                fontTotalWidth += 1;
                paint.setTextSize(fontTotalWidth);
                paint.getTextBounds(_label, 0, _label.length(), retRect);
            }
            while (retRect.width() > (right - left) || retRect.height() > (bottom - top)) {
                fontTotalWidth -= 1;
                paint.setTextSize(fontTotalWidth);
                paint.getTextBounds(_label, 0, _label.length(), retRect);
            }
            if (rc_key != null) {
                __fontsize_cache.put(rc_key, fontTotalWidth);
            }
        } else {

            fontTotalWidth = __fontsize_cache.get(rc_key);
            paint.setTextSize(fontTotalWidth);
            paint.getTextBounds(_label, 0, _label.length(), retRect);
        }

        // A colour of 0 maps to black, so fully transparent black cannot be requested.
        if (rgb == 0)
            paint.setColor(Color.BLACK);
        else
            paint.setColor(rgb);
        paint.setStyle(Paint.Style.FILL);
        // Centres the text bounds in the area, with integer division. Example: area 0..200 by
        // 0..50 and bounds width 120, height 30, left 2, bottom 6 give x = 40 - 2 = 38 and y = 40
        // - 6 = 34.
        canvas.drawText(_label,
                (left + (right - left - retRect.width()) / 2)
                        - retRect.left, (top + (bottom - top + retRect
                        .height()) / 2)
                        - retRect.bottom, paint);

    }

    /**
     * Needs a loaded template. Object-form fields named desk or store take the given strings, and
     * others show "%key%" without consulting the callback. Array-form text fields still use the
     * callback, and the qr field encodes qrcontent. The null cache key means text is fitted fresh
     * each time.
     */
    public Bitmap generateImage(String qrcontent, String _desk, String _store) {
        String _key, _label;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap lastbitmap = Bitmap.createBitmap(template.getWidth(), template.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c2 = new Canvas(lastbitmap);
        c2.drawBitmap(template, 0, 0, paint);

        java.util.Iterator<String> it = configure.keys();
        while (it.hasNext()) {
            _key = it.next();
            Object obj = configure.opt(_key);
            if (obj instanceof String) {

            } else if (obj instanceof org.json.JSONObject) {
                org.json.JSONObject jo = (org.json.JSONObject) obj;
                org.json.JSONArray ja = jo.optJSONArray("rect");
                String _rgb = jo.optString("text");
                int r_left = ja.optInt(0);
                int r_top = ja.optInt(1);
                int r_right = ja.optInt(2);
                int r_bottom = ja.optInt(3);
                int rgb = 0;
                try {
                    rgb = (int) Long.parseLong(_rgb, 16);
                } catch (Exception ex) {
                }
                _label = "%" + _key + "%";
                if (_key.equalsIgnoreCase("desk"))
                    _label = _desk;
                else if (_key.equalsIgnoreCase("store"))
                    _label = _store;

                drawTextInArea(c2, r_left, r_top, r_right, r_bottom, null, _label, rgb);

            } else if (obj instanceof org.json.JSONArray) {
                org.json.JSONArray ja = (org.json.JSONArray) obj;
                int r_left = ja.optInt(0);
                int r_top = ja.optInt(1);
                int r_right = ja.optInt(2);
                int r_bottom = ja.optInt(3);
                int r_width = ja.optInt(2) - r_left;
                int r_height = ja.optInt(3) - r_top;
                _label = "%" + _key + "%";
                if (ccl != null)
                    _label = ccl.getContent(_key);

                if (_key.equalsIgnoreCase("qr")) {
                    int z = Math.min(r_width, r_height);
                    Bitmap x = _Utils.generateBitmap(qrcontent, 9, z, z);
                    qrimg = x;
                    if (x != null) {
                        c2.drawBitmap(x, r_left + (r_width - z) / 2, r_top + (r_height - z) / 2, paint);
                    }
                } else
                    drawTextInArea(c2, r_left, r_top, r_right, r_bottom, null, _label, 0);

            }
        }

        return lastbitmap;
    }


    void doPaint(Canvas canvas, int canvas_width, int canvas_height) {
        int x, y;
        if (background == null) {
            preapreBackground();
        }
        paint.setAlpha(255);
        // Tile counts are size / 320 + 1 per axis, so a 1000-pixel width draws 4 tiles, enough to
        // cover it.
        y = canvas_height / 320 + 1;
        x = canvas_width / 320 + 1;
        for (int i = 0; i < y; i++) {
            for (int j = 0; j < x; j++) {
                canvas.drawBitmap(background, 320 * j, 320 * i, paint);
            }
        }

        Rect actualDisplayRect = null;

        if (template == null)
            return;

        makeImage();
        paint.setAlpha(255);
        int tmp_w = template.getWidth();
        int tmp_h = template.getHeight();
        // The template is scaled by the smaller of the view's width and height ratios and centred
        // on the other axis. Example: view 1080x1920 and template 800x600 give 1.35 against 3.2;
        // the height becomes 810 and the top 555, so the rect is (0,555,1080,1365).
        double _scale_x = getWidth() / (double) tmp_w;
        double _scale_y = getHeight() / (double) tmp_h;
        if (_scale_x < _scale_y) {
            double disp_h = tmp_h * _scale_x;
            int rect_y = (int) ((getHeight() - disp_h) / 2.0f);
            actualDisplayRect = new Rect(0, rect_y, (int) (tmp_w * _scale_x), (int) (rect_y + disp_h));
        } else {
            double disp_w = tmp_w * _scale_y;
            int rect_x = (int) ((getWidth() - disp_w) / 2.0f);
            actualDisplayRect = new Rect(rect_x, 0, (int) (rect_x + disp_w), (int) (tmp_h * _scale_y));
        }

        Paint mpaint1 = new Paint();
        mpaint1.setAntiAlias(true);
        // Alpha 0x3f is about 25% black shading the whole canvas. The same paint, switched to
        // stroke, then outlines the displayed template rect.
        mpaint1.setColor(0x3f000000);
        mpaint1.setStyle(Paint.Style.FILL);

        canvas.drawRect(0, 0, canvas_width, canvas_height, mpaint1);

        if (tempimg != null) {

            canvas.drawBitmap(tempimg,
                    new Rect(
                            0,
                            0,
                            tmp_w,
                            tmp_h
                    )
                    , actualDisplayRect
                    , paint);
        }
        mpaint1.setStyle(Paint.Style.STROKE);
        canvas.drawRect(actualDisplayRect.left, actualDisplayRect.top, actualDisplayRect.right, actualDisplayRect.bottom, mpaint1);
    }

}
