/*
 * An EditText that acts as a desk picker. Each constructor hands the view to a DeskEditSubClass,
 * which blocks typing and opens a desk selector on click; the public methods forward to that
 * helper.
 */
package cn.evvoto.uicomponent;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class DeskEdit extends androidx.appcompat.widget.AppCompatEditText {
	DeskEditSubClass des;

	public DeskEdit(Context context) {
		super(context);
		des = new DeskEditSubClass();
		des.init(this);
	}

	public DeskEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		des = new DeskEditSubClass();
		des.init(this);
	}

	public DeskEdit(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		des = new DeskEditSubClass();
		des.init(this);
	}

	public void setFlags(int flags) {
		des.setFlags(flags);
	}

	public void setDefault(String sz) {
		des.setDefault(sz);
	}

	public int getDeskNo() {
		// -1 when nothing has been chosen since creation or the last reset.
		return des.getDeskNo();
	}
	
	public void reset() {
		des.reset();
	}
}
