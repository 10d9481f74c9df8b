/*
 * A TextView that acts as a read-only date-time field. Every constructor hands the view to a
 * DateTimeSubClass, which fills the text from the last value remembered for this view's id and
 * opens picker dialogs on click; the public methods forward to that helper.
 */
package cn.evvoto.uicomponent;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class DateTimeEdit extends TextView {
	/**
	 * Created in each constructor before init, so it is set once construction returns.
	 */
	DateTimeSubClass dsc;

	public DateTimeEdit(Context context) {
		super(context);
		dsc = new DateTimeSubClass();
		dsc.init(this);
	}

	public DateTimeEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		dsc = new DateTimeSubClass();
		dsc.init(this);
	}

	public DateTimeEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		dsc = new DateTimeSubClass();
		dsc.init(this);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public DateTimeEdit(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		dsc = new DateTimeSubClass();
		dsc.init(this);
	}

	public void setOnlyTime(boolean bOnlyTime) {
		// Switches between the HH:mm and full patterns and reformats the remembered value for this
		// id.
		dsc.setOnlyTime(bOnlyTime, this);
	}

	/**
	 * Sets the text each time it is called, over the remembered value. Returns true.
	 */
	public boolean setDefault(String s) {
		return dsc.setDefault(s);
	}

	public void setDateTimeMillis(long ms) {
		dsc.setDateTimeMillis(ms);
	}
	public long getDateTimeMillis() {
		// Parsed from the shown text, so it carries only the pattern's precision and is 0 when the
		// text does not parse.
		return dsc.getDateTimeMillis();
	}

	public void setListener(DateTimeSubClass.OnDateTimeChangeListener l) {
		dsc.setListener(l);
	}
}
