/*
 * Callback after a deleted row collapses, with its position and side.
 */
package cn.evvoto.uicomponent;

public interface onRemoveListener {
	public void onSlidingClick(caSlideableListView listview, int position, int align);
}
