/*
 * Shows sales statistics through a StatisticsDatasource in a settings-style view, but only when
 * sale analysis is enabled; otherwise the screen finishes.
 */
package cn.evvoto.cateringsaas_tablet;

import android.os.Bundle;

import cn.evvoto.appdata.StatisticsDatasource;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.uicomponent.SettingView;

public class StatisticsActivity extends BaseFragment {
    StatisticsDatasource _dataSource = null;

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_statistics);
        if (!CheckSumFactory.isSaleAnalysis()) {
            finish();
            return;
        }
        _dataSource = new StatisticsDatasource((BaseActivity) getActivity());
        ((SettingView) findViewById(R.id.settingView1)).setDataSource(_dataSource);

        // The check runs again after the view is filled and finishes the screen if it fails then.
        if (!CheckSumFactory.isSaleAnalysis()) {
            finish();
        }
    }
}
