/*
 * Keypad dialog for entering an order in two steps: a dish number looked up in the supplied map,
 * then a quantity passed to onQuickInputListener. Every keypad button, enter and dot included,
 * goes to onHelperInput, which edits input_buffer and the step and flag fields; updateHelpDisplay
 * then rewrites the help line and, in the first step, resolves prepare_dish from the number typed
 * so far. Enter moves step 0 to step 1 with a default quantity of 1, and in step 1 submits and
 * resets on success. show builds a fresh borderless dialog around the same inflated panel each
 * time.
 */
package cn.evvoto.uicomponent;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.media.SoundMgr;

import com.welderen.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 快速点菜输入控件
 */
public class QuickInput {
    View view;
    Dialog _parentDialog = null;

    /**
     * Maps a dish number to a JSON object read for name, unit and price; the constructor replaces
     * this empty map with the caller's.
     */
    Map<Integer, JSONObject> input_dish_list = new HashMap<Integer, JSONObject>();
    String input_buffer = "";
    /**
     * Dish matching the current number, set by updateHelpDisplay in step 0 and cleared on submit
     * or reset.
     */
    JSONObject prepare_dish = null;

    /**
     * True while the last key was the dot; the dot key then reads C and enter cancels the whole
     * entry.
     */
    boolean bdot_pressed = false;
    /**
     * True while the quantity is the prefilled 1, so the next digit other than 0 replaces it.
     */
    boolean bDefault = false;
    /**
     * 0 while typing the dish number, 1 while typing the quantity.
     */
    int _input_step = 0;
    Activity mActivity;

    public QuickInput(Activity mActivity, Map<Integer, JSONObject> input_dish_list) {
        this.input_dish_list = input_dish_list;
        this.mActivity = mActivity;
        view = mActivity.getLayoutInflater().inflate(R.layout.quickinput, null);

        // btnshowkbd2 closes the dialog; each other listed button goes to onHelperInput, which
        // reads the button's label.
        findViewById(R.id.btnshowkbd2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onHelperInput(v);
            }
        });
        findViewById(R.id.button5).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onHelperInput(v);
            }
        });
        findViewById(R.id.button6).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onHelperInput(v);
            }
        });
        findViewById(R.id.button7).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onHelperInput(v);
            }
        });
        findViewById(R.id.button10).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onHelperInput(v);
            }
        });
        findViewById(R.id.btn_dot).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onHelperInput(v);
            }
        });
        findViewById(R.id.button18).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onHelperInput(v);
            }
        });
        findViewById(R.id.button17).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onHelperInput(v);
            }
        });
        findViewById(R.id.button16).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onHelperInput(v);
            }
        });
        findViewById(R.id.button14).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onHelperInput(v);
            }
        });
        findViewById(R.id.button13).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onHelperInput(v);
            }
        });
        findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onHelperInput(v);
            }
        });


    }

    /**
     * Fails for a quantity at or below zero or with no listener; otherwise the listener's answer
     * decides whether the entry is reset.
     */
    boolean submit_helper() {
        double qty = Utils.getDoubleValue(input_buffer);
        if (qty <= 0.0)
            return false;

        if (listener != null)
            return listener.onAdditem(prepare_dish, qty);
        else
            return false;
    }

    public void setListener(onQuickInputListener listener) {
        this.listener = listener;
    }

    public interface onQuickInputListener {
        public boolean onAdditem(JSONObject jsa, double qty);
    }

    onQuickInputListener listener = null;

    /**
     * The view must be a Button since its label is the text appended; a key sound plays for every
     * press and a failure sound for a rejected enter.
     */
    public void onHelperInput(View v) {
        Button btn = (Button) v;
        String text = btn.getText().toString();

        SoundMgr.play_key();
        if (v.getId() == R.id.btn_enter) {
            if (!bdot_pressed) {
                // Enter with no matching dish stays in step 0; with one, the quantity starts as 1.
                if (_input_step == 0) {
                    // if prepare-dish isn't set, fall
                    if (prepare_dish == null) {
                        SoundMgr.option_fall();
                        return;
                    } else {
                        _input_step = 1;
                        input_buffer = "1";
                        bDefault = true;
                    }

                } else if (_input_step == 1) {
                    // A rejected submission keeps dish and quantity so they can be corrected.
                    if (!submit_helper()) {
                        SoundMgr.option_fall();
                        return;
                    } else {
                        _input_step = 0;
                        input_buffer = "";
                        prepare_dish = null;
                    }
                }
            } else {
                // Enter right after the dot key abandons both steps and restores the dot label.
                _input_step = 0;
                input_buffer = "";
                prepare_dish = null;
                bdot_pressed = false;
                ((Button)findViewById(R.id.btn_dot)).setText(".");
            }
            updateHelpDisplay();
            return;
        } else if (v.getId() == R.id.btn_dot) {
            // First press appends a dot and turns the key into a clear key; the second empties the
            // buffer but keeps the step and dish.
            if (!bdot_pressed) {
                bdot_pressed = true;
                input_buffer += text;
                ((Button)findViewById(R.id.btn_dot)).setText("C");
            } else {
                bDefault = false;
                input_buffer = "";
                bdot_pressed = false;
                ((Button)findViewById(R.id.btn_dot)).setText(".");
            }
            updateHelpDisplay();
            return;
        }

        // Default 1 followed by 3 gives 3, but followed by 0 gives 10.
        if (bDefault == true) {
            bDefault = false;
            if (!text.equals("0"))
                input_buffer = "";
        }

        // A lone 0 is replaced, so 0 then 5 gives 5 rather than 05.
        if (input_buffer.equals("0")) {
            input_buffer = text;
        } else
            input_buffer += text;

        // Any digit ends the pending dot state, so the key reads dot again.
        if (bdot_pressed) {
            bdot_pressed = false;
            ((Button)findViewById(R.id.btn_dot)).setText(".");
        }

        updateHelpDisplay();
    }

    /**
     * Text is red while a dot is pending, blue for the default quantity and black otherwise.
     */
    void updateHelpDisplay() {
        TextView tv = (TextView)findViewById(R.id.helpdisplay);
        tv.setTextColor(bdot_pressed ? Color.RED : (bDefault ? Color.BLUE : Color.BLACK));
        if (_input_step == 0) {
            // A number that parses to zero or less, or is absent from the map, clears
            // prepare_dish, so enter is then rejected.
            int key = Utils.getIntValue(input_buffer);
            if (key > 0) {
                prepare_dish = input_dish_list.get(key);
                if (prepare_dish != null) {
                    String name = prepare_dish.optString("name");
                    tv.setText(input_buffer + ":" + name);
                } else {
                    tv.setText(input_buffer);
                    prepare_dish = null;
                }
            } else {
                prepare_dish = null;
                tv.setText(input_buffer);
            }
        } else if (_input_step == 1) {
            if (prepare_dish == null)
                return;
            double qty = Utils.getDoubleValue(input_buffer);
            if (qty > 0.0) {
                String unit = prepare_dish.optString("unit");
                // Subtotal is quantity times price: 2 at a price of 12.5 shows a subtotal of 25.
                double subtotal = qty * prepare_dish.optDouble("price");
                tv.setText(prepare_dish.optString("name") + ": " + input_buffer + unit + " = " + CheckSumFactory.doubleToString(subtotal) + " 元");
            } else {
                tv.setText(prepare_dish.optString("name") + ": " + input_buffer);
            }
        }
    }

    /**
     * Searches inside the inflated panel; the cast is unchecked, so the caller's expected type
     * must match the view.
     */
    public <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    // 模态显示输入面板
    public void show() {
        Window _window = null;
        _parentDialog= new Dialog(mActivity, 0);
        _window = _parentDialog.getWindow();

        _parentDialog.setCancelable(false);
        LinearLayout.LayoutParams _params
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The panel is reused across shows, so it is detached from the previous dialog first; a
        // view can have only one parent.
        if (view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);
        _parentDialog.setContentView(view, _params);

        _parentDialog.show();

        // 隐藏掉dialog的背景，透明
        _window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams flags = _window.getAttributes();

        // Zero dim with FLAG_DIM_BEHIND keeps the screen behind undimmed.
        flags.dimAmount = 0.0f;
        _window.setAttributes(flags);

        _window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Does nothing before the first show.
     */
    public void dismiss() {
        if (_parentDialog != null)
            _parentDialog.dismiss();
    }


}
