/*
 * Shows content on a second display through a Presentation, with one static instance set in
 * onCreate. The window type is chosen by Android version. The static setView overloads set the
 * content view on the most recently created presentation, so they only take effect after show()
 * has run onCreate.
 */
package cn.evvoto.device;

import android.app.Presentation;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import cn.evvoto.cateringsaas_tablet.BaseActivity;

public class SubPresentation extends Presentation {
    private BaseActivity binding;
    /**
     * Replaced by each newly created presentation, so only the latest one can be reached through
     * setView.
     */
    static SubPresentation instance=null;
    public SubPresentation(Context context, Display display) {
        super(context, display);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 根据SDK版本不同，来指定显示哪种类型的警告框
        // From Android 11 the presentation's window context fixes its type; another type is refused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            // Below Android 8 the older phone window type is used.
            getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        }
        instance=this;
    }

    public void updateContent(String title)
    {
    }

    public static SubPresentation setView(int  layoutID)
    {
        // Returns null and changes nothing when no presentation has been created yet.
        if(instance!=null) {
            instance.setContentView(layoutID);
        }
        return instance;
    }
    public static SubPresentation setView(View view)
    {
        if(instance!=null) {
            instance.setContentView(view);
        }
        return instance;
    }
}
