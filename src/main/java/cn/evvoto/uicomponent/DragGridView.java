package cn.evvoto.uicomponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.evvoto.appdata.DishviewAdapter;

/**
 * Grid of dishes whose cells can be reordered: a long press lifts the cell, which follows the
 * finger; crossing another cell moves it there (DishviewAdapter.swapView), and releasing ends the
 * drag. Short taps still reach the item click listener.
 */
public class DragGridView extends GridView {

	public interface onDragListener {
		void onEndDrag(DragGridView view);

		void onDrag(DragGridView view);

		/**
		 * Asked before each move of the dragged cell; false keeps it where it is.
		 */
		boolean onDragSwap(DragGridView view, int startIndex, int endIndex);
	}

	private onDragListener dragListener = null;
	private final Paint paint = new Paint();
	private Bitmap dragBitmap = null;
	private int dragPosition = INVALID_POSITION;
	private float lastX, lastY;
	private float offsetX, offsetY;

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAlpha(0xb0);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return startDrag(view, position);
			}
		});
	}

	public void setDraglistener(onDragListener listener) {
		dragListener = listener;
	}

	private boolean startDrag(View view, int position) {
		if (!(getAdapter() instanceof DishviewAdapter))
			return false;
		dragBitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(dragBitmap));
		offsetX = lastX - view.getLeft();
		offsetY = lastY - view.getTop();
		dragPosition = position;
		((DishviewAdapter) getAdapter()).hideView(position);
		if (dragListener != null)
			dragListener.onDrag(this);
		invalidate();
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		lastX = ev.getX();
		lastY = ev.getY();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION)
			return super.onTouchEvent(ev);
		DishviewAdapter adapter = (DishviewAdapter) getAdapter();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (to != INVALID_POSITION && to != dragPosition
					&& (dragListener == null || dragListener.onDragSwap(this, dragPosition, to))) {
				adapter.swapView(dragPosition, to);
				dragPosition = to;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragPosition = INVALID_POSITION;
			dragBitmap = null;
			adapter.showHideView();
			// The grid's own touch state still waits for the press that became the drag.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			invalidate();
			if (dragListener != null)
				dragListener.onEndDrag(this);
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null)
			canvas.drawBitmap(dragBitmap, lastX - offsetX, lastY - offsetY, paint);
	}
}
