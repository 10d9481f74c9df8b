/*
 * Turns an EditText into a scan field: init sets its input type to TYPE_NULL and installs this
 * object as its click, focus and key listener. A second click within a second enables normal text
 * input, losing focus returns to TYPE_NULL, and an Enter key-down calls onScanEOLListener. uninit
 * removes the listeners and restores text input.
 */
package cn.evvoto.uicomponent;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.evvoto.database.CheckSumFactory;

public class ScanSubClass implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener{
    EditText view;
    /**
     * Caller's focus listener, called after this class handles the change, since the view's own
     * slot holds this object.
     */
    View.OnFocusChangeListener blis = null;
    onScanEOLListener listener = null;

    public interface onScanEOLListener{
        void onDone();
    }

    /**
     * Always returns null.
     */
    public ScanSubClass uninit()
    {
        view.setOnKeyListener(null);
        view.setHint("");
        view.setOnFocusChangeListener(null);
        view.setOnClickListener(null);
        view.setInputType(InputType.TYPE_CLASS_TEXT);
        view.setFocusableInTouchMode(true);
        return null;
    }

    public void setScanListener(onScanEOLListener holder) {
        this.listener = holder;

    }

    public EditText getView() {
        return view;
    }

    void init( EditText view )
    {
        this.view = view;
        view.setInputType(InputType.TYPE_NULL);
        this.view.setOnClickListener(this);
        this.view.setOnFocusChangeListener(this);
        this.view.setHint("点击扫描");
        this.view.setOnKeyListener(this);
    }

    public void setOnFocusChangeListener( View.OnFocusChangeListener listener)
    {
        blis = listener;
    }

    @Override
    public void onClick(View view) {
        long t = CheckSumFactory.currentTimeMillis();
        // Clicks more than 1000 ms apart only show the scan hint, plus a toast while in scan mode;
        // a second click within that time enables text input and requests focus.
        if( t - lastClick > 1000 ) {
            lastClick = t;
            this.view.setHint("请扫描输入...");
            this.view.setHintTextColor(0xFF0000FF);
            if( this.view.getInputType() == InputType.TYPE_NULL )
                Toast.makeText(this.view.getContext(),"双击显示软键盘...", Toast.LENGTH_LONG).show();
        }else
        {
            lastClick = t;
            this.view.setHint("");
            this.view.setInputType(InputType.TYPE_CLASS_TEXT );
            this.view.requestFocus();
        }
    }
    long lastClick = 0;
    @Override
    public void onFocusChange(View view, boolean b) {
        // Losing focus always returns to scan mode; gaining it in scan mode clears old text before
        // a new scan.
        if( b == false )
        {
            this.view.setInputType(InputType.TYPE_NULL);
            this.view.setHint("点击扫描");
            this.view.setHintTextColor(0xFF7F7F7F);
        }else {
            if( this.view.getInputType() == InputType.TYPE_NULL ) {
                this.view.setText("");
                this.view.setHint("请扫描输入...");
                this.view.setHintTextColor(0xFF0000FF);
                this.view.requestFocus();
            } else
                this.view.setHint("");
        }

        if( blis != null ) {
            blis.onFocusChange(this.view,b);
        }
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        if( listener != null )
        {
            // Consumes only the Enter key-down, and only when a listener is set; other keys pass
            // through.
            if( i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                listener.onDone();
                return true;
            }
        }
        return false;
    }
}
