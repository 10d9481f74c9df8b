/*
 * A ListView styled for settings screens. Each constructor calls init, which sets a resource
 * background color, a transparent selector and cache hint, 20-pixel padding, and no divider or
 * scroll bars. setDataSource then installs one SettingViewAdapter as both the list's adapter and
 * its item-click listener.
 */
package cn.evvoto.uicomponent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

import cn.evvoto.cateringsaas_tablet.R;

public class SettingView extends ListView {
    protected SettingViewAdapter _adapter = null;

    protected Context _context = null;

    public SettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettingView(Context context) {
        super(context);
        init(context);
    }

    protected void init(Context ctx) {
        _context = ctx;
        this.setBackgroundColor(ctx.getResources().getColor(R.color.activitybgw));
        setCacheColorHint(Color.TRANSPARENT);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setPadding(20, 20, 20, 20);
    }

    /**
     * The adapter must also implement the item-click listener interface, because
     * setOnItemClickListener receives it.
     */
    public void setDataSource(SettingViewAdapter adapter) {
        _adapter = adapter;
        setOnItemClickListener(adapter);
        this.setAdapter(_adapter);
    }
}
