/*
 * Turns a TextView into a date-time field that takes no typing. init fills the text from a static
 * per-id history, falling back to the current time, and makes clicks open a DatePickerDialog and
 * then a TimePickerDialog, or only the time dialog in time-only mode. The chosen moment is written
 * back as text in szpattern, stored in the history under the view's id and passed to the listener.
 * getDateTimeMillis reads the value back by parsing that text.
 */
package cn.evvoto.uicomponent;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.utils._Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DateTimeSubClass implements View.OnClickListener {
	TextView   view;
	/**
	 * Used both to format and to parse, so text and millis round-trip only at this pattern's
	 * precision.
	 */
	String szpattern = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Shared by all instances and keyed by view id, so views with the same id, including views
	 * without one, show and overwrite the same value.
	 */
	static Map<Integer, Long> _histroies = new HashMap<Integer, Long>();
	public interface OnDateTimeChangeListener {
		public void OnDateTimeChange(long millis);
	}
	OnDateTimeChangeListener listener = null;
	public TextView getView() {
		return view;
	}
	public void setListener(OnDateTimeChangeListener l) {
		listener = l;
	}
	
	boolean bOnlyTime = false;
	public void setOnlyTime(boolean bOnlyTime, TextView v) {
		this.bOnlyTime = bOnlyTime;
		// Calls init again so the text is reformatted in the new pattern.
		szpattern = bOnlyTime ? "HH:mm" : "yyyy-MM-dd HH:mm:ss";
		init(v);
	}
	/**
	 * Leaves the history untouched; if s does not match szpattern, later parsing returns 0.
	 */
	public boolean setDefault(String s) {
		view.setText(s);
		return true;
	}
	void init(TextView v) {
		this.view = v;
		int hashCode = v.getId();
		Long lt = _histroies.get(hashCode);
		if(lt == null) {
			// The first sighting of an id seeds it with the current time.
			lt = CheckSumFactory.currentTimeMillis();
			_histroies.put(hashCode, lt);
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat(szpattern);
		String szDate = sdf.format(new Date(lt));
		view.setText(szDate);
		// With no touch focus and no input type, taps go to onClick instead of bringing up a
		// keyboard.
		view.setFocusableInTouchMode(false);
		v.setOnClickListener(this);
		v.setInputType(InputType.TYPE_NULL);
	}

	@Override
	public void onClick(View arg0) {
		datePickerDialog(view);
	}

	private void datePickerDialog(final TextView v) {
		// Unparsable text yields 0, so the dialogs open at the epoch in local time.
		long ms = StrToMillion(v.getText().toString());
		Calendar instance = Calendar.getInstance();
		instance.clear();
		instance.setTimeInMillis(ms);
		int year = instance.get(Calendar.YEAR);
		int month = instance.get(Calendar.MONTH);
		int day = instance.get(Calendar.DAY_OF_MONTH);

		final int hours = instance.get(Calendar.HOUR_OF_DAY);
		final int minute = instance.get(Calendar.MINUTE);
		// Seconds are carried through unchanged, because the pickers cannot edit them.
		final int second = instance.get(Calendar.SECOND);
		
		// Time-only mode skips the date dialog and keeps the date parsed from HH:mm text, which is
		// 1970-01-01.
		if(!bOnlyTime) {

			DatePickerDialog dialog = new DatePickerDialog(view.getContext(),
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
							timePickerDialog(v, year, month, dayOfMonth, hours, minute, second);
						}
					}, year, month, day);
			dialog.show();
		} else
			timePickerDialog(v, year, month, day, hours, minute, second);
	}

	private void timePickerDialog(final TextView v, final int year, final int month, final int day, int hours, int minute, final int second) {
		// The final true argument selects a 24-hour picker.
		TimePickerDialog tp = new TimePickerDialog(view.getContext(), new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
				Calendar instance = Calendar.getInstance();
				// clear() zeroes milliseconds and the other fields, so only the picked values
				// count.
				instance.clear();
				instance.set(year, month, day, hourOfDay, minute, second);
				long ms = instance.getTimeInMillis();
				v.setText(getDateTime(ms));
				if(listener != null)
					listener.OnDateTimeChange(ms);
			}
		}, hours, minute, true);
		tp.show();
	}

	private String getDateTime(long ms) {
		SimpleDateFormat sdf = new SimpleDateFormat(szpattern);
		// Remembers ms under the view id, so a later init of any view with that id shows this
		// value.
		_histroies.put(view.getId(), ms);
		return sdf.format(new Date(ms));
	}

	private long StrToMillion(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat(szpattern);
		try {
			return sdf.parse(date).getTime();
		} catch (ParseException e) {
			_Utils.PrintStackTrace(e);
		}
		return 0;
	}

	public long getDateTimeMillis() {
		// Example: in HH:mm mode, setDateTimeMillis with 12:34:56 on any day reads back as
		// 12:34:00 on 1970-01-01, local time.
		return StrToMillion(view.getText().toString());
	}
	
	public void setDateTimeMillis(long ms) {
		view.setText(getDateTime(ms));
	}
	
	/**
	 * Restores typing and click-free behaviour, and always returns null.
	 */
	public DateTimeSubClass uninit() {
		view.setInputType(InputType.TYPE_CLASS_TEXT);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnClickListener(null);
		return null;
	}
}
