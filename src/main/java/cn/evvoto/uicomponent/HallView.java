/*
 * Draws and edits a hall layout of filled polygon areas and bitmaps, each bitmap placed by its own
 * affine Matrix and optionally numbered. Items live in hall coordinates; once a hall size is
 * known, calcOriginal derives a uniform scale and offset that onDraw applies and onTouchEvent
 * inverts. Design mode lets touches select, drag and pinch-scale items and add polygon vertices;
 * otherwise a tap only selects a numbered object, and busy numbers swap in alternate images.
 * loadData and getData convert the layout to and from JSON, storing floats as base-62 strings of
 * their bit patterns.
 */
package cn.evvoto.uicomponent;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.utils._Utils;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HallView extends View {
    /**
     * Set by loadData and nulled by clear; getHallName substitutes a fallback when it is null.
     */
    String hallname = "";
    /*
     serialized hall data as last loaded:
     w, h: hall width and height
     r: range info  [[{x, y}]]
     o: table info  [{i: object id, n: desk number, 0..8: matrix values}]
     */
    String halldata=null;

    /**
     * Desk numbers drawn with the busy image variant outside design mode; filled by addBusyDesktop
     * and emptied only by clear.
     */
    HashSet<Integer> _busyDesktop=new HashSet<>();


    /**
     * Label size in hall units; calcOriginal divides the base size by the fit scale so labels keep
     * their on-screen size after the canvas is scaled.
     */
    float _fontsize = 12;
    /**
     * Base label size in pixels, about 2 mm on the current display, set once in initObject.
     */
    float _original_fontsize = 12;
    /**
     * Uniform factor mapping hall units to view pixels, with originalPoint as the pixel offset
     * that centres the scaled hall; both come from calcOriginal.
     */
    float original_percent = 1;
    PointF originalPoint = new PointF(0, 0);

    static final int OID_1P = 1;
    static final int OID_2P = 2;
    static final int OID_4DP = 3;
    static final int OID_4PS = 4;
    static final int OID_4SP = 5;
    static final int OID_5P = 6;
    static final int OID_6P = 7;
    static final int OID_6PS = 8;
    static final int OID_8P = 9;
    static final int OID_12P = 10;
    static final int OID_CD = 11;
    static final int OID_SDESK = 12;
    static final int OID_SIT = 13;
    static final int OID_SLDESK = 14;
    /**
     * editMode value under which taps on empty floor build a new polygon and taps on a polygon
     * select or drag it.
     */
    static final int EM_RANGE = 1;

    // the first 14 images are the normal objects, the next 14 their busy variants
    static final int[] res_objid = {R.drawable._1p,
            R.drawable._2p,
            R.drawable._4dp,
            R.drawable._4ps,
            R.drawable._4sp,
            R.drawable._5p,
            R.drawable._6p,
            R.drawable._6ps,
            R.drawable._8p,
            R.drawable._12p,
            R.drawable.cd,
            R.drawable.sdesk,
            R.drawable.sit,
            R.drawable.sldesk,
            R.drawable._1pf,
            R.drawable._2pf,
            R.drawable._4dpf,
            R.drawable._4psf,
            R.drawable._4spf,
            R.drawable._5pf,
            R.drawable._6pf,
            R.drawable._6psf,
            R.drawable._8pf,
            R.drawable._12pf,
            R.drawable.cdf,
            R.drawable.sdeskf,
            R.drawable.sitf,
            R.drawable.sldeskf
    };

    /**
     * One placed bitmap: objid indexes the bitmap table, deskid is its number with 0 meaning
     * unnumbered, and matrix maps bitmap pixels into hall coordinates. rect is recomputed on every
     * draw and serves hit-testing and the selection frame, so it is empty until the object has
     * been drawn once. scalerate is 0 when no pinch is running, otherwise the live factor
     * previewed by drawObject.
     */
    static class ObjectDescr {
        public float[] matrixdata = new float[9];
        public int objid;
        public Matrix matrix;
        public int deskid;
        public PointF textPoint;
        public RectF rect = new RectF();
        public float scalerate = 0;

        ObjectDescr(int id) {
            this.objid = id;
            matrix = new Matrix();
            // Captures the identity matrix values so matrixdata matches matrix from the start.
            matrix.getValues(matrixdata);
        }
    }

    /**
     * Decoded bitmaps, parallel to res_objid and indexed by objid or by objid plus 14.
     */
    Bitmap[] objects = null;

    /**
     * Drag in progress; its offset is only previewed in drawing until ACTION_UP calls flush.
     */
    Translator current_translator = null;

    /**
     * Vertices of the polygon being drawn; null or empty when none is under way.
     */
    ArrayList<PointF> currentPoints = null;
    /**
     * Committed polygons, each a list of vertices in hall coordinates; the list position is the
     * index used by current_range and paths.
     */
    ArrayList<ArrayList<PointF>> range_list = new ArrayList<>();

    ArrayList<ObjectDescr> desk_list = new ArrayList<>();
    /**
     * Path cache parallel to range_list, rebuilt lazily by drawRange whenever it is set to null
     * after a geometry change.
     */
    ArrayList<Path> paths = null;

    Paint range_paint = null;
    Paint edit_begin_paint = null;
    Paint edit_range_paint = null;

    /**
     * Label text paint; its size is rescaled together with _fontsize.
     */
    Paint numberPaint = null;
    Paint numberbkPaint = null;
    Paint numberbk1Paint = null;

    Paint controller_paint = null;

    Paint bitmapPaint = new Paint();
    Paint bitmapSelPaint = new Paint();

    boolean bDesignMode = false;
    int editMode = 0;

    /**
     * Pending vertex shown as a crosshair while the finger is down; ACTION_UP appends it to
     * currentPoints.
     */
    PointF touchedPt;

    /**
     * Selected object; in design mode the target of drag, pinch, rotate, duplicate, renumber and
     * delete.
     */
    ObjectDescr currentObject = null;
    /**
     * Index into range_list and paths of the selected polygon, -1 for none.
     */
    int current_range = -1;


    /**
     * Tracks one drag, of either an object or a polygon: move records the offset from the press
     * point and flush applies it permanently. Until flush, drawRange and drawObject draw the item
     * shifted by move_pt without touching its stored geometry.
     */
    class Translator {
        PointF original_pt;
        PointF move_pt;
        ObjectDescr object;
        int rangeid = -1;

        public Translator(int range, float x, float y) {
            original_pt = new PointF(x, y);
            move_pt = new PointF(0, 0);
            this.rangeid = range;
        }

        public Translator(ObjectDescr obj, float x, float y) {
            original_pt = new PointF(x, y);
            move_pt = new PointF(0, 0);
            this.object = obj;
        }

        public void move(float x, float y) {
            // The offset is relative to the press point, not to the previous move, so each call
            // replaces the last one.
            move_pt.x = x - original_pt.x;
            move_pt.y = y - original_pt.y;
        }

        public void flush() {
            // Only matrix changes here; getObjectData re-reads matrixdata from it before saving.
            if (object != null)
                object.matrix.postTranslate(move_pt.x, move_pt.y);
            else if (rangeid != -1) {
                ArrayList<PointF> range = range_list.get(rangeid);
                for (int i = 0; i < range.size(); i++)
                    range.get(i).offset(move_pt.x, move_pt.y);
                // The moved polygon's cached Path is stale, so the whole cache is dropped.
                paths = null;
            }
        }

    }

    /**
     * Every constructor ends in initObject, which loads the bitmaps, paints and pinch detector.
     */
    public HallView(Context context) {
        super(context);
        initObject(context);
    }

    public HallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initObject(context);
    }

    public HallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initObject(context);
    }

    public HallView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initObject(context);
    }

    /**
     * Leaving design mode drops the selection, any pending polygon and any drag; entering it keeps
     * the current state.
     */
    public void setDesignMode(boolean bdesign) {
        bDesignMode = bdesign;
        if (!bdesign) {
            currentPoints = null;
            current_translator = null;
            currentObject = null;
            current_range = -1;

            invalidate();
        }
    }
    /**
     * Compares the current serialized layout with the JSON text kept by loadData. When nothing was
     * loaded, any non-empty layout counts as a change; when something was loaded but getData now
     * returns null because everything was removed, that counts as a change too.
     */
    public boolean isModified(){
        String d=getData();
        if(TextUtils.isEmpty(halldata))
            return !TextUtils.isEmpty(d);
        if(TextUtils.isEmpty(d))
            return true;
        return !halldata.equals(d);
    }
    public int getObjectCount(){
        return desk_list.size();
    }

    /**
     * Everything between save and restore is drawn in hall coordinates: ranges first, then objects
     * over them, then the design overlay, so later layers cover earlier ones. Without a hall size
     * the canvas is untransformed and hall units equal pixels.
     */
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);

        if (hallSize != null) {
            canvas.save();

            canvas.translate(originalPoint.x, originalPoint.y);
            canvas.scale(original_percent, original_percent);
        }
        drawRange(canvas);
        // drawObjects refreshes each object's rect, which drawControl below relies on.
        drawObjects(canvas);
        if (bDesignMode) {
            if (currentObject != null)
                drawControl(canvas);
            else if (currentPoints != null) {
                drawEditRange(canvas);
            }
        }
        // Crosshair marking the vertex about to be placed.
        if (touchedPt != null) {
            canvas.drawLine(touchedPt.x, 0, touchedPt.x, getHeight(), edit_begin_paint);
            canvas.drawLine(0, touchedPt.y, getWidth(), touchedPt.y, edit_begin_paint);
        }

        if (hallSize != null) {
            canvas.restore();
        }

        super.onDraw(canvas);
    }

    /**
     * Previews the pending polygon: the first vertex gets a red dot as the target that closes the
     * shape, later ones translucent dots, and the outline is closed back to the start.
     */
    void drawEditRange(Canvas canvas) {
        Path edit = new Path();
        if (currentPoints.size() > 0) {
            PointF start = currentPoints.get(0);
            edit.moveTo(start.x, start.y);
            canvas.drawCircle(start.x, start.y, 10, edit_begin_paint);
        }

        for (int i = 1; i < currentPoints.size(); i++) {
            PointF pt = currentPoints.get(i);
            edit.lineTo(pt.x, pt.y);
            canvas.drawCircle(pt.x, pt.y, 10, edit_range_paint);
        }
        edit.close();
        canvas.drawPath(edit, edit_range_paint);

    }

    /**
     * Digit alphabet for base 62: ten digits, then lower-case and upper-case letters; a symbol's
     * index is its digit value.
     */
    final static byte[] ary62Table = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
            'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
            'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

    /**
     * Encodes a long in base 62, for example 125 becomes "21" since 125 = 2 * 62 + 1.
     */
    public static String AryEncode62(long number) {
        return Dec2AryNL(number, ary62Table.length, ary62Table);
    }

    /**
     * Recursive conversion emitting the high digits before the last one; a negative number gets a
     * single leading minus and is converted as its magnitude. With 64-bit arithmetic this also
     * handles the int value Integer.MIN_VALUE that Dec2AryN forwards.
     */
    private static String Dec2AryNL(long number, int n, byte[] table) {
        String flag = "";
        String fstr;
        if (number < 0) {
            flag = "-";
            number = -number;
        }

        long higher = number / n;
        long mod = number % n;

        fstr = new String(table, (int) mod, 1);
        // The minus sign can only appear at the top level, since recursive calls receive the
        // already non-negative quotient.
        if (higher != 0)
            return flag + Dec2AryNL(higher, n, table) + fstr;
        else
            return flag + fstr;
    }

    /**
     * Sets up drawing resources and the pinch detector; runs from every constructor, before any
     * layout is loaded.
     */
    void initObject(Context context) {

        // 2 mm in pixels, e.g. about 25.7 at 320 dpi; _original_fontsize keeps it for later
        // rescaling.
        _original_fontsize = _fontsize = (float) physicToPixels(2f);

        // One bitmap per drawable, in the same order as res_objid.
        objects = new Bitmap[res_objid.length];
        for (int i = 0; i < res_objid.length; i++) {
            objects[i] = BitmapUtils.loadfromResource(getContext(), res_objid[i]);
        }

        range_paint = new Paint();
        range_paint.setStyle(Paint.Style.FILL);
        range_paint.setColor(Color.WHITE);
        range_paint.setAntiAlias(true);

        edit_range_paint = new Paint();
        edit_range_paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Half-transparent blue for the selected polygon and the polygon preview.
        edit_range_paint.setColor(0x7F2E75BD);
        edit_range_paint.setAntiAlias(true);

        edit_begin_paint = new Paint();
        edit_begin_paint.setStyle(Paint.Style.FILL_AND_STROKE);
        edit_begin_paint.setColor(0xFFFF0000);
        edit_begin_paint.setAntiAlias(true);

        numberPaint = new Paint();
        numberPaint.setTextSize(_fontsize);
        numberPaint.setColor(Color.YELLOW);
        numberPaint.setAntiAlias(true);

        numberbkPaint = new Paint();
        numberbkPaint.setStyle(Paint.Style.FILL);
        numberbkPaint.setColor(0xA0FFFFFF);
        numberbkPaint.setAntiAlias(true);

        numberbk1Paint = new Paint();
        numberbk1Paint.setStyle(Paint.Style.FILL);
        numberbk1Paint.setColor(0xA0FF0000);
        numberbk1Paint.setAntiAlias(true);


        // Objects are normally drawn at half opacity; bitmapSelPaint keeps full opacity for the
        // selection outside design mode.
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setAlpha(127);

        bitmapSelPaint.setAntiAlias(true);

        // Pinch only acts on the selected object in design mode: begin sets scalerate to 1, each
        // step multiplies it, drawObject previews it, and end bakes it into the matrix. Returning
        // false from onScaleBegin when nothing is selected makes the detector ignore that gesture.
        mGestureDetector = new ScaleGestureDetector(
                getContext(),
                new ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        if (!bDesignMode) {
                            return false;
                        }

                        if (currentObject != null) {
                            currentObject.scalerate *= detector.getScaleFactor();
                            return true;
                        }

                        return false;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        if (!bDesignMode) {
                            return false;
                        }

                        if (currentObject != null) {
                            currentObject.scalerate = 1;
                            return true;
                        }

                        return false;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        if (!bDesignMode) {
                            return;
                        }

                        if (currentObject != null) {

                            // Bitmap centre mapped into hall coordinates, so scaling happens about
                            // the object's current centre rather than the origin.
                            float[] center = {objects[currentObject.objid].getWidth() / 2, objects[currentObject.objid].getHeight() / 2};
                            currentObject.matrix.mapPoints(center);
                            currentObject.matrix.postScale(currentObject.scalerate, currentObject.scalerate, center[0], center[1]);
                            currentObject.matrix.getValues(currentObject.matrixdata);

                            // 0 marks the gesture finished so drawObject stops applying a preview
                            // scale on top of the now-updated matrix.
                            currentObject.scalerate = 0;

                        }
                    }
                }
        );
    }

    /**
     * Builds a closed polygon Path; the list must contain at least one point.
     */
    Path initPathList(ArrayList<PointF> pathlist) {
        Path path = new Path();

        PointF _start_pt = pathlist.get(0);
        path.moveTo(_start_pt.x, _start_pt.y);

        for (int i = 1; i < pathlist.size(); i++) {
            PointF pt = pathlist.get(i);
            path.lineTo(pt.x, pt.y);
        }

        path.close();
        return path;
    }

    /**
     * Rebuilds the whole cache in range_list order so indices stay aligned with current_range.
     */
    void generateRange() {
        paths = new ArrayList<Path>();
        for (int i = 0; i < range_list.size(); i++) {
            ArrayList<PointF> range = range_list.get(i);
            Path path = initPathList(range);
            paths.add(path);
        }
    }

    void drawRange(Canvas canvas) {
        if (paths == null) generateRange();
        for (int i = 0; i < paths.size(); i++) {
            // A polygon being dragged is drawn shifted by the live offset; its points change only
            // at flush.
            if (i == current_range && current_translator != null) {
                canvas.translate(current_translator.move_pt.x, current_translator.move_pt.y);
                canvas.drawPath(paths.get(i), current_range == i ? edit_range_paint : range_paint);
                canvas.translate(-current_translator.move_pt.x, -current_translator.move_pt.y);
            } else
                canvas.drawPath(paths.get(i), current_range == i ? edit_range_paint : range_paint);
        }
    }

    void drawObjects(Canvas canvas) {
        for (int i = 0; i < desk_list.size(); i++) {
            ObjectDescr dsc = desk_list.get(i);
            drawObject(canvas, dsc);
        }
    }

    /**
     * Offset from the circle centre to the text origin: half the text width to the left and half
     * of the ascent-descent sum downward, so the digits appear centred. E.g. ascent -10 and
     * descent 3 give a downward shift of 3.5. Cached in textPoint until the size or the number
     * changes.
     */
    void calcTextCenterPt(ObjectDescr obj) {
        String text = "" + obj.deskid;
        float twidth = numberPaint.measureText(text);
        // offset that centers the text around the drawing point
        float fontHeight = Math.abs(numberPaint.ascent() + numberPaint.descent()) / 2;
        obj.textPoint = new PointF(-twidth / 2, +fontHeight);
    }

    /**
     * Draws one object with preview transforms layered on copies of its matrix, so the stored
     * matrix changes only when a gesture ends.
     */
    void drawObject(Canvas canvas, ObjectDescr obj) {
        if (obj.matrix == null) {
            obj.matrix = new Matrix();
            obj.matrix.setValues(obj.matrixdata);
        }
        Matrix matrix = obj.matrix;
        // Pinch preview: scale by scalerate about the mapped bitmap centre.
        if (obj.scalerate != 0) {
            matrix = new Matrix(obj.matrix);

            float[] center = {objects[obj.objid].getWidth() / 2, objects[obj.objid].getHeight() / 2};
            matrix.mapPoints(center);

            matrix.postScale(obj.scalerate, obj.scalerate, center[0], center[1]);
        }

        // Drag preview on a further copy, so neither pinch nor drag alters obj.matrix here.
        if (current_translator != null && current_translator.object == obj) {
            matrix = new Matrix(matrix);

            matrix.postTranslate(current_translator.move_pt.x, current_translator.move_pt.y);
        }

        // oid only picks the image drawn; size and rect still come from the normal image at objid.
        int oid=obj.objid;
        // busy variants follow the 14 normal images
        if(!bDesignMode && _busyDesktop.contains(obj.deskid))
            oid+=14;
        // Only outside design mode does the selection get the opaque paint; in design mode
        // selection is shown by drawControl's frame.
        if (!bDesignMode && currentObject == obj) {
            canvas.drawBitmap(objects[oid], matrix, bitmapSelPaint);
        } else
            canvas.drawBitmap(objects[oid], matrix, bitmapPaint);

        // Records the drawn bounds in hall coordinates, including any preview, for selectObject
        // and drawControl.
        matrix.mapRect(obj.rect, new RectF(0, 0, objects[obj.objid].getWidth(), objects[obj.objid].getHeight()));

        // Unnumbered objects, with deskid 0, get no label.
        if (obj.deskid != 0) {
            if (obj.textPoint == null)
                calcTextCenterPt(obj);

            if (obj.textPoint != null) {
                // Two stacked circles, a light outer ring and a red inner disc sized from the
                // label size, then the number over them.
                canvas.drawCircle(obj.rect.centerX(), obj.rect.centerY(), _fontsize * 0.8f, numberbkPaint);
                canvas.drawCircle(obj.rect.centerX(), obj.rect.centerY(), _fontsize * 0.7f, numberbk1Paint);
                canvas.drawText("" + obj.deskid, obj.rect.centerX() + obj.textPoint.x, obj.rect.centerY() + obj.textPoint.y, numberPaint);
            }
        }
    }

    /**
     * Frames the selection's bounding rect; it runs after drawObjects in onDraw, so rect is
     * already current for this frame. A rotated object gets its axis-aligned bounds.
     */
    void drawControl(Canvas canvas) {
        Path area = new Path();
        area.moveTo(currentObject.rect.left, currentObject.rect.top);
        area.lineTo(currentObject.rect.right, currentObject.rect.top);
        area.lineTo(currentObject.rect.right, currentObject.rect.bottom);
        area.lineTo(currentObject.rect.left, currentObject.rect.bottom);
        area.close();

        // Paint created on first use and reused afterwards.
        if (controller_paint == null) {
            controller_paint = new Paint();
            controller_paint.setStyle(Paint.Style.STROKE);
            controller_paint.setColor(0x7F2E75BD);
            controller_paint.setStrokeWidth(3);
        }
        canvas.drawPath(area, controller_paint);
    }

    /**
     * Refits the hall to the new view size and drops the cached paths.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paths = null;

        calcOriginal(w, h);
    }

    /**
     * Searches from the end of desk_list, the most recently drawn object being on top, so
     * overlapping objects resolve to the visible one. Outside design mode objects with deskid 0
     * cannot be picked.
     */
    ObjectDescr selectObject(float x, float y) {
        for (int i = desk_list.size() - 1; i >= 0; i--) {
            ObjectDescr dcs = desk_list.get(i);
            if (dcs.rect != null && dcs.rect.contains(x, y) && (bDesignMode || dcs.deskid != 0))
                return dcs;
        }
        return null;
    }

    /**
     * Last polygon first for the same reason as selectObject; polygons are only selectable in
     * design mode.
     */
    int selectRange(float x, float y) {
        if (!bDesignMode) return -1;
        for (int i = range_list.size() - 1; i >= 0; i--)
            if (IsPtInPoly(new PointF(x, y), range_list.get(i)))
                return i;
        return -1;
    }

    /**
     * Point-in-polygon test counting crossings of a ray from ptM toward larger y: an odd count
     * means inside. Points on an edge or vertex count as inside. pts must hold at least one point;
     * the last vertex connects back to the first through i % N.
     */
    public static boolean IsPtInPoly(PointF ptM, ArrayList<PointF> pts) {
        int N = pts.size();
        boolean boundOrVertex = true;
        int intersectCount = 0;//cross points count of x
        double precision = 2e-10; //浮点类型计算时候与0比较时候的容差
        PointF p1, p2;//neighbour bound vertices
        PointF p = ptM; //test point

        p1 = pts.get(0);//left vertex
        for (int i = 1; i <= N; ++i) {//check all edges
            if (p.equals(p1)) {
                return boundOrVertex;//p is an vertex
            }
            p2 = pts.get(i % N);//right vertex
            if (p.x
                    < Math.min(p1.x, p2.x) || p.x > Math.max(p1.x, p2.x)) {//edge is outside of our interests
                p1 = p2;
                continue;//next edge left point
            }
            // Such an edge is crossed once when its y at p.x lies at or beyond p.y.
            if (p.x > Math.min(p1.x, p2.x) && p.x < Math.max(p1.x, p2.x)) {//p.x lies strictly inside the edge's x span
                if (p.y <= Math.max(p1.y, p2.y)) {
                    if (p1.x == p2.x && p.y >= Math.min(p1.y, p2.y)) {//overlies on a vertical edge
                        return boundOrVertex;
                    }

                    if (p1.y == p2.y) {//edge is horizontal
                        if (p1.y == p.y) {//overlies on a horizontal edge
                            return boundOrVertex;
                        } else {//before edge
                            ++intersectCount;
                        }
                    } else {
                        // y of the edge at p.x by linear interpolation, e.g. edge (0,0)-(10,20) at
                        // x 5 gives y 10.
                        double xinters = (p.x - p1.x) * (p2.y - p1.y) / (p2.x - p1.x) + p1.y;//cross point of y
                        if (Math.abs(p.y - xinters) < precision) {//overlies on an edge
                            return boundOrVertex;
                        }

                        if (p.y < xinters) {//before edge
                            ++intersectCount;
                        }
                    }
                }
            } else {//special case when the ray is crossing through the vertex
                // Reached when p.x equals an endpoint's x; only p2 is handled, so each vertex is
                // considered once, as the end of its incoming edge.
                if (p.x == p2.x && p.y <= p2.y) {//p crossing over p2
                    PointF p3 = pts.get((i + 1) % N); //next vertex
                    // If neighbours p1 and p3 lie on opposite sides in x the ray passes through
                    // the vertex and counts once; if both lie on the same side it only grazes it
                    // and counts twice, leaving the parity unchanged.
                    if (p.x >= Math.min(p1.x, p3.x) && p.x <= Math.max(p1.x, p3.x)) {// p.x lies between p1.x & p3.x
                        ++intersectCount;
                    } else {
                        intersectCount += 2;
                    }
                }
            }
            p1 = p2;//next edge left point
        }

        if (intersectCount % 2 == 0) {//偶数在多边形外
            return false;
        } else { //奇数在多边形内
            return true;
        }
    }

    /**
     * Commits the pending polygon only with at least 3 vertices; otherwise the points stay
     * pending.
     */
    void flushEditRange() {
        if (currentPoints != null && currentPoints.size() > 2) {
            range_list.add(currentPoints);
            currentPoints = null;
            paths = null;
        }
    }

    /**
     * Outside design mode a press selects the numbered object under the finger or clears the
     * selection. It returns false in every case, so onTouchEvent hands the event on to View.
     */
    public boolean selectOnundesignMode(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            this.currentObject = selectObject(x, y);
            invalidate();
        }
        return false;
    }

    /**
     * Converts the touch into hall coordinates, then either handles simple selection or runs the
     * design logic: press selects or starts a drag or vertex, move updates the drag or crosshair,
     * and release commits them. Events not consumed go to the pinch detector.
     */
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (hallSize != null) {
            // Inverse of the onDraw transform; e.g. offset (200, 0) and scale 1.2 turn screen
            // (320, 60) into hall (100, 50).
            x = (x - originalPoint.x) / original_percent;
            y = (y - originalPoint.y) / original_percent;

            invalidate();
        }

        if (!bDesignMode) {
            if (selectOnundesignMode(event.getAction(), x, y)) {
                invalidate();
                return true;
            } else
                return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                ObjectDescr obj = selectObject(x, y);
                int range = selectRange(x, y);

                // Pressing the already selected object starts dragging it; pressing another object
                // only selects it.
                if (obj == currentObject && currentObject != null) {
                    current_translator = new Translator(obj, x, y);
                    invalidate();
                    return true;
                } else {
                    if (obj != null) {
                        currentObject = obj;
                        current_range = -1;
                        invalidate();
                    } else {
                        if (editMode == EM_RANGE) {
                            // In polygon mode, pressing the selected polygon starts dragging it
                            // and pressing another polygon selects it.
                            if (range == current_range && current_range != -1) {
                                current_translator = new Translator(current_range, x, y);
                            } else {
                                current_range = range;

                                // Empty floor: start a new polygon or add to the current one; a
                                // press within 30 hall units of the first vertex on both axes
                                // closes the polygon through flushEditRange instead of adding a
                                // vertex.
                                if (range == -1) {
                                    currentObject = null;
                                    if (currentPoints == null || currentPoints.size() == 0) {
                                        currentPoints = new ArrayList<PointF>();
                                        touchedPt = new PointF(x, y);
                                    } else {
                                        PointF begin_pt = currentPoints.get(0);
                                        if (Math.abs(x - begin_pt.x) < 30 && Math.abs(y - begin_pt.y) < 30) {
                                            flushEditRange();
                                            touchedPt = null;
                                        } else
                                            touchedPt = new PointF(x, y);
                                    }
                                } else {
                                    currentObject = null;
                                }
                            }
                            invalidate();
                            return true;
                        }
                    }
                }
                // Reached when a new object was selected or polygon mode is off; the press also
                // feeds the pinch detector so a following pinch is tracked.
                if (mGestureDetector.onTouchEvent(event)) {
                    invalidate();
                    return true;
                } else
                    return super.onTouchEvent(event);
            }

            case MotionEvent.ACTION_UP: {
                if (current_translator != null) {
                    // Releasing commits the drag into the object's matrix or the polygon's points.
                    current_translator.flush();
                    current_translator = null;
                }
                if (touchedPt != null) {
                    // The crosshair position at release becomes the new vertex.
                    currentPoints.add(touchedPt);
                    touchedPt = null;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A drag takes priority over vertex placement, which only moves the crosshair.
                if (current_translator != null) {
                    current_translator.move(x, y);
                    invalidate();
                    return true;
                }
                if (touchedPt != null) {
                    touchedPt = new PointF(x, y);
                    invalidate();
                    return true;
                }
                break;
            }
        }
        if (mGestureDetector.onTouchEvent(event)) {
            invalidate();
            return true;
        } else
            return super.onTouchEvent(event);
    }

    /**
     * Adds a new object at the origin with identity transform and selects it; object is used
     * directly as the index into the bitmap table. Ignored outside design mode.
     */
    public void addObject(int object) {
        if (!bDesignMode) return;

        currentObject = new ObjectDescr(object);
        current_range = -1;

        desk_list.add(currentObject);

        invalidate();
    }

    /**
     * Toggles polygon mode and returns whether it is now on. Turning it off commits a pending
     * polygon of 3 or more vertices and discards a shorter one.
     */
    public boolean switchRange() {
        if (editMode == 0) {
            editMode = EM_RANGE;
        } else {
            flushEditRange();
            editMode = 0;
            currentPoints = null;
            touchedPt = null;
        }
        current_range = -1;
        invalidate();
        return editMode == EM_RANGE;
    }

    /**
     * Rotates the selection 15 degrees about its current centre; the copied matrix only serves to
     * locate that centre.
     */
    public void rotateSelectObj() {
        if (currentObject != null) {
            Matrix matrix = new Matrix(currentObject.matrix);
            float[] center = {objects[currentObject.objid].getWidth() / 2, objects[currentObject.objid].getHeight() / 2};
            matrix.mapPoints(center);

            currentObject.matrix.postRotate(15, center[0], center[1]);
            currentObject.matrix.getValues(currentObject.matrixdata);

            invalidate();
        }
    }


    /**
     * Hall dimensions from loaded data; null until loadData and after clear, which disables the
     * fit transform.
     */
    Size hallSize;

    /**
     * Replaces the whole layout. clear runs first and resets hallname and halldata, so both are
     * assigned after it. Returns false when data is null, leaving the view cleared, or when
     * parsing throws.
     */
    public boolean loadData(String hallname, JSONObject data) {
        try {
            clear();
            this.hallname = hallname;
            if (data != null) {
                halldata=data.toString();
                int w = data.optInt("w");
                int h = data.optInt("h");
                hallSize = new Size(w, h);
                // Uses the current view size; onSizeChanged refits if the view is laid out later.
                calcOriginal(getWidth(), getHeight());

                JSONArray ranges = data.optJSONArray("r");
                if (ranges != null) {
                    loadRanges(ranges);
                }

                // A missing "r" or "o" simply leaves that list empty.
                JSONArray objects = data.optJSONArray("o");
                if (objects != null)
                    loadObjects(objects);
                invalidate();

                return true;
            }
        } catch (JSONException e) {
            _Utils.PrintStackTrace(e);
        }

        return false;
    }

    /**
     * Fits the hall into w by h keeping its aspect ratio: the smaller of the two ratios wins and
     * the leftover space is split evenly on the other axis. E.g. a 500 by 500 hall in a 1000 by
     * 600 view gives scale 1.2 and offset (200, 0).
     */
    void calcOriginal(float w, float h) {
        if (hallSize != null) {
            float xrate = w / hallSize.getWidth();
            float yrate = h / hallSize.getHeight();

            if (xrate > yrate) {
                original_percent = yrate;
                originalPoint = new PointF((w - hallSize.getWidth() * yrate) / 2, 0);
            } else {
                original_percent = xrate;
                originalPoint = new PointF(0, (h - hallSize.getHeight() * xrate) / 2);
            }

            // Label size is divided by the scale so it stays the same on screen; a base of 12 and
            // scale 1.2 give 10 hall units. Cached text offsets depend on the size and are
            // dropped.
            _fontsize = _original_fontsize / original_percent;
            numberPaint.setTextSize(_fontsize);
            for (ObjectDescr d : desk_list)
                d.textPoint = null;
        }
    }

    /**
     * Serializes the layout; returns null when there are no polygons and no objects, and on a JSON
     * error. Without a hall size the current view size is written as w and h.
     */
    public String getData() {
        JSONObject data = new JSONObject();
        try {
            if (hallSize != null) {
                data.put("w", hallSize.getWidth());
                data.put("h", hallSize.getHeight());
            } else {
                data.put("w", getWidth());
                data.put("h", getHeight());
            }

            boolean bEmpty = true;
            if ((range_list != null) && (range_list.size() > 0)) {
                JSONArray ranges = new JSONArray();
                bEmpty = false;
                for (int i = 0; i < range_list.size(); i++) {
                    ArrayList<PointF> range = range_list.get(i);
                    JSONArray jrange = getRangeData(range);
                    ranges.put(jrange);
                }
                data.put("r", ranges);
            }

            if ((desk_list != null) && (desk_list.size() > 0)) {
                JSONArray objects = getObjectData();
                data.put("o", objects);
                bEmpty = false;
            }

            if (bEmpty) return null;

            return data.toString();
        } catch (JSONException e) {
            _Utils.PrintStackTrace(e);
        }
        return null;
    }

    /**
     * Each entry of "r" is an array of {x, y} points.
     */
    private void loadRanges(JSONArray ranges) throws JSONException {
        for (int i = 0; i < ranges.length(); i++) {
            JSONArray range = ranges.optJSONArray(i);

            ArrayList<PointF> prange = loadRange(range);
            range_list.add(prange);
        }
    }


    /**
     * Each entry of "o" holds the bitmap index under i, the number under n and the nine matrix
     * values under keys 0 to 8, each decoded from base 62.
     */
    private void loadObjects(JSONArray objects) throws JSONException {
        for (int i = 0; i < objects.length(); i++) {
            JSONObject obj = objects.optJSONObject(i);
            int id = obj.optInt("i");
            ObjectDescr dcs = new ObjectDescr(id);
            dcs.deskid = obj.optInt("n");
            for (int j = 0; j < 9; j++) {
                dcs.matrixdata[j] = doubledecomp(obj.optString("" + j));
            }
            // matrix must be set from the decoded values, since drawing and saving read matrix.
            dcs.matrix.setValues(dcs.matrixdata);
            desk_list.add(dcs);
        }
    }

    private ArrayList<PointF> loadRange(JSONArray jranges) throws JSONException {
        ArrayList<PointF> pts = new ArrayList<>();
        for (int i = 0; i < jranges.length(); i++) {
            JSONObject jd = jranges.optJSONObject(i);
            float x = doubledecomp(jd.optString("x"));
            float y = doubledecomp(jd.optString("y"));
            PointF pt = new PointF(x, y);
            pts.add(pt);
        }
        return pts;
    }

    /**
     * Encodes each vertex as {x, y} with base-62 float strings.
     */
    public JSONArray getRangeData(ArrayList<PointF> range) throws JSONException {
        JSONArray ranges = new JSONArray();
        for (int j = 0; j < range.size(); j++) {
            JSONObject jpt = new JSONObject();
            jpt.put("x", doublecomp(range.get(j).x));
            jpt.put("y", doublecomp(range.get(j).y));
            ranges.put(jpt);
        }
        return ranges;
    }

    public JSONArray getObjectData() throws JSONException {
        JSONArray objects = new JSONArray();
        for (int i = 0; i < desk_list.size(); i++) {
            JSONObject jobj = new JSONObject();
            ObjectDescr dsc = desk_list.get(i);
            jobj.put("i", dsc.objid);
            jobj.put("n", dsc.deskid);
            // Refreshes matrixdata from matrix first, because drags update only the matrix.
            dsc.matrix.getValues(dsc.matrixdata);
            for (int j = 0; j < dsc.matrixdata.length; j++) {
                jobj.put(j + "", doublecomp(dsc.matrixdata[j]));
            }

            objects.put(jobj);
        }
        return objects;
    }

    /**
     * Removes whatever is selected: the object, the polygon and the last pending vertex,
     * independently of one another. Ignored outside design mode.
     */
    public void deleteSelectedObject() {
        if (!bDesignMode) return;
        if (currentObject != null) {
            desk_list.remove(currentObject);
            currentObject = null;
        }
        if (current_range != -1) {
            range_list.remove(current_range);
            // Keeps the path cache aligned with range_list by removing the same index.
            paths.remove(current_range);
            current_range = -1;
        }
        if (currentPoints != null && currentPoints.size() > 0)
            currentPoints.remove(currentPoints.size() - 1);

        invalidate();
    }

    /**
     * Copies the selected object and the selected polygon, each shifted 15 hall units right and
     * down, and selects the copies; the copied object keeps deskid 0, so it carries no number.
     */
    public void duplicateObject() {
        if (!bDesignMode) return;

        if (currentObject != null) {
            ObjectDescr obj = new ObjectDescr(currentObject.objid);
            obj.matrix = new Matrix(currentObject.matrix);

            obj.matrix.postTranslate(15, 15);
            obj.matrix.getValues(obj.matrixdata);
            desk_list.add(obj);

            currentObject = obj;
        }
        if (current_range != -1) {
            ArrayList<PointF> new_range = new ArrayList<PointF>();
            ArrayList<PointF> old_range = range_list.get(current_range);
            for (int i = 0; i < old_range.size(); i++) {
                PointF pt = new PointF(old_range.get(i).x, old_range.get(i).y);
                pt.offset(15, 15);
                new_range.add(pt);
            }
            range_list.add(new_range);
            paths = null;
            // The copy is last in range_list, so selecting it means the last index.
            current_range = range_list.size() - 1;

        }

        invalidate();
    }

    /**
     * Resets to an empty layout with no hall size, so drawing and touch use view pixels again, and
     * the label size returns to its base value.
     */
    public void clear() {
        range_list.clear();
        _busyDesktop.clear();
        desk_list.clear();
        paths = null;

        hallSize = null;

        current_range = -1;
        currentObject = null;
        current_translator = null;
        currentPoints = null;

        original_percent = 1;
        _fontsize = _original_fontsize;
        numberPaint.setTextSize(_fontsize);

        invalidate();
        hallname = null;
        halldata=null;
    }

    /**
     * 0 when nothing is selected, the same value as an unnumbered object.
     */
    public int getSelectedDeskId() {
        if (currentObject != null) {
            return currentObject.deskid;
        }
        return 0;
    }

    /**
     * Returns a fixed placeholder name when none is set.
     */
    public String getHallName() {
        return hallname != null ? hallname : "未命名";
    }
    /**
     * Marks a desk number busy; it takes effect on the next redraw outside design mode.
     */
    public void addBusyDesktop(int did){
        _busyDesktop.add(did);
    }

    /**
     * Converts millimetres to pixels at the screen's dpi: dpi * mm / 25.4 + 0.5, e.g. 320 dpi and
     * 2 mm give about 25.7.
     */
    public double physicToPixels(double mm){
        Context context = getContext();
        Resources r;

        if (context == null)
            r = Resources.getSystem();
        else
            r = context.getResources();
        return (r.getDisplayMetrics().densityDpi*mm)/25.4f + 0.5f;
    }
    /**
     * Stores a float losslessly as the base-62 form of its 32 raw bits, e.g. 1.0f has bits
     * 1065353216; floats with the sign bit set give negative ints and a leading minus.
     */
    private String doublecomp(float n) {
        int i = Float.floatToIntBits(n);
        return Dec2AryN(i, ary62Table.length, ary62Table);
    }

    /**
     * Inverse of doublecomp, rebuilding the float from the decoded bit pattern.
     */
    private float doubledecomp(String s) {
        return Float.intBitsToFloat(AryN2Dec(s, ary62Table.length, ary62Table));
    }

    /**
     * int version of the base-N conversion, with the same digit order as Dec2AryNL.
     */
    String Dec2AryN(int number, int n, byte[] table) {
        // Negating Integer.MIN_VALUE overflows int, so that single value goes to the long version.
        if (number == Integer.MIN_VALUE)
            return Dec2AryNL(number, n, table);
        String flag = "";
        String fstr;
        if (number < 0) {
            flag = "-";
            number = -number;
        }

        int higher = number / n;
        int mod = number % n;

        fstr = new String(table, mod, 1);
        if (higher != 0)
            return flag + Dec2AryN(higher, n, table) + fstr;
        else
            return flag + fstr;
    }

    /**
     * Digit value of a symbol, -1 when it is not in the table.
     */
    int getAryNVal(byte n, byte[] table) {
        for (int i = 0; i < table.length; i++)
            if (table[i] == n)
                return i;
        return -1;
    }

    /**
     * Parses base-N digits most significant first, e.g. "21" gives 2 * 62 + 1 = 125. Arithmetic is
     * in int, so a magnitude of 2147483648 wraps to Integer.MIN_VALUE and negating keeps it there,
     * which lets the encoding of that value round-trip.
     */
    int AryN2Dec(String strn, int n, byte[] table) {
        boolean flag = strn.startsWith("-");
        if (flag)
            strn = strn.substring(1);
        byte[] sbytes = strn.getBytes();
        int result = 0;
        for (byte b : sbytes) {
            result *= n;
            result += getAryNVal(b, table);
        }
        return flag ? -result : result;
    }

    /**
     * Sets the selection's number unless any desk already has it, the selected one included, in
     * which case it returns false; also returns false with no selection.
     */
    public boolean setSelectObjectNumber( int number) {
        if (currentObject != null) {
            for(int i=0;i<desk_list.size();i++)
                if(desk_list.get(i).deskid==number)
                    return false;

            currentObject.deskid = number;
            currentObject.textPoint=null;   // recalc draw text rect
            invalidate();
            return true;
        }
        return false;
    }

    public boolean isSelectObject() {
        return (currentObject != null);
    }

    /**
     * Created in initObject; onTouchEvent forwards events not consumed by the design logic to it.
     */
    private ScaleGestureDetector mGestureDetector = null;
}
