/*
 * Presents a turnover summary as a settings list whose rows come from a GlobalResult, and opens
 * the detail view for a tapped row.
 */
package cn.evvoto.appdata;

import android.app.Activity;

import cn.evvoto.cateringsaas_tablet.BaseActivity;
import cn.evvoto.cateringsaas_tablet.MenusActivity;
import cn.evvoto.cateringsaas_tablet.TurnoversActivity;
import cn.evvoto.uicomponent.SettingViewAdapter;

import com.welderen.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class TurnoversAdapter extends SettingViewAdapter {
	TurnoversActivity.GlobalResult result = null;
	Activity _activity = null;

	public TurnoversAdapter(BaseActivity activity) {
		super(activity);
		_activity = activity;
	}

	@Override
	public void onEditCompleted(SettingItem item, String value) {
	}

	@Override
	public void onButtonClick(SettingItem item) {
	}

	@Override
	public SettingItem getObject(String key, SettingItem result) {
		return null;
	}

	@Override
	public void onComboBoxSelected(SettingItem item, int idx, String selName) {
	}

	@Override
	public void onSwitchChange(SettingItem item, boolean check) {
	}

	@Override
	public void onItemClick(SettingItem item) {
		if (item != null) {
			if (item.key != null) {
				String pos_str = item.key;
				// Row keys carry an index after their first four characters, e.g. key "item3"
				// gives substring "3" and pos 3. Keys of four characters or fewer open nothing,
				// and result must already be set by setResult.
				if (pos_str.length() > 4) {
					// 显示统计项详情
					int pos = Utils.getIntValue(pos_str.substring(4));
					TurnoversActivity.AnalyzResult ar = result.getItem(pos);
					if (ar != null) {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("flag", "" + ar.flag);
						// The chosen result's flag is passed on as a string, and its contents as
						// text.
						MenusActivity.showItemDetails(_activity, params, ar.contains.toString());
					}
				}
			}
		}
	}

	public void parseContent(String content) {
		parseTitleString(content);
	}

	/**
	 * Replaces the rows entirely: the old ones are cleared, then rebuilt from the text the result
	 * generates.
	 */
	public void setResult(TurnoversActivity.GlobalResult result) {
		this.result = result;
		String setting = this.result.generate_Setting_Adapter();
		this.clear();
		parseTitleString(setting);
	}
}
