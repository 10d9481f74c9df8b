/*
 * Shows the local settings list by binding the layout's SettingView to a LocalSettingAdapter built
 * from the hosting activity. The host must be a BaseActivity or the cast in onFragmentCreate
 * throws.
 */
package cn.evvoto.cateringsaas_tablet;

import android.os.Bundle;
import android.view.View;

import cn.evvoto.appdata.LocalSettingAdapter;
import cn.evvoto.uicomponent.SettingView;
import cn.evvoto.uicomponent.SettingViewAdapter;

public class LocalSettingActivity extends BaseFragment {
    SettingViewAdapter _dataSource = null;
    SettingView _discoverView=null;

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_local_setting);
        _discoverView = (SettingView) findViewById(R.id.settingView1);

        LocalSettingAdapter adapter = new LocalSettingAdapter((BaseActivity) getActivity());
        _dataSource = adapter;
        _discoverView.setDataSource(adapter);
    }

    public void onSaveSetting(View v) {
    }
}
