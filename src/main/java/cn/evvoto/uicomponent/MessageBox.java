/*
 * Builds a custom alert dialog from the msgbox layout: construction inflates the view and hides
 * all three buttons and the extra icon, the chained setters fill in title, text, a type icon, an
 * extra icon and buttons, and show() wraps the view in a fresh Dialog. Each button that is given a
 * title becomes visible and, when clicked, dismisses that dialog before calling its listener with
 * a fixed index. show() must run before any button click or getDialog() result is usable, since
 * _parentDialog is only created there.
 */
package cn.evvoto.uicomponent;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.evvoto.cateringsaas_tablet.R;

public class MessageBox {
    /**
     * Type codes accepted by setType; any other value matches no case and leaves the left icon as
     * the layout defines it.
     */
    public  static final int Information = 0;
    public  static final int Warning = 1;
    public  static final int Error = 2;
    public  static final int Success = 3;
    public  static final int Question = 4;
    public  static final int Denied = 5;
    /**
     * Created anew on every show() and null until then, so dismiss() checks it and getDialog()
     * returns null before the first show().
     */
    Dialog _parentDialog = null;
    Activity mActivity = null;

    View rootView = null;
    Button btnOk;
    Button btnCancel;
    Button btnNeg;
    ImageView licon;
    TextView title;
    ImageView icon;
    TextView content;

    public MessageBox(Activity activity) {
        init(activity);
    }

    public MessageBox(Fragment fragment) {
        init(fragment.getActivity());
    }

    void init(Activity activity) {
        mActivity = activity;
        // Inflated with no parent so the same view can be attached to whichever Dialog show()
        // creates.
        rootView = mActivity.getLayoutInflater().inflate(R.layout.msgbox, null);
        btnOk = (Button) rootView.findViewById(R.id.btnOk);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
        btnNeg = (Button) rootView.findViewById(R.id.btnNeg);
        title = rootView.findViewById(androidx.loader.R.id.title);
        content = rootView.findViewById(androidx.preference.R.id.content);
        icon = rootView.findViewById(androidx.loader.R.id.icon);
        licon = rootView.findViewById(R.id.licon);

        // Buttons and the extra icon start hidden and only the setters below reveal them, so a box
        // with no button setter called shows no buttons; licon is not hidden here.
        btnOk.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        btnNeg.setVisibility(View.GONE);
        icon.setVisibility(View.GONE);
    }

    public MessageBox setTitle(CharSequence title) {
        this.title.setText(title);
        return this;
    }

    /**
     * Picks a drawable for licon and makes it visible; for example setType(Warning) shows the
     * warning drawable, while setType(9) changes nothing.
     */
    public MessageBox setType(int type) {
        switch (type) {
            case Information:
                this.licon.setImageResource(R.drawable.baseline_info_64);
                this.licon.setVisibility(View.VISIBLE);
                break;
            case Warning:
                this.licon.setImageResource(R.drawable.baseline_warning_64);
                this.licon.setVisibility(View.VISIBLE);
                break;
            case Error:
                this.licon.setImageResource(R.drawable.baseline_error_64);
                this.licon.setVisibility(View.VISIBLE);
                break;
            case Success:
                this.licon.setImageResource(R.drawable.baseline_check_circle_64);
                this.licon.setVisibility(View.VISIBLE);
                break;
            case Question:
                this.licon.setImageResource(R.drawable.baseline_help_24);
                this.licon.setVisibility(View.VISIBLE);
                break;
            case Denied:
                this.licon.setImageResource(R.drawable.baseline_remove_circle_24);
                this.licon.setVisibility(View.VISIBLE);
                break;
        }
        return this;
    }

    public MessageBox setIcon(int icon) {
        this.icon.setImageResource(icon);
        this.icon.setVisibility(View.VISIBLE);
        return this;
    }

    public MessageBox setContent(CharSequence content) {
        this.content.setText(content);
        return this;
    }

    /**
     * A null title leaves the button hidden and without a click handler, so callers can pass null
     * to omit it. The listener receives index 0; the negative and neutral variants below pass 1
     * and 2.
     */
    public MessageBox setPositiveButton(CharSequence title, final DialogInterface.OnClickListener listener) {
        if (title == null) return this;
        btnOk.setVisibility(View.VISIBLE);
        btnOk.setText(title);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal runs before the listener, so a listener that opens another box does so
                // while this one is already closing.
                _parentDialog.dismiss();
                if (listener != null)
                    listener.onClick(_parentDialog, 0);
            }
        });
        return this;
    }
    public MessageBox setNegativeButton(CharSequence title, final DialogInterface.OnClickListener listener) {
        if (title == null) return this;
        btnNeg.setVisibility(View.VISIBLE);
        btnNeg.setText(title);
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _parentDialog.dismiss();
                if (listener != null)
                    listener.onClick(_parentDialog, 1);
            }
        });
        return this;
    }
    /**
     * The neutral button is backed by the btnCancel view.
     */
    public MessageBox setNeutralButton(CharSequence title, final DialogInterface.OnClickListener listener) {
        if (title == null) return this;
        btnCancel.setVisibility(View.VISIBLE);
        btnCancel.setText(title);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _parentDialog.dismiss();
                if (listener != null)
                    listener.onClick(_parentDialog, 2);
            }
        });
        return this;
    }

    /**
     * Unchecked cast: the caller's target type decides T, so asking for the wrong view type fails
     * with ClassCastException at the call site.
     */
    public  <T extends View> T findViewById(int id)
    {
        return (T) rootView.findViewById(id);
    }

    /**
     * The argument decides whether the back key can cancel the dialog; the buttons dismiss it
     * either way.
     */
    public void show(boolean _cancancel) {
        _parentDialog = new Dialog(mActivity, 0);
        Window window = _parentDialog.getWindow();
        _parentDialog.setCancelable(_cancancel);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Detaching from an earlier dialog lets show() be called again on the same box, because
        // setContentView rejects a view that already has a parent.
        if (rootView.getParent() instanceof ViewGroup)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        _parentDialog.setContentView(rootView, params);
        _parentDialog.show();
        // Window tweaks follow show(); the transparent background lets the layout draw its own
        // shape, and dimAmount 0 with FLAG_DIM_BEHIND keeps the dim flag set while drawing no
        // visible dimming.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.0f;
        window.setAttributes(windowParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public Dialog getDialog() {
        return _parentDialog;
    }

    public  void dismiss()
    {
        // Does nothing before show() has created the dialog.
        if (_parentDialog!=null){
            _parentDialog.dismiss();
        }
    }
}
