/*
 * Shows the settings list from a SettingDataSource and, whenever the window gains focus, points a
 * tooltip at the wizard entry.
 */
package cn.evvoto.cateringsaas_tablet;

import android.os.Bundle;

import cn.evvoto.appdata.SettingDataSource;
import cn.evvoto.uicomponent.SettingView;
import cn.evvoto.uicomponent.SettingViewAdapter;

public class SettingActivity extends BaseFragment {
    SettingDataSource _dataSource = null;

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        _dataSource = new SettingDataSource((BaseActivity) getActivity());
        ((SettingView) findViewById(R.id.settingView1)).setDataSource(_dataSource);
    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SettingViewAdapter.SettingItem item = _dataSource.getItemObject("wizard");
                    // The wizard entry or its view may not exist yet; then no tooltip is shown on
                    // this focus change.
                    if (item == null || item.view == null) return;
                    showToolTips(item.view, 0, true, "点击我可以引导您进行各种设置哦!");

                }
            });

        }

    }
}
