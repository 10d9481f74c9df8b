/*
 * Crops an image inside a view. A bitmap sits behind a selection box that stays centred; one
 * finger pans the image and a pinch zooms it. onDraw does the layout work on each pass. It sizes
 * the box on the first draw after a reset and keeps the zoom between the value that still covers
 * the box and 10. It also keeps the image covering the box, then paints a cached overlay with a
 * dimmed surround, a border, a size label and, in edit mode, four edge handles. In edit mode those
 * handles resize the box symmetrically, and the output size follows the box divided by the zoom.
 * getSnapBitmap maps the box back into image pixels using the same zoom and offsets.
 */
package cn.evvoto.uicomponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import cn.evvoto.utils._Utils;

public class ImageEditor extends View {

	/**
	 * The box size is in view pixels, and 0 for both means it is recomputed on the next draw;
	 * setwidth and setheight are the pixel size of the bitmap getSnapBitmap returns.
	 */
	int selbox_width_pixes = 0, selbox_height_pixes = 0, setwidth = 256,
			setheight = 256;

	Bitmap imageBack = null;
	Bitmap selectBmp = null;
	boolean bUpdateSelect = false;
	/**
	 * The zoom is view pixels per image pixel; _scale holds the display density used by dip2px.
	 */
	float _global_Zoom = 1.0f, _scale = 0.0f;
	float minzoom = 0.0f;
	/**
	 * Top-left corner of the drawn image in view coordinates, changed by panning and clamped in
	 * onDraw.
	 */
	int imgLeft = 0, imgTop = 0;
	boolean bEditRect = false;
	boolean bDowned = false;
	float downx, downy;

	public ImageEditor(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		_scale = context.getResources().getDisplayMetrics().density;
		if (Build.VERSION.SDK_INT >= 11)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
	}

	public ImageEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		_scale = context.getResources().getDisplayMetrics().density;
		if (Build.VERSION.SDK_INT >= 11)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
	}

	public ImageEditor(Context context) {
		super(context);
		_scale = context.getResources().getDisplayMetrics().density;
		if (Build.VERSION.SDK_INT >= 11)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
	}

	/**
	 * Zeroing the box makes the next onDraw recompute it for the new target size. The old bitmap
	 * is recycled before the load, and a null file leaves the view blank white. Zoom and offsets
	 * are kept, and onDraw clamps them against the new image.
	 */
	public void setSelectRect(String file, int setwidth,
							  int setheight, boolean bEditRect) {

		this.bEditRect = bEditRect;

		this.selbox_width_pixes = this.selbox_height_pixes = 0;

		this.setwidth = setwidth;
		this.setheight = setheight;

		if (imageBack != null) {
			Bitmap tmp = imageBack;
			imageBack = null;
			tmp.recycle();
		}
		if (file != null) {
			imageBack = BitmapUtils.loadfromFile(file);
		}
		postInvalidate();
	}

	public boolean isSetImage() {
		return imageBack != null;
	}

	/**
	 * Adds 0.5 before truncating to round: at density 1.5, 3 dp gives 4.5 + 0.5 = 5 pixels.
	 */
	public int dip2px(float dpValue) {
		return (int) (dpValue * _scale + 0.5f);
	}

	/**
	 * The outer disc uses SRC mode, so it replaces the overlay pixels beneath it instead of
	 * blending. The inner disc is blue at three quarters of the radius. The returned square bounds
	 * the outer disc and serves as the handle's hit area.
	 */
	Rect drawSelDot(Canvas canvas, int x, int y) {
		Paint pt = new Paint();
		pt.setStyle(Paint.Style.FILL);
		pt.setAntiAlias(true);
		pt.setColor(0x9FFFFFFF);
		int rx = (int) _Utils.physicToPixels(2F);
		Rect targetRc = new Rect(x - rx, y - rx, x + rx, y + rx);
		pt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		canvas.drawCircle(x, y, rx, pt);

		pt.setColor(0x9F0000CC);
		canvas.drawCircle(x, y, rx / 4.0f * 3.0f, pt);
		return targetRc;
	}

	/**
	 * Reuses the cached overlay only when it still matches the view size and bUpdateSelect is
	 * false.
	 */
	void generateSelectRect() {
		if (selectBmp != null && selectBmp.getWidth() == getWidth()
				&& selectBmp.getHeight() == getHeight() && !bUpdateSelect)
			return;
		if (selectBmp != null) {
			selectBmp.recycle();
			selectBmp = null;
		}
		bUpdateSelect = true;
		selectBmp = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(selectBmp);
		canvas.drawColor(0);
		// Centred box, for example a 800x600 view with a 400x300 box gives (200,150,600,450).
		Rect rectSelBox = new Rect((getWidth() - selbox_width_pixes) / 2,
				(getHeight() - selbox_height_pixes) / 2,
				(getWidth() + selbox_width_pixes) / 2,
				(getHeight() + selbox_height_pixes) / 2);

		// The clip only empties the box interior so the image shows through, and restore lifts it
		// so the border and handles can straddle the box edge.
		canvas.save();

		canvas.drawColor(0x7FFFFFFF);
		canvas.clipRect(rectSelBox);
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		canvas.restore();

		Paint pt = new Paint();
		pt.setStyle(Paint.Style.STROKE);
		pt.setColor(0xFF3385FF);
		pt.setAntiAlias(true);
		pt.setStrokeWidth(dip2px(3.0f));
		canvas.drawRect(rectSelBox, pt);

		// draw handles at the midpoints of the four edges
		if (bEditRect) {
			// Index order top, right, bottom, left is relied on by onTouchEvent, where odd indexes
			// resize width and even ones height.
			touch_area[0] = drawSelDot(canvas, rectSelBox.centerX(),
					rectSelBox.top);
			touch_area[1] = drawSelDot(canvas, rectSelBox.right,
					rectSelBox.centerY());
			touch_area[2] = drawSelDot(canvas, rectSelBox.centerX(),
					rectSelBox.bottom);
			touch_area[3] = drawSelDot(canvas, rectSelBox.left,
					rectSelBox.centerY());
		}

		String str = String.valueOf(setwidth) + "x" + String.valueOf(setheight);

		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(_Utils.getRawSize(TypedValue.COMPLEX_UNIT_SP, 11));
		textPaint.setColor(Color.WHITE);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setStrokeWidth((float) _Utils.physicToPixels(0.2));
		int x = (int) (rectSelBox.left + _Utils.physicToPixels(1));
		int y = (int) (rectSelBox.bottom - _Utils.physicToPixels(1));
		canvas.drawText(str, x, y, textPaint);
		// The label is drawn twice at the same spot: first white, filled and stroked, then a
		// translucent black fill over it.
		textPaint.setColor(0x7F000000);
		textPaint.setStyle(Paint.Style.FILL);
		canvas.drawText(str, x, y, textPaint);

	}

	/**
	 * Both sides of the comparison are integer quotients. For an 800x600 view with a 256x256
	 * target at density 1, 3 < 2 is false, so the zoom is (600 - 150) / 256 ≈ 1.76, leaving a 75
	 * dp margin on each side of the box.
	 */
	float getFillZoom() {
		float _global_Zoom = 1.0f;
		if ((float) (getWidth() / setwidth) < getHeight() / setheight) {
			_global_Zoom = (float) (getWidth() - dip2px(150)) / (float) setwidth;
		} else
			_global_Zoom = (float) (getHeight() - dip2px(150)) / (float) setheight;
		return _global_Zoom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint pt = new Paint();
		pt.setAntiAlias(true);

		if (imageBack != null) {
			// h holds the bitmap width and w its height, and the code below uses them that way
			// throughout.
			int h = imageBack.getWidth();
			int w = imageBack.getHeight();

			Rect srcRc = new Rect(0, 0, h, w);

			// The box is only computed after a reset, then clamped to between 1 pixel and the view
			// size.
			if (selbox_width_pixes == 0 && selbox_height_pixes == 0) {
				float  _global_Zoom = getFillZoom();
		
				selbox_width_pixes = (int) (_global_Zoom * (float) setwidth);
				selbox_height_pixes = (int) (_global_Zoom * (float) setheight);

				if (selbox_width_pixes > getWidth())
					selbox_width_pixes = getWidth();
				if(selbox_width_pixes<=0)
					selbox_width_pixes = 1;
				if (selbox_height_pixes > getHeight())
					selbox_height_pixes = getHeight();
				if(selbox_height_pixes<=0)
					selbox_height_pixes = 1;
			}
			// This is the smallest zoom at which the image still covers the box in both
			// directions. A 400x300 box over a 1000x500 image gives max(0.4, 0.6) = 0.6.
			float minzoom1 = (float) selbox_width_pixes / (float) h;
			float minzoom2 = (float) selbox_height_pixes / (float) w;
			minzoom = Math.max(minzoom1, minzoom2);

			if (_global_Zoom < minzoom)
				_global_Zoom = minzoom;

			if (_global_Zoom > 10.0f)
				_global_Zoom = 10.0f;

			// In edit mode the output size follows the box: a 400-pixel-wide box at zoom 0.8
			// yields setwidth 500.
			if (bEditRect) {
				setwidth = Math.max(1, (int) ((float) selbox_width_pixes / _global_Zoom));
				setheight = Math.max(1, (int) ((float) selbox_height_pixes / _global_Zoom));
			}

			// This keeps the image's left edge no further right than the box's left edge, and its
			// right edge no further left than the box's right edge. With an 800-wide view, a 400
			// box and a 600-pixel scaled image, imgLeft is held between 0 and 200.
			if (imgLeft > (getWidth() - selbox_width_pixes) / 2)
				imgLeft = (getWidth() - selbox_width_pixes) / 2;
			else if (imgLeft + _global_Zoom * h < (getWidth() + selbox_width_pixes) / 2)
				imgLeft = (int) ((getWidth() + selbox_width_pixes) / 2 - _global_Zoom * h);

			if (imgTop > (getHeight() - selbox_height_pixes) / 2)
				imgTop = (getHeight() - selbox_height_pixes) / 2;
			else if (imgTop + _global_Zoom * w < (getHeight() + selbox_height_pixes) / 2)
				imgTop = (int) ((getHeight() + selbox_height_pixes) / 2 - _global_Zoom * w);

			RectF dstRc = new RectF(imgLeft, imgTop, imgLeft + _global_Zoom * h, imgTop + _global_Zoom * w);

			canvas.drawBitmap(imageBack, srcRc, dstRc, pt);
		} else
			canvas.drawColor(Color.WHITE);
		// The overlay is drawn on every pass, over the image or the white fill.
		generateSelectRect();
		canvas.drawBitmap(selectBmp, 0, 0, pt);
	}

	/**
	 * Filled by generateSelectRect only in edit mode, so touchTouch checks them only when
	 * bEditRect is set.
	 */
	private Rect[] touch_area = new Rect[4];
	private PointF touch_down = new PointF();
	private PointF touch_before_size = new PointF();
	private float touch_before_rate = 1.0f;
	private int touch_index = -1;

	/**
	 * The first handle whose square contains the point wins where squares overlap.
	 */
	int touchTouch(int x, int y) {
		if (!bEditRect)
			return -1;
		for (int n = 0; n < touch_area.length; n++)
			if (touch_area[n].contains(x, y))
				return n;
		return -1;
	}
	private ScaleGestureDetector mScaleGestureDetector = null;
	@Override
	// 处理当点下、移动、松开，这三个动作的时候，我们所要进行的操作。
	public boolean onTouchEvent(MotionEvent event) {

		// getAction keeps the pointer index bits, so second-finger down and up events match no
		// case here and reach only the scale detector.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (touch_index == -1) {
					touch_index = touchTouch((int) event.getX(), (int) event.getY());
					if (touch_index != -1) {
						touch_down.x = event.getX();
						touch_down.y = event.getY();
						touch_before_size.x = selbox_width_pixes;
						touch_before_size.y = selbox_height_pixes;
					} else if (!bDowned) {
						bDowned = true;
						downx = event.getX();
						downy = event.getY();
						mScaleGestureDetector.onTouchEvent(event);
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				bDowned = false;
				touch_index = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (touch_index != -1) {
					// Odd indexes are the right and left handles, even ones the bottom and top.
					// The distance is doubled because the box stays centred and both edges move:
					// dragging the right handle 20 px outward widens the box by 40.
					if ((touch_index & 1) == 1) {
						float dis = touch_index == 1 ? (event.getX() - touch_down.x) : (touch_down.x - event.getX());
						selbox_width_pixes = (int) (touch_before_size.x + dis * 2.0f);
					} else {
						float dis = touch_index == 2 ? (event.getY() - touch_down.y) : (touch_down.y - event.getY());
						selbox_height_pixes = (int) (touch_before_size.y + dis * 2.0f);
					}

					if (selbox_width_pixes > getWidth())
						selbox_width_pixes = getWidth();
					if(selbox_width_pixes<=0)
						selbox_width_pixes = 1;
					if (selbox_height_pixes > getHeight())
						selbox_height_pixes = getHeight();
					if(selbox_height_pixes<=0)
						selbox_height_pixes = 1;
					invalidate();
				} else if (imageBack != null && bDowned) {
					// Adds the movement since the previous event, then takes the current point as
					// the new reference.
					imgLeft = (int) (imgLeft + (event.getX() - downx));
					imgTop = (int) (imgTop + (event.getY() - downy));

					downx = event.getX();
					downy = event.getY();
					invalidate();
				}
				break;
		}
		return mScaleGestureDetector.onTouchEvent(event);
	}


	/**
	 * Box origin in image pixels is (box left in view minus imgLeft) / zoom. With an 800-wide
	 * view, a 400 box, imgLeft 100 and zoom 0.5, the source starts at 200 and spans 800 image
	 * pixels, scaled to setwidth. It uses the zoom as clamped by the last draw.
	 */
	public Bitmap getSnapBitmap() {
		if (imageBack == null)
			return null;
		Bitmap thumb = Bitmap.createBitmap(setwidth, setheight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(thumb);

		float left = ((float) (getWidth() - selbox_width_pixes) / 2.0f - imgLeft)
				/ _global_Zoom;
		float top = ((float) (getHeight() - selbox_height_pixes) / 2.0f - imgTop)
				/ _global_Zoom;
		Rect srcRc = new Rect((int) left, (int) top, (int) (selbox_width_pixes / _global_Zoom) + (int) left,
				(int) (selbox_height_pixes / _global_Zoom) + (int) top);

		RectF dstRc = new RectF(0, 0, setwidth, setheight);

		Paint pt = new Paint();
		pt.setAntiAlias(true);
		canvas.drawBitmap(imageBack, srcRc, dstRc, pt);

		return thumb;
	}

	public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// 设置放大/缩小的倍数
			if(imageBack!=null) {
				// Zoom is only multiplied here; the lower bound and the cap of 10 are applied at
				// the next onDraw.
				_global_Zoom *= detector.getScaleFactor();
				invalidate();
			}
			return true; // 必需要。
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Clearing this stops single-finger panning while the pinch is in progress.
			bDowned = false;
			return true; // 必需要，onScaleBegin()有返回值，用来决定是否在Scale开始前是否拦截掉这次Scale操作
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}
}
