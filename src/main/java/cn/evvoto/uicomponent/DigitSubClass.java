/*
 * Attaches digit-dialog input to an EditText. init checks Setting.isUseSoftKeyboard() once. When
 * it is on, init makes the field non-focusable and handles its clicks. onClick opens
 * _Utils.showDigiInput, seeded with the field's hint and text, and writes the confirmed text back.
 * uninit removes the click handler and restores focusability.
 */
package cn.evvoto.uicomponent;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.evvoto.appdata.Setting;
import cn.evvoto.utils._Utils;

public class DigitSubClass implements View.OnClickListener {
    EditText view;
    public EditText getView() {
        return view;
    }

    void init(EditText v) {
        view = v;
        if (Setting.isUseSoftKeyboard()) {
            // Without focus the system keyboard is not raised, so a tap reaches onClick.
            view.setFocusable(false);
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        CharSequence hint = view.getHint();
        CharSequence text = view.getText();
        String hintString = (!TextUtils.isEmpty(hint)) ? hint.toString() : "";
        String textString = (!TextUtils.isEmpty(text)) ? text.toString() : "";

        // The field's context must be an Activity, or this cast throws.
        _Utils.showDigiInput((Activity) view.getContext(), view.getInputType(),
                "请输入" + hintString, textString, "好",
                new _Utils.OnDigitalClick() {
                    @Override
                    public boolean onClickOk(DialogInterface di, TextView view, String text) {
                        // Writes to the outer field, not to the callback's TextView parameter,
                        // which shadows it.
                        DigitSubClass.this.view.setText(text);
                        return true;
                    }
                });
    }

    public DigitSubClass uninit() {
        view.setOnClickListener(null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Returns null so a caller can write dsc = dsc.uninit() to drop the reference.
        return null;
    }
}
