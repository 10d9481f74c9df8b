/*
 * Backs a settings ListView whose rows come from a compact spec string. parseTitleString turns
 * each ';'-separated entry into a SettingItem in titleList and records section bounds in
 * sectionList. getView then binds each item to a recycled row: a spacer, a header, or a 48dp row
 * with an optional switch, button, edit box, spinner and icon. User input is written back into the
 * item's description or switchValue and passed to the abstract callbacks that a subclass
 * implements. Switches and buttons locate their item through an integer tag that is an index into
 * titleList, so titleList must not be reordered after parsing.
 */
package cn.evvoto.uicomponent;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.evvoto.cateringsaas_tablet.BaseActivity;
import cn.evvoto.cateringsaas_tablet.R;

import com.welderen.utils.Utils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

public abstract class SettingViewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
                                                          View.OnClickListener, CustomSwitch.OnSwitchListener
{
	/**
	 * The type constants are single bits, so they can be combined in SettingItem.type; the has*
	 * tests each check one bit.
	 */
	public final static int TYPE_NULL = 0;
	public final static int TYPE_EDIT = 1;
	public final static int TYPE_DIGI = 2;   // 0-9 EditBox
	public final static int TYPE_COMBOX = 4;
	public final static int TYPE_DATETIME = 8;
	public final static int TYPE_TIME = 0x10;
	public final static int TYPE_SCAN = 0x20;
	public final static int TYPE_DESK = 0x40;
	/**
	 * TYPE_NUMBER only matters together with TYPE_EDIT (see isNumberEdit).
	 */
	public final static int TYPE_NUMBER = 0x1000; // num keyboard
	public final static int TYPE_NUMBER_FLOAT = 0x2000; // number with dot , keyboard
	
	protected BaseActivity parentActivity = null;
    /**
     * Every row in adapter order, section separators and the trailing "|" item included; adapter
     * positions and tagValue both index into it.
     */
    protected Vector<SettingItem> titleList = new Vector<SettingItem>();
    /**
     * One entry per section, holding the first row's index and the row count.
     */
    protected Vector<itemdescr> sectionList = new Vector<itemdescr>();
    protected int numberOfSection = 0;
    /**
     * Screen density, set by the constructor; dpspixel returns 0 for any input until then.
     */
    float _scale = 0.0f;
    /**
     * Looks up a drawable id by field name through reflection on R.drawable; any reflective
     * failure, including an unknown name, falls back to ic_launcher.
     */
    public static int getImage(String name)
	{
		Class cls = R.drawable.class;
		Field f;
		try {
			f = cls.getDeclaredField(name);
			// The field is static, so the argument to getInt is ignored.
			return f.getInt(name);
		} catch (SecurityException e) {
			return R.drawable.ic_launcher;
		} catch (NoSuchFieldException e) {
			return R.drawable.ic_launcher;
		} catch (IllegalArgumentException e) {
			return R.drawable.ic_launcher;
		} catch (IllegalAccessException e) {
			return R.drawable.ic_launcher;
		}
	}	
    /**
     * Rounds dp times density to the nearest pixel, e.g. 48dp at density 1.5 gives 72 + 0.5 =
     * 72.5, truncated to 72.
     */
    int dpspixel(int dp)
    {
    	return (int)(dp * _scale + 0.5f);
    }
    /**
     * Reads the density here, so views can only be sized after construction.
     */
    protected SettingViewAdapter(BaseActivity act)
    {
    	parentActivity = act;
    	_scale = parentActivity.getResources().getDisplayMetrics().density;
    	
    }
	@Override
	public int getCount() {
		// Counts separators and the trailing tail item as rows too.
		return titleList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Supplies the item to render for entries with a null title or the ":u{" dynamic flag; the
	 * returned object is what getView binds and tags.
	 */
	public abstract SettingItem getObject(String key, SettingItem outterobj);
	/**
	 * Binds one titleList entry to a recycled row. Every child view's visibility is set
	 * explicitly, because a reused row still carries the state of whatever it showed last.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if (convertView == null) {
			LayoutInflater inflater = parentActivity.getLayoutInflater();
			v = inflater.inflate(R.layout.setting_item_base, null);
		} else {
			v = convertView;
		}
		Button itembtn = (Button) v.findViewById(R.id.itemBtn);
		CustomSwitch itemSwitch = (CustomSwitch) v.findViewById(R.id.itemSwitch);
		ImageView itemImage = (ImageView) v.findViewById(R.id.itemImage);
		TextView itemDescription = (TextView) v.findViewById(R.id.itemDescription);
		TextView itemSkip = (TextView) v.findViewById(R.id.itemSkip);
		TextView itemTitle = (TextView) v.findViewById(R.id.itemTitle);
		EditText edit = (EditText) v.findViewById(R.id.edit);
		Spinner combox = (Spinner) v.findViewById(R.id.combox);
		
		
		LinearLayout confirmlayout = (LinearLayout) v.findViewById(R.id.confrm);
		boolean isFirst = false;
		boolean isLast = false;
		// Titles starting with "|" mark separators or headers, so a row is first or last in its
		// group when its neighbour is one of these or the list edge. These flags use the raw
		// titles, before getObject runs.
		if (position == 0 || titleList.get(position - 1).title.startsWith("|"))
			isFirst = true;
		if (position + 1 == titleList.size() || titleList.get(position + 1).title.startsWith("|"))
			isLast = true;
		
		
		SettingItem object = titleList.get(position);
		
		// Picks the rounded background. For rows ["|A", x, y, "|"], x follows a header and gets 1
		// (top), y precedes "|" and gets 2 (bottom), and a lone row between two separators gets 3
		// (single).
		int resId = -1;
		// section separators get no background
		if (object.title.startsWith("|"))
			resId = -1;
		else if (isFirst == true && isLast == true)
			resId = 3;
		else if (isFirst == true)
			resId = 1;
		else if (isLast == true)
			resId = 2;
		else
			resId = 0;

		switch (resId) {
		case 3:
			v.setBackgroundResource(R.drawable.wn_item_single_selector);
			break;
		case 1:
			v.setBackgroundResource(R.drawable.wn_item_top_selector);
			break;
		case 0:
			v.setBackgroundResource(R.drawable.wn_item_mid_selector);
			break;
		case 2:
			v.setBackgroundResource(R.drawable.wn_item_bottom_selector);
			break;
		default:
			v.setBackgroundResource(0);
			break;
		}
		
		// items without a title or marked for real-time update are resolved through getObject
		if (object.title == null || object._bUpdateRealTime )
			object = getObject(object.key, object);
		// title
		if (object.title.startsWith("|")) {
			// A bare "|" becomes a 24dp invisible gap; "|Text" becomes a 36dp header that shows
			// the text after the bar.
			if (object.title.length() == 1) {
				v.setLayoutParams(new AbsListView.LayoutParams(-1, dpspixel(24)));
				v.setVisibility(View.INVISIBLE);
			}
			else {
				String strt = object.title.substring(1);
				v.setLayoutParams(new AbsListView.LayoutParams(-1, dpspixel(36)));
				itemTitle.setText(strt);
				itemTitle.setTextColor(0xff668aa7);
				itemImage.setVisibility(View.GONE);
				confirmlayout.setVisibility(View.GONE);
				v.setVisibility(View.VISIBLE);
			}

		} else {
			itemTitle.setTextColor(0xff000000);
			itemImage.setVisibility(View.VISIBLE);
			confirmlayout.setVisibility(View.VISIBLE);
			// Regular rows are 48dp high and shown in black.
			v.setLayoutParams(new AbsListView.LayoutParams(-1, dpspixel(48)));
			v.setVisibility(View.VISIBLE);
			v.setEnabled(object.enabled);
			
			itemTitle.setText(object.title);
			// item skip
			if (object.bSkipView){
				itemSkip.setVisibility(View.VISIBLE);
			}
			else
				itemSkip.setVisibility(View.GONE);
			// item switch
			if (object.switchrightView == true) {
				itemSwitch.setVisibility(View.VISIBLE);
				// The switch carries the item's titleList index so onSwitch can find the item
				// again.
				itemSwitch.setTag(Integer.valueOf(object.tagValue));
				itemSwitch.setOnSwitchListener(SettingViewAdapter.this);
				itemSwitch.setChecked(object.switchValue, false);
			} else {
				itemSwitch.setVisibility(View.GONE);
			}
			// item right extend
			
			
			if (object.btnextendView == true) {
				itembtn.setVisibility(View.VISIBLE);
				itembtn.setText(object.btnTitle);
				// Same index-tag scheme as the switch, read back by onClick.
				itembtn.setTag(Integer.valueOf(object.tagValue));
				itembtn.setOnClickListener(SettingViewAdapter.this);
			} else {
				itembtn.setVisibility(View.GONE);
			}
			if (object.description != null) {
				itemDescription.setVisibility(View.VISIBLE);
				itemDescription.setText(object.description);
				itemDescription.setTextColor(object.descriptionColor);
			} else {
				itemDescription.setVisibility(View.GONE);
			}
			
			// At most one edit kind is shown, checked in this order: edit, time, digit, desk,
			// scan, date-time; the plain description view is hidden whenever an edit box is used.
			if (object.hasEdit()){
				itemDescription.setVisibility(View.GONE);
				// One watcher is kept in the EditText's tag for the life of the row and is rebound
				// on reuse, so listeners do not pile up across recycling.
				TextWatcherExt tw = (TextWatcherExt) edit.getTag();
				// Numeric input only when both TYPE_EDIT and TYPE_NUMBER are set.
				if(object.isNumberEdit())
					edit.setInputType(InputType.TYPE_CLASS_NUMBER);
				else
					edit.setInputType(InputType.TYPE_CLASS_TEXT);
				if (tw == null){
					tw = new TextWatcherExt(edit, 0,  object)
					{
						@Override
						public void afterTextChanged(Editable s) {
						
							// The callback fires only when the text differs from the stored
							// description, and it runs before super stores the new text. So during
							// onEditCompleted the item still holds the old value.
							if (!s.toString().equals(settingItem.description))
								onEditCompleted(settingItem, s.toString());
							super.afterTextChanged(s);
						}
					};
					edit.setTag(tw);
					edit.addTextChangedListener(tw);
				}
				else{
					// Rebinding before setText below matters: otherwise the watcher would still
					// point at the previously shown item and write this item's text into it.
					tw.rebind(edit, 0, object);
				}
				// Setting the item's own description makes the text equal to it, so no
				// onEditCompleted fires from binding alone.
				edit.setText(object.description);
				edit.setVisibility(View.VISIBLE);
			}
			else if(object.hasTime()){
				// Same watcher pattern as the text edit; only the MultiEdit flag differs (3 time,
				// 1 digit, 4 desk, 5 scan, 2 date-time).
				itemDescription.setVisibility(View.GONE);
				TextWatcherExt tw = (TextWatcherExt) edit.getTag();
				if (tw == null){
					tw = new TextWatcherExt(edit, 3, object)
					{
						@Override
						public void afterTextChanged(Editable s) {
						
							if (!s.toString().equals(settingItem.description))
								onEditCompleted(settingItem, s.toString());
							super.afterTextChanged(s);
						}
					};
					edit.setTag(tw);
					edit.addTextChangedListener(tw);
				}
				else{
					tw.rebind(edit, 3, object);
				}
				edit.setText(object.description);
				edit.setVisibility(View.VISIBLE);
			}
			else if (object.hasDigit())
			{
				itemDescription.setVisibility(View.GONE);
				TextWatcherExt tw = (TextWatcherExt) edit.getTag();
				if (tw == null)
				{
					tw = new TextWatcherExt(edit, 1, object)
					{
						@Override
						public void afterTextChanged(Editable s) {
						
							if (!s.toString().equals(settingItem.description))
								onEditCompleted(settingItem, s.toString());
							super.afterTextChanged(s);
						}
					};
					edit.setTag(tw);
					edit.addTextChangedListener(tw);
				}
				else
				{
					tw.rebind(edit, 1, object);
				}
				edit.setText(object.description);
				edit.setVisibility(View.VISIBLE);
			}
			else if (object.hasDesk())
			{
				itemDescription.setVisibility(View.GONE);
				TextWatcherExt tw = (TextWatcherExt) edit.getTag();
				if (tw == null)
				{
					tw = new TextWatcherExt(edit, 4, object)
					{
						@Override
						public void afterTextChanged(Editable s) {
						
							if (!s.toString().equals(settingItem.description))
								onEditCompleted(settingItem, s.toString());
							super.afterTextChanged(s);
						}
					};
					edit.setTag(tw);
					edit.addTextChangedListener(tw);
				}
				else
				{
					tw.rebind(edit, 4, object);
				}
				edit.setText(object.description);
				edit.setVisibility(View.VISIBLE);
			}
			else if (object.hasScan())
			{
				itemDescription.setVisibility(View.GONE);
				TextWatcherExt tw = (TextWatcherExt) edit.getTag();
				if (tw == null)
				{
					tw = new TextWatcherExt(edit, 5, object)
					{
						@Override
						public void afterTextChanged(Editable s) {
						
							if (!s.toString().equals(settingItem.description))
								onEditCompleted(settingItem, s.toString());
							super.afterTextChanged(s);
						}
					};
					edit.setTag(tw);
					edit.addTextChangedListener(tw);
				}
				else
				{
					tw.rebind(edit, 5, object);
				}
				edit.setText(object.description);
				edit.setVisibility(View.VISIBLE);
			}
			else if (object.hasDateTime())
			{
				itemDescription.setVisibility(View.GONE);
				TextWatcherExt tw = (TextWatcherExt) edit.getTag();
				if (tw == null)
				{
					tw = new TextWatcherExt(edit, 2, object)
					{
						@Override
						public void afterTextChanged(Editable s) {
						
							if (!s.toString().equals(settingItem.description))
								onEditCompleted(settingItem, s.toString());
							super.afterTextChanged(s);
						}
					};
					edit.setTag(tw);
					edit.addTextChangedListener(tw);
				}
				else
				{
					tw.rebind(edit, 2, object);
				}
				edit.setText(object.description);
				edit.setVisibility(View.VISIBLE);
				
			}
			else
			{
				// No edit kind set; the description TextView, if any, shows the value instead.
				edit.setVisibility(View.GONE);
			}
			if (object.hasCombox())
			{
				combox.setVisibility(View.VISIBLE);
				// Options are split once per item and cached in opts, e.g. "Low,Mid,High" gives
				// three entries.
				if (object.optParsed == false)
				{
					object.opts = object.options.split(",");
					object.optParsed = true;
				}
				// The spinner keeps its listener in its tag, reused the same way as the edit
				// watcher.
				ExtSpinnerWatcher sw = (ExtSpinnerWatcher)combox.getTag();
				if ( sw == null )
				{
					sw = new ExtSpinnerWatcher(object)
					{
						@Override
						public void onItemSelected(AdapterView<?> parentView,
								View selectedView, int selectedPosition, long id) {
							// Reports only a change away from the stored description, before super
							// writes the chosen option into it.
							if (!settingItem.opts[selectedPosition].equals(settingItem.description))
								onComboBoxSelected(settingItem, selectedPosition, settingItem.opts[selectedPosition]);
							super.onItemSelected(parentView, selectedView, selectedPosition, id);
						}

						@Override
						public void onNothingSelected(AdapterView<?> parentView) {
							// No selection is reported as index -1 with a null value.
							onComboBoxSelected(settingItem, -1, null);
							super.onNothingSelected(parentView);
						}
						
					};
					combox.setTag(sw);
					combox.setOnItemSelectedListener(sw);
				}
				else
				{
					sw.rebind(object);
				}
				// A fresh adapter is built on each bind, because a recycled spinner may have shown
				// another item's options.
				ArrayAdapter<String> aa = new ArrayAdapter<String>(parentActivity, android.R.layout.simple_spinner_item, object.opts);
				combox.setAdapter(aa);
				itemDescription.setVisibility(View.GONE);
				// A description that is not one of the options (a setting never chosen) shows the
				// first option, which is also what Setting reads for it.
				if (object.opts != null)
					combox.setSelection(Math.max(Arrays.asList(object.opts).indexOf(object.description), 0));
			}
			else
			{
				combox.setVisibility(View.GONE);
			}
			// Icon sources are tried in this order: bitmap, drawable, resource id, then a drawable
			// name resolved through getImage.
			if (object.iconbitmap != null) {
				itemImage.setImageBitmap(object.iconbitmap);
				itemImage.setVisibility(View.VISIBLE);
			} else if (object.iconDrawable != null) {
				itemImage.setImageDrawable(object.iconDrawable);
				itemImage.setVisibility(View.VISIBLE);
			} else if (object.iconres != 0) {
				itemImage.setImageResource(object.iconres);
				itemImage.setVisibility(View.VISIBLE);
			} else if (object.iconImage != null) {
				itemImage.setVisibility(View.VISIBLE);
				itemImage.setImageResource(getImage(object.iconImage));
			} else
				itemImage.setVisibility(View.GONE);

			
			if (object.enabled == true) {
				v.setEnabled(true);
				itembtn.setEnabled(true);
				itemSwitch.setEnabled(true);
				itemImage.setEnabled(true);
				itemDescription.setEnabled(true);
				itemSkip.setEnabled(true);
				itemTitle.setEnabled(true);
				// A disabled row is made clickable so it absorbs taps itself, and the ListView's
				// item click does not reach it; onItemClick also checks enabled.
				v.setClickable(false);
			} else {
				v.setEnabled(false);
				itembtn.setEnabled(false);
				itemSwitch.setEnabled(false);
				itemImage.setEnabled(false);
				itemDescription.setEnabled(false);
				itemSkip.setEnabled(false);
				itemTitle.setEnabled(false);
				v.setClickable(true);
			}
		}
		// Clears the back-reference on the item this row showed before, so an item's view points
		// only to a row that currently displays it.
		try {
			SettingItem preRefObject = (SettingItem) v.getTag();
			if (preRefObject != null){
				preRefObject.view = null;
				
			}
		} catch (Exception e) {
			
		}
		// The row also keeps its item in its tag for the next rebind.
		object.view = v;
		v.setTag(object);

		return v;
	}
	/**
	 * Entries are separated by ';'.
	 */
	protected void parseTitleString(String titleString)
	{
		parseTitleString(titleString.split(";"));
	}
	
	
	/**
	 * Unknown keys are ignored silently; without reload the change appears only on the next bind.
	 */
	public void setItemValue(String key , String value, boolean reload)
	{
		SettingItem obj = this.getItemObject(key);
		if (obj == null)
			return;
		obj.description = value;
		if (reload)
		{
			notifyDataSetChanged();
		
		}
	}
	
	/**
	 * Same as above for the switch state.
	 */
	public void setItemValue(String key, boolean switchValue,
			boolean reload) {
		SettingItem obj = this.getItemObject(key);
		if (obj == null)
			return;
		obj.switchValue = switchValue;
		if (reload)
			this.notifyDataSetChanged();
	}
	/**
	 * Entry grammar: optional "key:{…}" or "key:u{…}" wrapper (u marks dynamic), then optional
	 * "icon#", the title, and an optional "$suffix". Appends rows to titleList and ends with a "|"
	 * tail item, so call clear() first to avoid a stray separator between batches.
	 */
	protected void parseTitleString(String[] list) 
	{
		int i = 0;
		int startIndex = -1;
		for (i = 0; i < list.length; i++) 
		{
			{
				String s = list[i];
				String key = null;
				String iconImage = null;
				String title = null;
				String lastString = null;
				int titleLen = s.length();
				int iconOffset = 0;
				boolean bDynamic = false;
				// iconOffset counts the consumed prefix, so for "wifi:{" the key is "wifi" and the
				// offset is 6.
				int stop = s.indexOf(":u{");
				if (stop != -1) {
					key = s.substring(0, stop);
					iconOffset += key.length() + 3;
					bDynamic = true;
				}
				else 
				{
					stop = s.indexOf(":{");
					if (stop != -1) {
						key = s.substring(0, stop);
						iconOffset += key.length() + 2;
					}
				}
				// a key prefix also drops the closing '}'
				if (key != null) {
					// titleLen tracks the characters left after iconOffset, minus the closing '}'.
					titleLen -= iconOffset + 1;
				}

				// The '#' search starts at index 0, so a '#' inside the key would be taken as the
				// icon end.
				stop = s.indexOf('#');
				if (stop != -1) {
					iconImage = s.substring(iconOffset, stop);
					titleLen -= iconImage.length() + 1;
					iconOffset += iconImage.length() + 1;
				}
				// Trace "wifi:{%12#Wi-Fi$s}" (18 chars): titleLen 18-7=11, icon "%12" makes
				// titleLen 7 and offset 10, '$' at 15 gives title "Wi-Fi", and lastString is
				// substring(16, 17) = "s".
				stop = s.indexOf('$', iconOffset);
				if (stop != -1) {
					title = s.substring(iconOffset, stop);
					lastString = s.substring(stop + 1, titleLen + iconOffset);
				}
				else
				{
					title = s.substring(iconOffset, titleLen + iconOffset);
				}
				SettingItem object = new SettingItem();
				boolean sNeedEdit = false;
				boolean sNeedCombox = false;
				boolean sNeedExtend = false;
				boolean sNeedSkip = false;
				object.enabled = true;
				object._bUpdateRealTime = bDynamic;
				// An icon starting with '%' goes through Utils.getIntValue into iconres; other
				// names are kept for getImage.
				if (iconImage != null) {
					if (iconImage.startsWith("%")) {
						object.iconres = Utils.getIntValue(iconImage
								.substring(1));
					} else {
						object.iconImage = iconImage;
					}
				} else
					object.iconImage = null;
				if (key != null) {
					object.key = key;
				} else
					object.key = null;
				if (title != null) {
					object.title = title;
				} else
					object.title = null;
				// The first suffix letter picks the widgets: p skip; t/k skip plus value; s
				// switch; g switch plus value; y switch plus skip; b button; d skip plus button; f
				// switch plus button; l value only; e edit; c combo box. sNeedEdit only means that
				// ":value" is read into the description.
				if (lastString != null) {
					if (lastString.charAt(0) == 'p') {
						sNeedSkip = true;
					} else if (lastString.charAt(0) == 't') {
						sNeedSkip = true;
						sNeedEdit = true;
					} else if (lastString.charAt(0) == 's') {
						object.switchrightView = true;
					} else if (lastString.charAt(0) == 'g') {
						object.switchrightView = true;
						sNeedEdit = true;
					} else if (lastString.charAt(0) == 'y') {
						object.switchrightView = true;
						sNeedSkip = true;
					} else if (lastString.charAt(0) == 'b') {
						sNeedExtend = true;
					} else if (lastString.charAt(0) == 'd') {
						sNeedSkip = true;
						sNeedExtend = true;
					} else if (lastString.charAt(0) == 'f') {
						object.switchrightView = true;
						sNeedExtend = true;
					} else if (lastString.charAt(0) == 'k') {
						sNeedSkip = true;
						sNeedEdit = true;
					} else if (lastString.charAt(0) == 'l') {
						sNeedEdit = true;
					} else if (lastString.charAt(0) == 'e') {
						
						// Only a suffix of exactly "ei", with nothing after it, adds TYPE_NUMBER;
						// "ei:5" gets a plain text edit.
						if (lastString.equals("ei"))
							object.setTypeflag(TYPE_EDIT | TYPE_NUMBER, 0);
						else
							object.setTypeflag(TYPE_EDIT, 0);
						sNeedEdit = true;
					} else if (lastString.charAt(0) == 'c') {
						object.setTypeflag(TYPE_COMBOX, 0);
						sNeedEdit = true;
					}
					else 
					{
						// The remaining letters set a typed edit: m time, M date-time, S scan, K
						// desk, D digit; any other letter reads no value.
						sNeedEdit = true;
						if (lastString.charAt(0) == 'm')
							object.setTypeflag(TYPE_TIME, 0);
						else if (lastString.charAt(0) == 'M')
							object.setTypeflag(TYPE_DATETIME, 0);
						else if (lastString.charAt(0) == 'S')
							object.setTypeflag(TYPE_SCAN, 0);
						else if (lastString.charAt(0) == 'K')
							object.setTypeflag(TYPE_DESK, 0);
						else if (lastString.charAt(0) == 'D')
							object.setTypeflag(TYPE_DIGI, 0);
						else
							sNeedEdit = false;
					}
					
					// titleList.size() before the add below equals this item's future index.
					if (object.switchrightView) {
						object.tagValue = titleList.size();
					}
					// The button text is everything after the first ':'; with no ':' no button is
					// shown.
					if (sNeedExtend) {

						int sub = lastString.indexOf(':');
						if (sub != -1) {
							sub++;
							String btntitle = lastString.substring(sub,
									lastString.length());
							object.btnTitle = btntitle;
							object.tagValue = titleList.size();
							object.btnextendView = true;
						}
					}
					if (sNeedSkip) {
						object.bSkipView = true;
					}
				} else {
					object.switchrightView = false;
				}
				// Value syntax is ":text" or ":text~RRGGBB/AARRGGBB hex"; without '~' the colour
				// stays 0xFFA0A0A0 grey.
				if (sNeedEdit) {
					int sub = lastString.indexOf(':');

					if (sub != -1) {
						sub++;
						int jsub = lastString.indexOf('~', sub);
						String descr = null;
						int color = 0xFFA0A0A0;
						if (jsub != -1) {
							descr = lastString.substring(sub, jsub);
							jsub++;
							String c = lastString
									.substring(jsub, lastString.length());
							// Parsed as long then cast, so "FF336699" yields 0xFF336699 even
							// though it exceeds the positive int range.
							color = (int) Long.parseLong(c, 16);
						} else
							descr = lastString.substring(sub,
									lastString.length());
						{
							object.description = descr;
							object.descriptionColor = color;
							// For combo boxes, "High[Low,Mid,High]" splits into options
							// "Low,Mid,High" and description "High"; without both brackets the
							// whole text stays the description.
							if (object.hasCombox())
							{
								int oc = object.description.indexOf("[");
								if (oc != -1)
								{
									int oc2 = object.description.indexOf("]", oc + 1);
									if ( oc2 != -1 )
									{
										object.options = object.description.substring(oc + 1, oc2);
										object.description = object.description.substring(0, oc);
									}
								}
							}
						}
					}
				}
				
				// The section number is taken before a closing "|" increments it, so the separator
				// belongs to the section it ends; row counts from the section's first entry.
				object.section = numberOfSection;
				if (startIndex != -1) {
					object.row = i - startIndex;
				} else
					object.row = 0;
				// This is the index within this call's list; it matches the titleList index only
				// when titleList was empty beforehand.
				object.originPosition = i;
				this.titleList.add(object);
				// Only a bare "|" closes a section; "|Header" entries open one. After
				// ["|A","x","y","|"] the section is pos 0, count 3.
				if (title.equals("|")) {
					itemdescr descpair = new itemdescr();
					descpair.count = i - startIndex;
					descpair.pos = startIndex;
					sectionList.add(descpair);
					startIndex = -1;
					numberOfSection++;
				} else {
					if (startIndex == -1)
						startIndex = i;
				}
			}
		}
		// Records the last section when the list does not end with "|".
		if ((i != startIndex) && (startIndex != -1)) {
			itemdescr descpair = new itemdescr();
			descpair.count = i - startIndex;
			descpair.pos = startIndex;
			sectionList.add(descpair);
		}
		// The tail "|" gives the list a final spacer row and is counted by getCount.
		numberOfSection++;
		SettingItem tail = new SettingItem();
		tail.title = "|";
		tail.enabled = true;
		titleList.add(tail);
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View clickedView, int position, long id) {
		// The position indexes titleList directly; clicks on disabled items are dropped.
		SettingItem ref = (SettingItem) titleList.get(position);
		if (ref.enabled){
			onItemClick(ref);
		}
	}
	@Override
	public void onSwitch(CustomSwitch switchView, boolean checkedValue) {
		// The tag is the tagValue index set during parsing. The item is updated before the
		// subclass is notified.
		int index = ((Integer)switchView.getTag()).intValue();
		SettingItem object = titleList.get(index);
		object.switchValue = checkedValue;
		onSwitchChange(object, object.switchValue);
	}
	@Override
	public void onClick(View v) {
		// Only buttons bound in getView carry the Integer tag this cast expects.
		int index = ((Integer)v.getTag()).intValue();
		onButtonClick(titleList.get(index));
	}
	public SettingItem getItemObject(int index)
	{
		// Returns null for any out-of-range index instead of throwing.
		if (index >= 0 && index < titleList.size())
		{
			return titleList.get(index);
		}
		return null;
	}
	public SettingItem getItemObject(String key)
	{
		if (key == null)
			return null;
		// Linear scan; with duplicate keys the first match wins, and items with no key are never
		// matched.
		for (SettingItem object : titleList)
		{
			if (object.key != null && object.key.equals(key))
			{
				return object;
			}
		}
		return null;
	}
	public BaseActivity getActivity()
	{
		return this.parentActivity;
	}
	/**
	 * Resets the model only; the caller must notify the list to redraw.
	 */
	public void clear()
	{
		this.titleList.clear();
		this.sectionList.clear();
		this.numberOfSection = 0;
	}
	/**
	 * Like setItemTitle and setItemDetail below, this does not notify; visible rows change only
	 * after notifyDataSetChanged.
	 */
	public void setItemSwitch(String key, boolean switchrightView, boolean state)
	{
		SettingItem obj = getItemObject(key);
		if (obj != null)
		{
			obj.switchrightView = switchrightView;
			obj.switchValue = state;
		}
	}
	public void setItemTitle(String key, String title)
	{
		SettingItem obj = getItemObject(key);
		if (obj != null)
		{
			obj.title = title;
		}
	}
	/**
	 * Also sets the colour used when the description is shown as text.
	 */
	public void setItemDetail(String key, String detail, int descColor)
	{
		SettingItem obj = getItemObject(key);
		if (obj != null)
		{
			obj.description = detail;
			obj.descriptionColor = descColor;
		}
	
	}
	/**
	 * Returns false for a null or unknown key; only the first matching item changes.
	 */
	public boolean setItemEnabled(String key, boolean enabled, boolean resetView)
	{
		if (key == null)
			return false;
		boolean suc = false;
		for (SettingItem object : titleList)
		{
			if (object.key != null && object.key.equals(key))
			{
				object.enabled = enabled;
				suc = true;
				
				if (resetView == true)
				{
					notifyDataSetChanged();
				}
					
				break;
			}
		}
		return suc;
	}
	/**
	 * Bounds of one section: pos is the first row's index, count the number of rows up to its
	 * closing separator.
	 */
	static class itemdescr {
		public int count = 0;
		public int pos = 0;
	}
	// Called when an enabled item is clicked.
	public abstract void onItemClick(SettingItem objDesc);
	/**
	 * Called after switchValue already holds checkedValue.
	 */
	public abstract void onSwitchChange(SettingItem objDesc,
			boolean checkedValue);
	public abstract void onButtonClick(SettingItem objDesc);
	/**
	 * objDesc.description still holds the previous value; newValue is the text just entered.
	 */
	public abstract void onEditCompleted(SettingItem objDesc, String newValue);
	/**
	 * id is the option index, or -1 with a null value when nothing is selected; description is
	 * still the old value.
	 */
	public abstract void onComboBoxSelected(SettingItem objDesc, int id, String newValue);
	
	/**
	 * One row's model: layout flags, display values, and the current value kept in description.
	 */
	public static class SettingItem
	{
		/**
		 * The row currently showing this item, or null once that row was rebound to another item.
		 */
		public View view;
		public String key = null;
		public String iconImage = null;
		public String title = null;
		public int colorValue;
		public String btnTitle = null;
		public Bitmap iconbitmap = null;
		public Drawable iconDrawable = null;
		public int row;
		public int section;
		public int iconres = 0;
		public boolean switchrightView = false;
		public boolean switchValue = false;
		public boolean btnextendView = false;
		public boolean bSkipView = false;
		/**
		 * Index of this item in titleList, used as the switch and button tag.
		 */
		public int tagValue = 0;
		public boolean enabled = false;
		public boolean _bUpdateRealTime = false;
		public int originPosition;
		/**
		 * Doubles as the current value for edits and combo boxes, and is kept in sync by the
		 * watchers.
		 */
		public String description = "";
		public int descriptionColor  = 0;
		public Object userObject = null;
		/**
		 * OR of TYPE_* bits set through setTypeflag.
		 */
		public int type = 0;
		public String options = "";
		public boolean optParsed = false;
		/**
		 * opts is split from options on first bind, as marked by optParsed.
		 */
		public String[] opts;
		public boolean hasEdit()
		{
			return (type & TYPE_EDIT) == TYPE_EDIT;
		}
		public boolean isNumberEdit()
		{
			// Requires both bits, so TYPE_NUMBER alone does not count.
			return (type & (TYPE_EDIT | TYPE_NUMBER)) == (TYPE_EDIT | TYPE_NUMBER);
		}

		public boolean hasTime()
		{
			return (type & TYPE_TIME) == TYPE_TIME;
		}
		public boolean hasDateTime()
		{
			return (type & TYPE_DATETIME) == TYPE_DATETIME;
		}
		public boolean hasCombox()
		{
			return (type & TYPE_COMBOX) == TYPE_COMBOX;
		}
		/**
		 * Clears removeFlag bits first, then sets flag; e.g. type 0x1001 with setTypeflag(0x4,
		 * 0x1000) becomes 0x5, and a bit in both arguments ends up set.
		 */
		public void setTypeflag(int flag, int removeFlag)
		{
			
			type &= ~removeFlag;
			type |= flag;
		}
		public boolean hasDigit()
		{
			return (type & TYPE_DIGI) == TYPE_DIGI;
		}
		public boolean hasDesk()
		{
			return (type & TYPE_DESK) == TYPE_DESK;
		}
		public boolean hasScan()
		{
			return (type & TYPE_SCAN) == TYPE_SCAN;
		}
	}
	/**
	 * Keeps an edit's item in step with its text and owns the MultiEdit attached to that EditText.
	 */
	static class TextWatcherExt implements TextWatcher
	{

		SettingItem settingItem;
		MultiEdit me = null;
		public TextWatcherExt(EditText editText, int flag, SettingItem item)
		{
			settingItem = item;
			me = new MultiEdit(editText, flag);
			
		}
		/**
		 * Repoints to a new item and reattaches MultiEdit with the new flag when a row is
		 * recycled.
		 */
		public void rebind(EditText editText, int flag, SettingItem item)
		{
			settingItem = item;
			me.unsubClass();
			me.subClass(editText, flag);
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Stores the text so a later bind of the same item shows what was typed.
			settingItem.description = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

	}
	/**
	 * Keeps a combo box item's description equal to the chosen option; rebind repoints it on row
	 * reuse.
	 */
	static class ExtSpinnerWatcher implements AdapterView.OnItemSelectedListener
	{

		SettingItem settingItem;
		public ExtSpinnerWatcher(SettingItem item)
		{	
			settingItem = item;
		}
		public void rebind(SettingItem item)
		{
			settingItem = item;
		}

		@Override
		public void onItemSelected(AdapterView<?> parentView, View selectedView, int selectedPosition,
				long id) {
			// opts must already be parsed, which getView ensures before attaching the spinner
			// adapter.
			settingItem.description = settingItem.opts[selectedPosition];
		}

		@Override
		public void onNothingSelected(AdapterView<?> parentView) {
		}

	}
}
