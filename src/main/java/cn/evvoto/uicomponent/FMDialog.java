/*
 * Builds a custom dialog from an inflated layout: a title, an optional icon, a content area filled
 * with messages, lists or grids, and up to three buttons that stay hidden until given a label.
 * Setters write straight into the inflated views and return the same object so calls can chain, so
 * init must have run first. show creates a fresh Dialog on each call, moves the prepared content
 * view into it and makes the window background transparent with no dimming. Button and
 * single-choice item clicks dismiss that dialog and then call the listener with it;
 * multiple-choice clicks leave it open.
 */
package cn.evvoto.uicomponent;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.evvoto.cateringsaas_tablet.FMApplication;
import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.utils._Utils;

public class FMDialog implements DialogInterface.OnDismissListener{

	Activity mActivity;
	/**
	 * Stays null until show runs; every click listener below passes this field to the caller, and
	 * show replaces it on each call.
	 */
	Dialog _parentDialog = null;
	TextView title;
	LinearLayout frmcontent;
	Button  btnOk , btnCancel,btnNeg;
	ImageView icon;
	View contentView = null;
	ListView list = null;
	GridView grid = null;
	boolean bCancelable = true;

	public static final int Information =  0;
	public static final int Warning =  1;
	public static final int Error =  2;
	public static final int Success =  3;
	public static final int Question =  4;
	public static final int Denied =  5;

	/**
	 * Leaves every view field null, so init must be called before any setter, show or
	 * findViewById.
	 */
	public FMDialog() {

	}

	public FMDialog(Activity parent) {
		init(parent);
	}

	public FMDialog(Fragment parent) {
		init(parent.getActivity());
	}

	public Activity getActivity() {
		return mActivity;
	}

	/**
	 * Inflates with a null root so the content view has no parent until show attaches it; the
	 * buttons and icon start hidden so only those later given a label or resource appear.
	 */
	public void init(Activity parent) {
		mActivity = parent;
		contentView = parent.getLayoutInflater().inflate(R.layout.dialog,
				null);
		btnOk = contentView.findViewById(R.id.btnOk);
		btnCancel = contentView.findViewById(R.id.btnCancel);
		btnNeg = contentView.findViewById(R.id.btnNeg);
		title = contentView.findViewById(R.id.title);
		frmcontent = contentView.findViewById(R.id.frmcontent);
		icon = contentView.findViewById(R.id.icon);
		btnOk.setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);
		btnNeg.setVisibility(View.GONE);
		icon.setVisibility(View.GONE);

	}

	/**
	 * Prefers the multiple-choice list over the grid when both were built; returns null when
	 * neither multiple-choice setter ran, because setItems never assigns these fields.
	 */
	public SparseBooleanArray getCheckedItemPositions(){
		if(list!=null)return list.getCheckedItemPositions();
		if(grid!=null)return grid.getCheckedItemPositions();
		return null;
	}

	/**
	 * Each call appends a new list below any earlier content and replaces the list field; clicks
	 * report the row position and keep the dialog open.
	 */
	public FMDialog setMultiChoiceItems(CharSequence[] strings,boolean[] checkedItems,
								  final DialogInterface.OnClickListener listener) {
		list = new ListView(mActivity);
		list.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_multiple_choice, strings));
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				listener.onClick(_parentDialog, arg2);
			}
		});
		// Initial states are applied by index from row 0, so {true, false, true} checks rows 0 and
		// 2.
		if (checkedItems != null){
			int n=0;
			for (boolean checked : checkedItems) {
				list.setItemChecked(n, checked);
				n++;
			}
		}
		setView(list);
		return this;
	}
	/**
	 * Grid form of the multiple-choice setter: col columns with 8 dp spacing, and it fills the
	 * grid field that getCheckedItemPositions falls back to.
	 */
	public FMDialog setMultiChoiceItems(CharSequence[] strings, boolean[] checkedItems, int col,
										final DialogInterface.OnClickListener listener) {
		grid = new GridView(mActivity);
		grid.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_multiple_choice, strings));
		grid.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		grid.setHorizontalSpacing(_Utils.dip2px(FMApplication.getApplication(), 8));
		grid.setVerticalSpacing(_Utils.dip2px(FMApplication.getApplication(), 8));
		grid.setNumColumns(col);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				listener.onClick(_parentDialog, arg2);
			}
		});
		if (checkedItems != null){
			int n=0;
			for (boolean checked : checkedItems) {
				grid.setItemChecked(n, checked);
				n++;
			}
		}
		setView(grid);
		return this;
	}

	/**
	 * Single-choice list: a tap dismisses the dialog first, then hands the tapped position to the
	 * listener.
	 */
	public FMDialog setItems(CharSequence[] strings,
							 final DialogInterface.OnClickListener listener) {
		ListView sr = new ListView(mActivity);
		sr.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, strings));
		sr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				_parentDialog.dismiss();
				listener.onClick(_parentDialog, arg2);
			}
		});
		setView(sr);
		return this;
	}
	/**
	 * Same as the plain list form, but the caller's layout params size the list inside the content
	 * area.
	 */
	public FMDialog setItems(CharSequence[] strings,LinearLayout.LayoutParams params,
								final DialogInterface.OnClickListener listener) {
		ListView sr = new ListView(mActivity);
		sr.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, strings));
		sr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				_parentDialog.dismiss();
				listener.onClick(_parentDialog, arg2);
			}
		});
		setView(sr,params);
		return this;
	}

	/**
	 * Items are laid out as a col-column grid using the app's button item layout; a tap dismisses
	 * and reports the position like the list form.
	 */
	public FMDialog setItems(CharSequence[] strings, int col,
							 final DialogInterface.OnClickListener listener) {
		GridView sr = new GridView(mActivity);
		sr.setHorizontalSpacing(_Utils.dip2px(FMApplication.getApplication(), 8));
		sr.setVerticalSpacing(_Utils.dip2px(FMApplication.getApplication(), 8));
		sr.setNumColumns(col);
		sr.setAdapter(new ArrayAdapter<>(mActivity, R.layout.simple_item_button_1, strings));
		sr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				_parentDialog.dismiss();
				listener.onClick(_parentDialog, arg2);
			}
		});
		setView(sr);
		return this;
	}

	public FMDialog setTitle(CharSequence v) {
		title.setText(v);
		return this;
	}

	/**
	 * Default params fill the content width and wrap the height; repeated calls stack views in the
	 * order they were added.
	 */
	public FMDialog setView(View v) {
		setView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}
	public FMDialog setView(View v, LinearLayout.LayoutParams params) {
		frmcontent.addView(v, params);
		return this;
	}

	public FMDialog setIcon(int resId) {
		icon.setImageResource(resId);
		icon.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * A null label leaves the button hidden with no listener; otherwise a click dismisses the
	 * dialog and reports which code 0, while negative reports 1 and neutral reports 2.
	 */
	public FMDialog setPositiveButton(CharSequence btn,
									  final DialogInterface.OnClickListener listener) {
		if (btn == null)
			return this;
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setText(btn);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_parentDialog.dismiss();
				if(listener!=null)
					listener.onClick(_parentDialog, 0);
			}
		});
		return this;
	}
	public FMDialog setNegativeButton(CharSequence btn,
									  final DialogInterface.OnClickListener listener) {
		if (btn == null)
			return this;
		btnNeg.setVisibility(View.VISIBLE);
		btnNeg.setText(btn);
		btnNeg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_parentDialog.dismiss();
				if(listener!=null)
					listener.onClick(_parentDialog, 1);
			}
		});
		return this;
	}

	/**
	 * The neutral action is shown on the view looked up as btnCancel.
	 */
	public FMDialog setNeutralButton(CharSequence btn,
									 final DialogInterface.OnClickListener listener) {
		if (btn == null)
			return this;
		btnCancel.setVisibility(View.VISIBLE);
		btnCancel.setText(btn);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_parentDialog.dismiss();
				if(listener!=null)
					listener.onClick(_parentDialog, 2);
			}
		});
		return this;
	}

	/**
	 * The cast is unchecked, so asking for the wrong view type throws ClassCastException at the
	 * caller's assignment, not here.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int id) {
		return (T) contentView.findViewById(id);
	}

	/**
	 * A view can belong to only one parent, so the content view is detached from a dialog built by
	 * an earlier show before being attached again. The window is styled after show, with a
	 * transparent background and dimAmount 0, so FLAG_DIM_BEHIND leaves the screen behind
	 * undimmed.
	 */
	public Dialog show(boolean  b) {
		_parentDialog = new Dialog(mActivity, 0);
		_parentDialog.setOnDismissListener(this);
		Window window = _parentDialog.getWindow();
		_parentDialog.setCancelable(b);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (contentView.getParent() instanceof ViewGroup)
			((ViewGroup) contentView.getParent()).removeView(contentView);
		_parentDialog.setContentView(contentView,params);
		_parentDialog.show();

		window.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = 0;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		return _parentDialog;
	}

	/**
	 * Uses the stored flag, which defaults to true; setCancelable only affects later calls to
	 * show, not a dialog already on screen.
	 */
	public Dialog show() {
		return show(bCancelable);
	}
	public Dialog getDialog() {
		return _parentDialog;
	}

	/**
	 * Registered by show, but it does nothing on dismissal.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	/**
	 * Does nothing before the first show.
	 */
	public void dismiss() {
		if(_parentDialog!=null)
			_parentDialog.dismiss();
	}

	/**
	 * Each call appends another TextView, so two messages appear one under the other.
	 */
	public FMDialog setMessage(String str){
		TextView tx = new TextView(mActivity);
		tx.setText(str);
		setView(tx);
		return this;
	}

	public void setCancelable(boolean bCancelable) {
		this.bCancelable = bCancelable;
	}

}
