package cn.evvoto.uicomponent;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.evvoto.cateringsaas_tablet.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class DialogActivity extends FMDialog {
    /**
     * Stays null until startActivity, so every getter returns its default (0, false, null or
     * defval) before launch.
     */
    Bundle args = null;

    /**
     * Set only by setResult; onDismiss forwards a result only when this is true.
     */
    boolean bresultSeted = false;
    int resultCode = 0;
    Intent resultData;

    public DialogActivity() {
        super();
    }

    public DialogActivity(Activity activity) {
        super(activity);
    }

    public DialogActivity(Fragment fragment) {
        super(fragment);
    }
    View this_view;
    /**
     * Must run before findViewById. Inflating with a null parent means the layout root's layout_*
     * attributes are not applied.
     */
    protected void setContentView(int layoutResourseID) {
        this_view = getActivity().getLayoutInflater().inflate(layoutResourseID, null);
        this.setView(this_view);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Searches only the inflated content view, which is null until setContentView has run.
        return this_view.findViewById(id);
    }

    // 页面跳转,为了减少类,这里把onCreate放到这里来执行
    public void startActivity(Bundle args) {
        this.args = args;
        // onCreate runs after args are stored and before show, so it can read arguments and wire
        // its views before the dialog appears.
        onCreate();
        this.show();
    }

    //dialog直接替代activity参数获取
    Bundle getArguments() {
        if (args != null) return args;
        return null;
    }

    /**
     * Consumes the key: the entry is removed even when it holds a non-String value, so a second
     * call for the same key returns null.
     */
    protected String peekArg(String key) {
        Bundle args = getArguments();
        String arg = null;
        if (args != null) {
            arg = args.getString(key);
            args.remove(key);
        }
        return arg;
    }

    protected boolean hasArg(String key) {
        Bundle args = getArguments();
        if (args != null) {
            return args.containsKey(key);
        }

        return false;
    }

    /**
     * Bundle.getInt also returns defval when the key holds a value of another type.
     */
    protected int getIntArg(String key, int defval) {
        Bundle args = getArguments();
        if (args == null) {
            return defval;
        }

        // defval applies when the bundle is absent or lacks the key.
        int val = args.getInt(key, defval);
        return val;
    }

    protected int getIntArg(String key) {
        Bundle args = getArguments();
        if (args == null) {
            return 0;
        }

        int val = args.getInt(key, 0);
        return val;
    }

    /**
     * Returns defval whether the key is absent, holds null, or holds a non-String value.
     */
    protected String getStringArg(String key, String defval) {
        Bundle args = getArguments();
        String val = null;
        if (args != null) val = args.getString(key);
        if (val == null) return defval;
        return val;
    }

    protected String getStringArg(String key) {
        Bundle args = getArguments();
        String val = null;
        if (args != null) val = args.getString(key);
        if (val == null) return null;
        return val;
    }

    /**
     * Reads a value stored as a String, for example "12" gives 12, while "12a" or a missing key
     * gives defval. A value stored with putInt is not a String, so it also yields defval.
     */
    protected int parseIntArg(String key, int defval) {
        String arg = getStringArg(key);
        if (arg != null) try {
            defval = Integer.parseInt(arg);
        } catch (Exception e) {
        }
        return defval;
    }

    /**
     * As with the double, float and boolean getters below, a missing key or a missing bundle gives
     * zero (or false).
     */
    protected long getLongArg(String key) {
        Bundle args = getArguments();
        long val = 0;
        if (args != null) val = args.getLong(key);
        return val;
    }

    protected double getDoubleArg(String key) {
        Bundle args = getArguments();
        double val = 0;
        if (args != null) val = args.getDouble(key);
        return val;
    }

    protected float getFloatArg(String key) {
        Bundle args = getArguments();
        float val = 0;
        if (args != null) val = args.getFloat(key);
        return val;
    }

    protected boolean getBooleanArg(String key) {
        Bundle args = getArguments();
        boolean val = false;
        if (args != null) val = args.getBoolean(key);
        return val;
    }


    // 结束
    public void finish() {
        this.dismiss();
    }

    protected void onCreate() {
    }


    /**
     * args must alternate String key and value, for example ("id", 5, "name", "a") gives {id=5,
     * name="a"}; a repeated key keeps its last value.
     */
    public static void showWithArgs(Activity activity, Class<?> cls, Object... args) {
        Map<String, Object> _args = new HashMap<>();
        for (int i = 0; i < args.length; i += 2)
            _args.put((String) args[i], args[i + 1]);
        showWithArgsMap(activity, cls, _args);
    }

    public static void showWithArgsMap(Activity activity, Class<?> cls, Map<String, Object> _args) {
        Bundle bundle = new Bundle();
        // Only Integer, Long, Float, Double, String and Boolean values are copied; other types and
        // null values are left out of the Bundle.
        for (Map.Entry<String, Object> entry : _args.entrySet()) {
            Object _val = entry.getValue();
            if (_val instanceof Integer)
                bundle.putInt(entry.getKey(), (int) _val);
            else if (_val instanceof Long)
                bundle.putLong(entry.getKey(), (long) _val);
            else if (_val instanceof Float)
                bundle.putFloat(entry.getKey(), (float) _val);
            else if (_val instanceof Double)
                bundle.putDouble(entry.getKey(), (double) _val);
            else if (_val instanceof String)
                bundle.putString(entry.getKey(), (String) _val);
            else if (_val instanceof Boolean)
                bundle.putBoolean(entry.getKey(), (boolean) _val);
        }

        try {
            // Needs an accessible no-arg constructor. init(activity) runs before startActivity so
            // onCreate sees a bound instance. Any exception here ends the call without showing
            // anything.
            DialogActivity da = (DialogActivity) cls.newInstance();
            da.init(activity);
            da.startActivity(bundle);
        } catch (Exception e) {
        }
    }

    //帮助dialog使用activity相关功能设置回传数据
    protected void setResult(int code, Intent data) {
        // A later call overwrites the earlier code and data.
        bresultSeted = true;
        this.resultCode = code;
        this.resultData = data;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Uses request code 0, and sends nothing when setResult was never called or the host is
        // not a BaseActivity.
        if (bresultSeted) {
            Activity activity = getActivity();
            if (activity instanceof BaseActivity) {
                BaseActivity ba = (BaseActivity) activity;
                ba.sendResult(0, this.resultCode, this.resultData);
            }
        }
    }

}
