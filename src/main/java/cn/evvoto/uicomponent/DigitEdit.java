/*
 * An EditText whose three constructors each attach a DigitSubClass. When the app's soft-keyboard
 * setting is on, tapping the field opens a digit-input dialog instead of the system keyboard.
 */
package cn.evvoto.uicomponent;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class DigitEdit extends AppCompatEditText {
    DigitSubClass dsc;

    public DigitEdit(Context context) {
        super(context);
        dsc = new DigitSubClass();
        dsc.init(this);
    }

    public DigitEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        dsc = new DigitSubClass();
        dsc.init(this);
    }

    public DigitEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dsc = new DigitSubClass();
        dsc.init(this);
    }

}
