/*
 * Shows terminal settings from a TerminalAdapter and, on focus, shows a tooltip chosen by the
 * "type" argument.
 */
package cn.evvoto.cateringsaas_tablet;

import android.os.Bundle;

import cn.evvoto.appdata.TerminalAdapter;
import cn.evvoto.uicomponent.SettingView;
import cn.evvoto.uicomponent.SettingViewAdapter;

public class TerminalActivity extends BaseFragment {
    TerminalAdapter _dataSource = null;

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_terminal);
        _dataSource = new TerminalAdapter((BaseActivity) getActivity());
        ((SettingView) findViewById(R.id.terminalView1)).setDataSource(_dataSource);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Without a type argument nothing is shown. termain_conf points at the bill printer
            // entry found by key, termain_task_conf points at the entry at index 3, and any other
            // value shows nothing.
            String type = peekArg("type");
            if (type == null) return;
            if (type.equals("termain_conf")) {
                SettingViewAdapter.SettingItem item = _dataSource.getItemObject("bill_printer");
                // No tooltip is shown when the entry or its view is not there yet.
                if (item == null || item.view == null) return;
                showToolTips(item.view, 0, true, "点击[账单],选择配置好的打印机" +
                        "\n温馨提醒:可以选择多个打印机哦.");

            } else if (type.equals("termain_task_conf")) {
                SettingViewAdapter.SettingItem item = _dataSource.getItemObject(3);
                if (item == null || item.view == null) return;
                showToolTips(item.view, 0, true, "点击要设置的分类,选择配置好的打印机,就可以通过选择打印机出单.\n温馨提醒:可以选择多个打印机哦.");

            }
        }
    }
}
