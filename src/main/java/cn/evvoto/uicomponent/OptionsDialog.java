/*
 * Shows an option-picking dialog over the advance_options layout, with rows supplied by
 * OptionAdapter. In edit mode the user can add new options and Done hands the adapter's full
 * result to the listener; otherwise a searchable text field suggests phrases gathered from cached
 * dish additions, and Done first checks required options, then returns the selected options joined
 * with the typed text. The constructors only build the view; show() creates the non-cancelable
 * Dialog, and Done and Cancel close it through dismiss().
 */
package cn.evvoto.uicomponent;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.evvoto.appdata.OptionAdapter;
import cn.evvoto.appdata.Util;
import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.database.LocalCacher;

import com.toptoche.searchablespinnerlibrary.SearchableEditText;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class OptionsDialog {

    Dialog _parentDialog = null;
    FragmentActivity mActivity = null;

    View rootView = null;
    ListView advOptions = null;
    Button btnDone;
    Button btnCancel;
    Button btnnewopt = null;
    OptionAdapter _adapter = null;
    /**
     * Receives the result string once per successful Done, before the dialog closes.
     */
    OptionsDialog.onDoneListener _listener = null;
    SearchableEditText btnsimpleopt;
    /**
     * Chooses between editing the option list and choosing from it; set once in init.
     */
    boolean beditMode = false;

    public OptionsDialog(FragmentActivity activity, String title, String selectedJsonStr, OptionsDialog.onDoneListener listener, boolean bEditMode) {
        JSONArray selected = null;
        try {
            // A malformed string leaves selected null, and the adapter is built with null.
            selected = new JSONArray(selectedJsonStr);
        } catch (Exception e) {
            // invalid JSON leaves the selection empty
        }
        init(activity, title, selected, listener, bEditMode);
    }

    public OptionsDialog(FragmentActivity activity, String title, JSONArray selected, OptionsDialog.onDoneListener listener, boolean bEditMode) {
        init(activity, title, selected, listener, bEditMode);
    }

    public <T extends View> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    public void init(FragmentActivity activity, String title, JSONArray selected, OptionsDialog.onDoneListener listener, boolean bEditMode) {
        _listener = listener;
        mActivity = activity;
        rootView = mActivity.getLayoutInflater().inflate(R.layout.advance_options, null);
        advOptions = (ListView) findViewById(R.id.advOptions);
        beditMode = bEditMode;
        TextView tv = findViewById(R.id.textView46);
        tv.setText(title);
        _adapter = new OptionAdapter(activity, selected, beditMode);
        advOptions.setAdapter(_adapter);
        btnDone = (Button) findViewById(R.id.btnDone);
        btnsimpleopt = findViewById(R.id.btnsimpleopt);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnnewopt = (Button) findViewById(R.id.btnnewopt);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionDone();
            }
        });
        if (beditMode) {
            btnnewopt.setVisibility(View.VISIBLE);
            // INVISIBLE hides the free-text area while keeping its space in the layout.
            findViewById(R.id.cus_option).setVisibility(View.INVISIBLE);
        } else {
            btnnewopt.setVisibility(View.GONE);
            findViewById(R.id.cus_option).setVisibility(View.VISIBLE);

            // Suggestions come from each cached object's description, split on semicolons and
            // trimmed, with empties and repeats dropped in first-seen order; for example "Spicy;
            // No ice" then "No ice;Less salt" give Spicy, No ice, Less salt. A null cache leaves
            // the suggestion list empty.
            JSONArray allAddiEdits = LocalCacher.get_all_dish_addition();
            ArrayList<String> list = new ArrayList<>();
            if (allAddiEdits != null) {
                // The set gives quick duplicate checks while the list keeps the order handed to
                // the search field.
                Set<String> existItem = new HashSet<>();
                for (int i = 0; i < allAddiEdits.length(); i++) {
                    JSONObject jo = allAddiEdits.optJSONObject(i);
                    if (jo != null) {
                        String description = jo.optString("description");
                        if (!TextUtils.isEmpty(description)) {
                            String[] _splits = description.split(";");
                            if (_splits != null && _splits.length > 0) {
                                for (String e : _splits) {
                                    String _e = e.trim();
                                    if (!TextUtils.isEmpty(_e) && !existItem.contains(_e)) {
                                        existItem.add(_e);
                                        list.add(_e);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            btnsimpleopt.setAdapter(list.toArray(new String[0]));
        }
        // Bound in both modes but only reachable in edit mode, where the button is visible.
        btnnewopt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for a new option name; an empty name raises an alert, and addNewItem
                // returning false is reported as an option that already exists.
                DynamicUi.showEditDialog(mActivity, "请输入选项名称", "", new DynamicUi.OnClickObjectListener() {
                    @Override
                    public void onClick(String text) {
                        if (!TextUtils.isEmpty(text)) {
                            boolean bret = _adapter.addNewItem(text);
                            if (bret == false) {
                                Util.Critical(mActivity, "注意", "此选项已存在!", "好", null, null,null,
                                        true
                                );
                            }
                        } else {
                            Util.Critical(mActivity, "注意", "选项名称不能为空!", "好", null, null,null,
                                    true
                            );
                        }
                    }

                    // Numeric input is not used by this prompt.
                    @Override
                    public void onClick(float number) {

                    }
                }, 1, 64);
            }
        });
    }

    /**
     * In choose mode an unchecked required option, as reported by the adapter, raises an alert and
     * returns early, so the dialog stays open for reselection and the listener is not called.
     */
    private void onOptionDone() {
        if (beditMode) {
            String result = _adapter.getResult();
            _listener.onDone(result);
        } else {
            String optName = _adapter.getUncheckedMustOptions();
            if (optName != null) {
                Util.Critical(mActivity, "注意", optName + " 是必选项!", "重新选择", null, null,null,
                        true
                );
                return;
            }
            String result = _adapter.getSelectedResult();
            String sresult = String.valueOf(btnsimpleopt.getText());
            // The semicolon joins selection and typed text even when either is empty: "Spicy" plus
            // typed "No ice" gives "Spicy;No ice", and nothing typed gives "Spicy;".
            _listener.onDone(result + ";" + sresult);
        }
        // Closes only after the listener has received the result.
        dismiss();
    }

    private void onCancel() {
        dismiss();
    }

    public void show() {
        _parentDialog = new Dialog(mActivity, 0);
        Window window = _parentDialog.getWindow();
        // Not cancelable, so the back key does nothing and only Done or Cancel close it.
        _parentDialog.setCancelable(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        _parentDialog.setContentView(rootView, params);

        _parentDialog.show();
        // Applied after show(): transparent background for the layout's own shape, and zero dim
        // amount with the dim flag set, so nothing behind is visibly darkened.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.0f;
        window.setAttributes(windowParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void dismiss() {
        // Does nothing before show() has created the dialog.
        if (_parentDialog != null) {
            _parentDialog.dismiss();
        }
    }

    /**
     * Callback for Done; edit mode passes the adapter's full result, choose mode passes selection
     * and typed text joined by a semicolon.
     */
    public interface onDoneListener {
        void onDone(String result);
    }
}
