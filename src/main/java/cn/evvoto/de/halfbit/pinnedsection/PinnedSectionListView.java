package cn.evvoto.de.halfbit.pinnedsection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header of the section being scrolled drawn at its top. A header is a
 * row whose view type the adapter declares pinned; the next header pushes it up.
 */
public class PinnedSectionListView extends ListView {

	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private static final int SHADOW_HEIGHT = 8;

	private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
			new int[] { 0x50000000, 0x00000000 });
	private boolean shadowVisible = true;
	private View pinnedView = null;
	private int pinnedPosition = -1;

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShadowVisible(boolean visible) {
		shadowVisible = visible;
		invalidate();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		pinnedPosition = -1;
		super.setAdapter(adapter);
	}

	@Override
	protected void layoutChildren() {
		// The data may have changed: the pinned copy is made again on the next draw.
		pinnedPosition = -1;
		super.layoutChildren();
	}

	boolean isPinned(ListAdapter adapter, int position) {
		return ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0)
			return;
		int first = getFirstVisiblePosition();
		int section = first;
		while (section >= 0 && !isPinned(adapter, section))
			section--;
		// No header above, or the header is itself fully shown at the top.
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop()))
			return;

		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (section != pinnedPosition || pinnedView == null) {
			pinnedView = adapter.getView(section, null, this);
			pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
			pinnedPosition = section;
		}
		int height = pinnedView.getHeight();

		// The next header pushes the pinned one up as it arrives at the top.
		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (isPinned(adapter, first + i)) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				if (top < height)
					offset = top - height;
				break;
			}
		}

		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		canvas.clipRect(0, 0, width, height + (shadowVisible ? SHADOW_HEIGHT : 0));
		pinnedView.draw(canvas);
		if (shadowVisible) {
			shadow.setBounds(0, height, width, height + SHADOW_HEIGHT);
			shadow.draw(canvas);
		}
		canvas.restore();
	}
}
