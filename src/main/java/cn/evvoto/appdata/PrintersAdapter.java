/*
 * Turns a JSON array of printers into settings-list entries by building one description string and
 * handing it to parseTitleString in the base class. Tapping an entry opens NewLanPrinterActivity
 * with that entry's key, parsed as an integer, as the "printer_id" argument. Switch, edit, combo
 * box and button events do nothing, and getObject returns null.
 */
package cn.evvoto.appdata;

import cn.evvoto.cateringsaas_tablet.BaseActivity;
import cn.evvoto.cateringsaas_tablet.NewLanPrinterActivity;
import cn.evvoto.uicomponent.SettingViewAdapter;
import cn.evvoto.utils._Utils;

import com.welderen.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrintersAdapter extends SettingViewAdapter {
    JSONArray printers_list = null;

    public PrintersAdapter(BaseActivity activity,JSONArray list){
        super(activity);
        printers_list = list;
        // The title string is "|;" followed by one "index:{name(brand - model)$l:address};" entry
        // per printer, and it is then handed to parseTitleString.
        StringBuilder sb = new StringBuilder();
        sb.append("|;");
        // The list must be non-null. For example, the printer at index 0 with name "P1", brand
        // "B", "modal" "M" and address "A" adds "0:{P1(B - M)$l:A};". Missing fields come out as
        // empty strings.
        for(int i=0;i<list.length();i++){
            try {
                JSONObject printer = list.optJSONObject(i);
                int type = printer.optInt("type");
                String brand = printer.optString("brand");
                // The model is read from the "modal" key.
                String model = printer.optString("modal");
                String address = printer.optString("address");
                String name = printer.optString("name");
                sb.append(i);sb.append(":{");
                sb.append(name);sb.append("(");sb.append(brand);sb.append(" - ");sb.append(model);sb.append(")");
                sb.append("$l:");sb.append(address);
                sb.append("};");
            }catch (Exception e){
                _Utils.PrintStackTrace(e);
            }
        }
        parseTitleString(sb.toString());
    }
    @Override
    public void onSwitchChange(SettingItem itemobj, boolean state) {

    }

    @Override
    public void onEditCompleted(SettingItem itemobj, String text) {

    }

    @Override
    public void onComboBoxSelected(SettingItem itemobj, int index, String text) {

    }

    @Override
    public void onButtonClick(SettingItem itemobj) {

    }

    @Override
    public void onItemClick(SettingItem itemobj) {
        int key = Utils.getIntValue(itemobj.key);
        NewLanPrinterActivity.showWithIntArg(getActivity(), NewLanPrinterActivity.class, "printer_id", key);
    }

    @Override
    public SettingItem getObject(String key, SettingItem itemself) {
        return null;
    }
}
