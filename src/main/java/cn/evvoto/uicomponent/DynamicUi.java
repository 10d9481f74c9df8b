/*
 * Static helpers that build one-off FMDialog pop-ups. There are four kinds: a free-text editor, a
 * searchable pick-or-type field, quantity pickers for serving or returning an order line, and an
 * advance-payment digit input. Results go back through OnClickObjectListener, or through a
 * View.OnClickListener called with null. The two quantity dialogs validate the entry against total
 * and write the change through LocalCacher before notifying the caller.
 */
package cn.evvoto.uicomponent;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.evvoto.appdata.Util;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.utils._Utils;

import com.toptoche.searchablespinnerlibrary.SearchableEditText;
import com.welderen.utils.Utils;

public class DynamicUi {
    /**
     * A class with empty methods rather than an interface, so a caller overrides only the overload
     * it needs.
     */
    public static class OnClickObjectListener {
        public void onClick(String text) {}
        public void onClick(float value) {}
    }

    /**
     * textType is an InputType value for the search field. Confirming passes the field text as
     * typed, which need not be one of items.
     */
    public static void showSpinnerEditDialog(Activity activity, final String msg, final String[] items, final OnClickObjectListener listener, int textType) {
        final FMDialog dialog = new FMDialog(activity);
        final SearchableEditText spinner = new SearchableEditText(activity);
        dialog.setTitle(msg);
        dialog.setView(spinner);
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(spinner.getText().toString());
            }
        });

        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, items));
        spinner.setTitle(msg);
        spinner.setInputType(textType);
        spinner.setIMEOption(EditorInfo.IME_ACTION_DONE);
        spinner.setIconified(false);
        spinner.setPositiveButton("好");

        dialog.show();
    }

    /**
     * length above 0 caps the entered characters; 0 or less leaves no limit.
     */
    public static void showEditDialog(Activity activity, final String msg, String text, final OnClickObjectListener listener, int textType, final int length) {
        final FMDialog dialog = new FMDialog(activity);
        final EditText editor = new EditText(activity);
        dialog.setTitle(msg);
        dialog.setView(editor);
        dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(editor.getText().toString());
            }
        });

        editor.setText(text);
        editor.setInputType(textType);
        if (length > 0) {
            editor.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(length)
            });
        }
        dialog.show();
    }

    /**
     * total is the most that may be served. The list offers whole numbers 1 to (int) total, but a
     * typed decimal up to total is also accepted.
     */
    public static void showSpinnerDialog(Activity activity, String name, final double total, final long menuid, final long orderid, final View.OnClickListener listener) {
        final FMDialog dialog = new FMDialog(activity);
        final SearchableEditText spinner = new SearchableEditText(activity);
        dialog.setTitle("选择商品数量:" + name);
        dialog.setView(spinner);
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("商品", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String num = spinner.getText().toString();
                double dnum = Utils.getDoubleValue(num);
                // Accepts only 0 < dnum <= total: with total 3, "3" passes while "0" and "4" are
                // rejected. On rejection an alert is shown and neither the cache nor the listener
                // is touched.
                if (!(dnum <= total && dnum > 0)) {
                    Util.Critical(activity, "注意", "商品数量不正确", "重新编辑", null, null, null, false);
                    return;
                }

                // The new served amount is the line's mycomplete now (a sync may have moved the
                // earlier serves to complete) plus dnum, e.g. 2 + 1.5 = 3.5.
                LocalCacher.serverDishes(orderid, menuid, Utils.getDoubleValue(LocalCacher.dishesMenu_getMenu(menuid).optString("mycomplete")) + dnum);
                // Called with null after the cache update, so the caller can refresh from the new
                // data.
                listener.onClick(null);
                dialog.dismiss();
            }
        });

        // The cast truncates: total 3.5 lists 1, 2, 3, and a total below 1 gives an empty list,
        // though typing a value is still possible.
        int totalInt = (int) total;
        String[] data = new String[totalInt];
        for (int a=0; a<totalInt; a++) data[a] = (a + 1) + "";

        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, data));
        spinner.setTitle("编辑或选择商品数量");
        spinner.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        spinner.setIMEOption(EditorInfo.IME_ACTION_DONE);
        spinner.setIconified(false);
        spinner.setPositiveButton("好");

        dialog.show();
    }

    /**
     * retreat is the quantity already returned. count and singleprice are passed through unchanged
     * to LocalCacher.backDishes.
     */
    public static void showSpinnerBackDialog(Activity activity, final double total, final long menuid, final double count, final double singleprice, final double retreat, final View.OnClickListener listener) {
        final FMDialog dialog = new FMDialog(activity);
        final SearchableEditText spinner = new SearchableEditText(activity);
        dialog.setTitle("选择退货数量");
        dialog.setView(spinner);
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("退货", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String num = spinner.getText().toString();
                double dnum = Utils.getDoubleValue(num);
                if (!(dnum <= total && dnum > 0)) {
                    Util.Critical(activity, "注意", "退货数量不正确", "重新编辑", null, null, null, false);
                    return;
                }

                // The new returned total is retreat plus this entry, for example 1 + 2 = 3.
                LocalCacher.backDishes(menuid, count, singleprice, retreat + dnum);
                listener.onClick(null);
                dialog.dismiss();
                // Records only this entry's dnum, after the dialog has been dismissed.
                LocalCacher.addToBackRetreat(activity, menuid, dnum);
            }
        });

        int totalInt = (int) total;
        String[] data = new String[totalInt];
        for (int a=0; a<totalInt; a++) data[a] = (a + 1) + "";

        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, data));
        spinner.setTitle("编辑或选择退货数量");
        spinner.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        spinner.setIMEOption(EditorInfo.IME_ACTION_DONE);
        spinner.setIconified(false);
        spinner.setPositiveButton("好");

        dialog.show();
    }

    /**
     * Uses a decimal-number input that starts empty.
     */
    public static void showAdvanceChargeDialog(final Activity activity, final OnClickObjectListener listener, String value, int type, int length) {
        _Utils.showDigiInput(activity, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, "输入预付款", "", "好", new _Utils.OnDigitalClick() {
            @Override
            public boolean onClickOk(DialogInterface dialog, TextView textView, String input) {
                // The String overload receives every confirmed entry, including one rejected
                // below; the float overload runs only when the value is 0 or more.
                listener.onClick(input);
                float value = Utils.getFloatValue(input);
                if(value < 0) {
                    Util.Critical(activity, "提示", "预付金额填写不正确", "重填", null, null, null, false);
                    return false;
                }
                listener.onClick(value);
                return true;
            }
        });
    }
}
