/*
 * Edit text for scanner input: each constructor hands the view to a new ScanSubClass, which turns
 * off typed input until a quick second click and reports Enter presses.
 */
package cn.evvoto.uicomponent;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class ScanEditText extends AppCompatEditText {

    /**
     * The holder is called on each Enter key-down.
     */
    public void setScanListener(ScanSubClass.onScanEOLListener holder) {
        ssc.setScanListener(holder);

    }

    ScanSubClass ssc;

    public ScanEditText(Context context) {
        super(context);
        ssc = new ScanSubClass();
        ssc.init(this);
    }

    public ScanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        ssc = new ScanSubClass();
        ssc.init(this);
    }

    public ScanEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ssc = new ScanSubClass();
        ssc.init(this);
    }
}
