/*
 * Makes an EditText open a DeskSelecter on click and show the chosen desk's name. Each click
 * creates a new selector with the current flags. Its onDone callback writes the desk name from
 * LocalCacher, or the default text for -1, and getDeskNo reads the number back from that same
 * selector. reset drops the selector and restores the default text.
 */
package cn.evvoto.uicomponent;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import cn.evvoto.appdata.DeskAdapter;
import cn.evvoto.database.LocalCacher;

public class DeskEditSubClass implements View.OnClickListener, DeskSelecter.onDeskClickListener {
	EditText view;
	DeskSelecter ds = null;
	public EditText getView() {
		return view;
	}

	int flags = 0;
	public void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * Shown when no desk is chosen and after reset.
	 */
	String szDefault = "";
	public void setDefault(String sz) {
		szDefault = sz;
		view.setText(sz);
	}

	void init(EditText v) {
		this.view = v;
		view.setClickable(true);
		view.setFocusableInTouchMode(false);
		view.setOnClickListener(this);
		view.setInputType(InputType.TYPE_NULL);
	}

	public int getDeskNo() {
		if (ds != null) {
			DeskAdapter.TagData desk = ds.getCurrentDesk();
			if(desk != null)
				return desk.desk;
		}
		return -1;
	}

	@Override
	public void onClick(View arg0) {
		try {
			// The view's context is cast to Activity; any exception here, including a failed cast,
			// is swallowed and no selector appears.
			ds = new DeskSelecter((Activity)arg0.getContext());
			ds.setListener(this);
			ds.setFlags(flags);
			ds.show();
		} catch (Exception e) {}
	}

	public void reset() {
		// With the selector dropped, getDeskNo returns -1.
		ds = null;
		view.setText(szDefault);
	}

	@Override
	public void onDone() {
		if(ds != null) {
			int no = ds.getCurrentDesk().desk;
			// A desk number of -1 means no desk, so the default text is restored.
			if(no == -1)
				view.setText(szDefault);
			else {
				view.setText(LocalCacher.getDeskName(no));
			}
		}
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onDeskClick(int DeskNo) {

	}

	/**
	 * Restores typing and removes the click handler; always returns null.
	 */
	public DeskEditSubClass uninit() {
		view.setInputType(InputType.TYPE_CLASS_TEXT);
		view.setFocusableInTouchMode(true);
		view.setOnClickListener(null);
		return null;
	}
}
