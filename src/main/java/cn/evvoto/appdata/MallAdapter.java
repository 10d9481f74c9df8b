/*
 * Shows each shop in a JSON array as a settings row, keyed by shop id, with its address alongside
 * the name. Tapping a shop the user may edit opens UpdateInfoActivity for that id. setWizardArgs
 * sets an optional type, which is sent with the id when it is present. The other callbacks do
 * nothing.
 */
package cn.evvoto.appdata;

import android.text.TextUtils;

import cn.evvoto.cateringsaas_tablet.BaseActivity;
import cn.evvoto.cateringsaas_tablet.UpdateInfoActivity;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.uicomponent.SettingViewAdapter;
import cn.evvoto.utils._Utils;

import com.welderen.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MallAdapter extends SettingViewAdapter {

	public MallAdapter(BaseActivity context, JSONArray jshop) {
		super(context);
		if (jshop != null) {
			StringBuilder builder = new StringBuilder();
			builder.append("|;");
			for (int i = 0; i < jshop.length(); i++) {
				try {
					JSONObject shopinfo = jshop.optJSONObject(i);
					int shopid = shopinfo.optInt("id");
					String name = shopinfo.optString("cname");
					// 当前分店与其他分店使用不同图标
					if (shopid == CheckSumFactory.getBranchId()) {
						name = "%2131165309#" + name;
					} else {
						name = "%2131165310#" + name;
					}
					String address = shopinfo.optString("address");
					// Each shop is written as id:{name$p:address};, so the row key is the id as
					// text, and onItemClick parses it back.
					builder.append(shopid);
					builder.append(":{");
					builder.append(name);
					builder.append("$p:");
					builder.append(address);
					builder.append("};");
				} catch (Exception ex) {
					_Utils.PrintStackTrace(ex);
				}
			}
			parseTitleString(builder.toString());
		}
	}

	String argType = null;

	@Override
	public void onItemClick(SettingItem item) {
		if (item.key != null) {
			int clickedShopId = Utils.getIntValue(item.key);
			if (clickedShopId > 0) {// 可点击门店
				// A super admin may open any shop; other users may open only their own branch.
				if (CheckSumFactory.isSuperAdmin() || CheckSumFactory.getBranchId() == clickedShopId) {// 超级管理员或当前分店才可打开
					// When a wizard type is set, it goes along as "type" next to "id".
					if (!TextUtils.isEmpty(argType)) {
						UpdateInfoActivity.showWithArgs(getActivity(),
								UpdateInfoActivity.class, "id",
								Utils.getIntValue(item.key),"type",argType);
					} else {
						UpdateInfoActivity.showWithIntArg(getActivity(),
								UpdateInfoActivity.class, "id",
								Utils.getIntValue(item.key));
					}
				}
			}
		}
	}
	public void setWizardArgs(String _type){
		argType=_type;
	}

	@Override
	public void onEditCompleted(SettingItem item, String newEditValue) {

	}

	@Override
	public void onComboBoxSelected(SettingItem item, int selectItem,
			String newComboxValue) {

	}

	@Override
	public void onButtonClick(SettingItem item) {

	}

	@Override
	public void onSwitchChange(SettingItem item, boolean usenotify) {
	}

	@Override
	public cn.evvoto.uicomponent.SettingViewAdapter.SettingItem getObject(
			String path, SettingItem item) {
		// Always returns null, whatever item is given.
		return null;
	}

}
