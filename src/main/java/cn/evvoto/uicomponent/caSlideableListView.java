/*
 * A ListView whose rows can be slid sideways to reveal an action area 12 mm wide. The area is
 * drawn over the list and tapped to delete the row or run a custom action; with Deleteable false
 * the list behaves as a plain ListView. dispatchTouchEvent picks the touched row and detects a
 * horizontal slide. onTouchEvent drags the row by scrolling its content and settles it with the
 * Scroller, which computeScroll advances. Deleting collapses the row's height, then calls
 * onRemoveListener and refreshes the adapter.
 */
package cn.evvoto.uicomponent;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import cn.evvoto.cateringsaas_tablet.R;

//该listview 可以滑动删除cell
public class caSlideableListView extends ListView {
	/**
	 * Screen-space hit rectangle of the revealed area, rebuilt by every draw while a row is open
	 * and cleared when the row closes or is deleted.
	 */
	Rect delete_rect = null;
	private View itemView = null;
	private int slidePosition;

	/**
	 * The list's own selector, saved while a row is slid so the transparent one hides the pressed
	 * highlight, and put back when the row closes.
	 */
	private Drawable selector = null;
	private Drawable delete_selector = new ColorDrawable(Color.TRANSPARENT);
	private int screenWidth;
	private Scroller scroller;
	
	private int downX;
	private int downY;
	/**
	 * True once a horizontal slide has started on the current row; while set, taps outside the
	 * area are consumed instead of reaching ListView.
	 */
	private boolean bCanClick = false;
	static final int ANIMATION_DURATION = 200;
	/**
	 * Set after a default deletion so the list swallows events until the next ACTION_UP.
	 */
	private boolean disable_dispatch = false;
	/**
	 * Shared by every instance and loaded only once.
	 */
	static private Bitmap delete_bitmap;
	private boolean bDeleteTouch = false;
	private int mTouchSlop;
	/**
	 * Width in pixels of the revealed area, and also the limit on how far a row may scroll either
	 * way.
	 */
	private int delete_area = 0;
	private static final int SNAP_VELOCITY = 600;
	private VelocityTracker velocityTracker = null;

	/**
	 * Holds NONE, RESTORE, LEFT or RIGHT. RIGHT moves the row content right, so the area shows at
	 * the left edge. RESTORE makes dispatch swallow events until the closing animation ends.
	 */
	private int removeDirection;
	public static final int NONE = 0;
	public static final int RESTORE = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;
	/**
	 * True from the move that starts a slide until the following ACTION_UP.
	 */
	private boolean isSlide = false;
	
	private SlidingAreaDrawer _drawer = null;

	public interface SlidingAreaDrawer
	{
		/**
		 * The canvas is clipped and translated to the area, so drawing uses local coordinates
		 * within width by height; bLeft is true when the area is at the left edge.
		 */
		public void onDrawSlidingArea(caSlideableListView lv,int slidePosition,Canvas c,int width,int height,boolean bLeft,boolean bPress);
		/**
		 * x and y are relative to the area's top-left corner; returning true slides the row back
		 * closed.
		 */
		public boolean onSlidingAreaClick(caSlideableListView lv,int slidePosition,float x,float y,boolean bLeft);
	}
	
	public SlidingAreaDrawer get_drawer() {
		return _drawer;
	}

	public void set_drawer(SlidingAreaDrawer _drawer) {
		this._drawer = _drawer;
	}

	private onRemoveListener _remove_Listener = null;
	private boolean Deleteable = false;

	public onRemoveListener getOnDeleteListener() {
		return _remove_Listener;
	}

	public void setOnSlidingListener(onRemoveListener l) {
		_remove_Listener = l;
	}

	public boolean isDeleteable() {
		return Deleteable;
	}

	public void setDeleteable(boolean deleteable) {
		Deleteable = deleteable;
	}
	
	/**
	 * Adds 0.5 so that an int cast rounds: 12 mm at 160 dpi gives 12 × 160 / 25.4 + 0.5 ≈ 76.1, so
	 * 76 pixels.
	 */
	public double physicToPixels(double mm) {
		Context c = getContext();
		Resources r;
		if (c == null)
			r = Resources.getSystem();
		else
			r = c.getResources();

		return mm * (double) r.getDisplayMetrics().densityDpi / 25.4f + 0.5;
	}
	
	public caSlideableListView(Context context) {
		super(context, null);
		this.init(context);
	}

	public caSlideableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public caSlideableListView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.init(context);
	}
	
	private void init(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// screenWidth places the area when it is revealed at the right edge; the touch slop
		// decides when a move counts as a horizontal slide.
		screenWidth = wm.getDefaultDisplay().getWidth();
		scroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		if(delete_bitmap == null)
			delete_bitmap = BitmapUtils.loadfromResource(context,R.drawable.icon_delete);
		delete_area = (int) physicToPixels(12);
	}
	
	public int getAreaWidth() { return delete_area; }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(!Deleteable) return super.dispatchTouchEvent(ev);
		// While an open row animates shut, the whole gesture is swallowed.
		if(removeDirection == RESTORE)
			return true;
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			addVelocityTracker(ev);
			if(!scroller.isFinished()) //scroller还没有consume完
				return super.dispatchTouchEvent(ev);
			
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			int _Position = pointToPosition(downX, downY);
			if (_Position != INVALID_POSITION) {
				ListAdapter listAdapter = getAdapter();
				if (listAdapter != null && !(listAdapter.isEnabled(_Position))) {
					return super.dispatchTouchEvent(ev);
				}
				View _item = getChildAt(_Position - getFirstVisiblePosition());
				// Touching a different row closes the open one. A touch on the open row keeps it
				// open, so its area can be tapped.
				if (itemView != null) {
					if (!_item.equals(itemView)) {
						scrollStore(itemView, 0, 0);
					}
				} else {
					slidePosition = _Position;
					itemView = _item;
					bDeleteTouch = false;
				}
			} else {
				// A touch outside any row also closes the open one.
				if (itemView != null) {
					scrollStore(itemView, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A slide starts on a fast fling, or on a horizontal move past the slop that stays
			// within the slop vertically.
			if (Math.abs(getScrollVelocity()) > SNAP_VELOCITY
					|| ((Math.abs(ev.getX() - downX) > mTouchSlop) && (Math
							.abs(ev.getY() - downY) < mTouchSlop))) {
				bCanClick = true;
				isSlide = true;
				if (selector == null) {
					selector = getSelector();
					setSelector(delete_selector);
				}
				postInvalidate(); // 确保重绘
			}
			break;
		case MotionEvent.ACTION_UP:
			// The up is dispatched first because onTouchEvent reads the tracker's velocity; the
			// tracker is freed afterward.
			boolean handled = super.dispatchTouchEvent(ev);
			recycleVelocityTracker();
			return handled;
		default:
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	private void scrollRight() {
		removeDirection = RIGHT;
		// Animates scrollX to -delete_area. With an area of 100 and scrollX -40, delta is 60, so
		// the row ends at -100 after 120 ms (2 ms per pixel).
		int delta = delete_area + itemView.getScrollX();
		scroller.startScroll(itemView.getScrollX(), 0, -delta, 0,
				Math.abs(delta) * 2);
		postInvalidate(); // 确保绘制
	}

	private void scrollLeft() {
		removeDirection = LEFT;
		// Mirror of scrollRight: ends at +delete_area, so the area shows at the right edge.
		int delta = delete_area - itemView.getScrollX();
		scroller.startScroll(itemView.getScrollX(), 0, delta, 0,
				Math.abs(delta) * 2);
		postInvalidate(); // 确保绘制
	}

	private void scrollByDistanceX() {
		// Without a fling, the row snaps open if slid at least half the area (50 of 100 pixels),
		// and otherwise closes.
		if (itemView.getScrollX() >= delete_area / 2) {
			scrollLeft();
		} else if (itemView.getScrollX() <= -(delete_area / 2)) {
			scrollRight();
		} else {
			scrollStore(itemView, 0, 0);
		}
	}

	/**
	 * Marks RESTORE and animates back to startX; computeScroll clears the open-row state when the
	 * animation finishes.
	 */
	private void scrollStore(View button, int startX, int startY) {
		removeDirection = RESTORE;
		int delta = startX - button.getScrollX();
		scroller.startScroll(button.getScrollX(), 0, delta, 0,
				Math.abs(delta) * 2);
		postInvalidate(); // 确保绘制
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Collapses the visible row at adapter position index. Does nothing without a remove listener,
	 * and the reported side comes from the current removeDirection.
	 */
	public void removeItem(int index) {
		if (_remove_Listener != null) {
			View localView = getChildAt(index - getFirstVisiblePosition());
			deleteCell(localView, index);
		}
	}

	private void deleteCell(View v, final int index) {
		final View cell = v;
		final int initialHeight = cell.getMeasuredHeight();
		// Captured now because deleteObject switches removeDirection to RESTORE right after this
		// call.
		final int direction = removeDirection;

		AnimationListener al = new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				
				// The side is taken from removeDirection when the deletion started.
				_remove_Listener.onSlidingClick(caSlideableListView.this, index,direction == RIGHT? LEFT : RIGHT);
				bDeleteTouch = false;
				((BaseAdapter) getAdapter()).notifyDataSetChanged();
				// Resets the collapsed view's height and scroll so it can be reused for another
				// row.
				cell.getLayoutParams().height = initialHeight;
				cell.scrollTo(0, 0);
				cell.requestLayout();
				removeDirection = NONE;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationStart(Animation animation) {}
		};

		collapse(cell, al);
	}

	private void collapse(final View v, AnimationListener al) {
		final int initialHeight = v.getMeasuredHeight();

		Animation anim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				// Height shrinks linearly, so 80 pixels at time 0.25 become 60. The final frame
				// leaves the height as it is, and the end listener restores it.
				if (interpolatedTime != 1) {
					v.getLayoutParams().height = initialHeight
							- (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		if (al != null) {
			anim.setAnimationListener(al);
		}
		anim.setDuration(ANIMATION_DURATION);
		v.startAnimation(anim);
	}
	
	/**
	 * Returns early without a listener, without an open row, or while the row is already closing.
	 */
	private void deleteObject() {
		if (_remove_Listener == null)
			return;
		if (removeDirection == RESTORE)
			return;
		if (itemView == null)
			return;
		deleteCell(itemView, slidePosition);
		bCanClick = false;
		scrollStore(itemView, 0, 0);
		itemView = null;
		delete_rect = null;
		if(selector!=null)
		    setSelector(selector);
		selector = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!Deleteable) return super.onTouchEvent(event);
		int action = event.getAction();
		
		if(action == MotionEvent.ACTION_DOWN) {
			// A press counts only on an open row, outside a slide, and inside the last drawn area.
			if(delete_rect!=null && bCanClick && !isSlide && delete_rect.contains((int)event.getX(), (int)event.getY())) {
				bDeleteTouch = true;
				postInvalidate();
				return true;
			}
		}
		
		if(action == MotionEvent.ACTION_UP && bDeleteTouch) {
			if(delete_rect!=null && bCanClick && !isSlide && delete_rect.contains((int)event.getX(), (int)event.getY())) {
				if(_drawer!=null)
				{
					// The drawer receives the tap in area coordinates plus the side; without a
					// drawer, the tap deletes the row.
					boolean bRestore = _drawer.onSlidingAreaClick(this,slidePosition, event.getX()-delete_rect.left, event.getY() - delete_rect.top,removeDirection == RIGHT);
					if(bRestore)
					    scrollStore(itemView, 0, 0);
				}
				else {
					deleteObject();
					disable_dispatch = true;
				}
				return false;
			}
			bDeleteTouch = false;
			postInvalidate();
		}
		
		// Outside an active slide, events reach ListView only when no row is open and no deletion
		// just happened; otherwise they are consumed so that no item click fires.
		if (!isSlide || slidePosition == -1 || !isDeleteable() || itemView == null) {
			if(!bCanClick && !disable_dispatch) return super.onTouchEvent(event);
			else {
				if(action == MotionEvent.ACTION_UP)
					disable_dispatch = false;
				return true;
			}
		}
		
		addVelocityTracker(event);
		int x = (int) event.getX();
		int deltaX = 0;
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			// deltaX is the finger's leftward travel since the last event; resetting downX makes
			// each move apply only its own increment.
			deltaX = downX - x;
			downX = x;
			float scrollX = itemView.getScrollX();
			if (scrollX < 0) {
				// Stops the row at ±delete_area. With an area of 100, scrollX 90 and deltaX 30,
				// deltaX becomes 10 and the row stops at 100.
				if (scrollX + deltaX <= -delete_area && deltaX < 0) {
					deltaX = (int) Math.max(deltaX, -delete_area - scrollX);
				} 
			} else {
				if (scrollX + deltaX >= delete_area && deltaX > 0) {
					deltaX = (int) Math.min(deltaX, delete_area - scrollX);
				}
			}
			itemView.scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
			// Velocity is in pixels per second and positive when the finger moves right. A fast
			// rightward fling opens the left-side area; a fast leftward one opens the right-side
			// area.
			int velocityX = getScrollVelocity();
			if (velocityX > SNAP_VELOCITY) {
				scrollRight();
			} else if (velocityX < -SNAP_VELOCITY) {
				scrollLeft();
			} else {
				scrollByDistanceX();
			}
			recycleVelocityTracker();
			isSlide = false;
			break;
		}
		
		return true;
	}

	@Override
	public void computeScroll() {
		// Each frame clamps the Scroller's x to ±delete_area, applies it to the open row, and
		// posts another invalidate so the animation continues.
		if (scroller.computeScrollOffset()) {
			if (itemView == null)
				return;
			int currentX = scroller.getCurrX();
			if (currentX > 0)
				currentX = Math.min(delete_area, currentX);
			else
				currentX = Math.max(-delete_area, currentX);
			itemView.scrollTo(currentX, scroller.getCurrY());

			if (scroller.isFinished()) {
				// A finished close clears the open-row state and returns to NONE, which ends the
				// RESTORE block on dispatch.
				if (removeDirection == RESTORE) {
					bCanClick = false;
					delete_rect = null;
					if(selector!=null)
					    setSelector(selector);
					selector = null;
					itemView = null;
					removeDirection = NONE;
				}
			}
			postInvalidate();
		}
	}

	private void addVelocityTracker(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private int getScrollVelocity() {
		if (velocityTracker != null) {
			velocityTracker.computeCurrentVelocity(1000);
			return (int) velocityTracker.getXVelocity();
		}
		return 0;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (itemView == null)
			return;
		// The area widens with the slide up to delete_area. A negative scrollX puts it at the left
		// edge; a positive one puts it at the right end of the screen width.
		int front_width = Math.min(delete_area,Math.abs(itemView.getScrollX()));
		Paint paint;
		String szText = "删除";
		
		boolean bLeft = true;
		if(itemView.getScrollX() < 0) {
			delete_rect = new Rect(0,itemView.getTop(),front_width,itemView.getBottom());
			bLeft = true;
		}
		else {
			delete_rect = new Rect(screenWidth - front_width,itemView.getTop(),screenWidth,itemView.getBottom());
			bLeft = false;
		}
		if(_drawer!=null)
		{
			canvas.save();
			canvas.clipRect(delete_rect);
			canvas.translate(delete_rect.left, delete_rect.top);
			_drawer.onDrawSlidingArea(this, slidePosition, canvas, delete_rect.width(), delete_rect.height(), bLeft, bDeleteTouch);
			canvas.restore();
		}
		else {
			paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			if(bDeleteTouch)
			    paint.setColor(0xff7f0000);
			else paint.setColor(0xffff0000);
			// Fades in with the reveal: 38 of 76 pixels gives alpha 127.
			paint.setAlpha(front_width * 255 / delete_area);
			// Icon height is half the row, at least 5 mm and never taller than the row.
			float image_height = itemView.getHeight() / 2;
			if(image_height < physicToPixels(5))  
				image_height = (float)physicToPixels(5);
			if(image_height > itemView.getHeight())
				image_height = itemView.getHeight();
			float image_width = image_height * 52 / 71;  // 肯定塞得下（宽52，高71）
			
			canvas.drawRect(delete_rect, paint);
			
			paint.setColor(0xffffffff);
			paint.setTextSize(getRawSize(TypedValue.COMPLEX_UNIT_SP, 12));
			RectF text_rc = BitmapUtils.getStringRect(szText, paint);
			float text_height = text_rc.height();
			float text_width = text_rc.width();
			// image_left holds the icon's top y, which centers the icon in the row; start_y is the
			// text baseline, set so that the text's bounds sit centered vertically.
			float image_left = delete_rect.top + (itemView.getHeight() - image_height)/2;
			float image_gap = getRawSize(TypedValue.COMPLEX_UNIT_DIP, 2);
			// Centers the icon, gap and text as one group within the area, then shifts them into
			// screen coordinates.
			float start_x = (delete_rect.width() - (image_width + image_gap + text_width)) / 2;
			float start2_x = start_x + image_width + image_gap + delete_rect.left;
			start_x = start_x + delete_rect.left;
			float start_y = delete_rect.top + (itemView.getHeight() + text_height) / 2;
			float start2_y = image_left;
			float image3_x = delete_rect.left + (delete_rect.width() - image_width) / 2;
			
			// Draws the icon and text when both fit in the revealed width; otherwise the centered
			// icon alone if it fits; otherwise only the fill.
			if(image_width + image_gap + text_width <= front_width) {
				canvas.drawBitmap(delete_bitmap, new Rect(0,0,delete_bitmap.getWidth(),delete_bitmap.getHeight()),
						new RectF(start_x,start2_y,start_x+image_width,start2_y+image_height),paint);
				canvas.drawText(szText,start2_x,start_y,paint);
			}
			else if(image_width <= front_width) {
				canvas.drawBitmap(delete_bitmap, new Rect(0,0,delete_bitmap.getWidth(),delete_bitmap.getHeight()),
						new RectF(image3_x,start2_y,image3_x+image_width,start2_y+image_height),paint);
			}	
		}
	}
	
	/**
	 * Converts a value in the given TypedValue unit to pixels, using system resources when there
	 * is no context.
	 */
	public float getRawSize(int unit, float value) {
		Context c = getContext();
		Resources r;

		if (c == null)
			r = Resources.getSystem();
		else
			r = c.getResources();

		return TypedValue.applyDimension(unit, value, r.getDisplayMetrics());
	}
}
