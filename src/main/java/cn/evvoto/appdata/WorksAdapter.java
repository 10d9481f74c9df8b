/*
 * Shows one branch's worker accounts as settings rows, each with an enabled/disabled switch, and
 * opens an edit screen when a row is clicked. The constructor encodes the JSON array as a title
 * string, passes it to parseTitleString, then finds each built row by worker id to set its switch
 * and attach the worker's JSON object. Flipping a switch updates the row text at once and sends
 * the change to the server on a background thread. Clicks are filtered by the current user's admin
 * rights before the edit screen opens.
 */
package cn.evvoto.appdata;

import cn.evvoto.cateringsaas_tablet.BaseActivity;
import cn.evvoto.cateringsaas_tablet.WorkerRegActivity;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.uicomponent.SettingViewAdapter;
import cn.evvoto.utils._Utils;

import com.welderen.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorksAdapter extends SettingViewAdapter {

    JSONArray worksobj=null;
    int mallId =-1;
    public WorksAdapter(BaseActivity con,int mallId, JSONArray works) {
        super(con);
        worksobj=works;
        // The string starts with "|;" and each worker adds "id:{name(attrs)};". For example, an
        // enabled sub-account with id 7 named "cook" gives "7:{cook(子账号)$g:已启用};".
        StringBuilder sb=new StringBuilder();
        sb.append("|;");
        this.mallId =mallId;
        // The worker whose id equals the branch pusher also gets the front-desk label (总台).
        int pusher= LocalCacher.getBranchPusher(mallId);
        for (int i = 0; i <works.length() ; i++) {
            try {
                JSONObject object = works.optJSONObject(i);
                int id = object.optInt("id");
                String name = object.optString("cname");
                int disable = object.optInt("disable");
                int level = object.optInt("level");
                // Falls back to the username when the display name is empty.
                if (name == null || name.isEmpty()) {
                    name = object.optString("username");
                }
                String attr="";
                if (level == 5) {
                    attr+="管理员";
                } else attr +="子账号";
                if (pusher==id) {
                    if (attr.length() > 0) attr +=", ";
                    attr +="总台";
                }
                // Level 5 (admin) rows get no "$g:" status part; other rows show enabled (已启用) or
                // disabled (已禁用).
                if (level == 5) {
                    sb.append(id).append(":{").append(name).append("(").append(attr).append(")};");
                } else {
                    sb.append(id).append(":{").append(name).append("(").append(attr).append(")").append("$g:").append(disable == 0 ? "已启用" : "已禁用").append("};");
                }
            }catch (Exception e){
                _Utils.PrintStackTrace(e);
            }
        }
        parseTitleString(sb.toString());
        // A second pass is needed because the rows exist only after parseTitleString; a switch is
        // on when "disable" is 0.
        for (int i = 0; i <works.length() ; i++) {
            JSONObject object = works.optJSONObject(i);
            if(object ==null)continue;
            SettingItem itemObject = getItemObject(object.optString("id"));
            if(itemObject !=null){
                itemObject.switchValue= object.optInt("disable")==0;
                itemObject.userObject=object;
            }
        }

    }
    @Override
    public SettingItem getObject(String group, SettingItem itemObject) {
        return null;
    }
    @Override
    public void onSwitchChange(SettingItem item, boolean isOn) {
        if(item!=null && item.key!=null){
            item.description=isOn?"已启用":"已禁用";
            notifyDataSetChanged();
            new Thread(){
                @Override
                public void run() {
                    // The row key is parsed as the worker id, and the flag passed is the inverse
                    // of isOn, meaning "disable". The worker list is downloaded again only when
                    // this call returns true.
                    boolean  ok= Synchronizer.disableworker(Utils.getIntValue(item.key),!isOn);

                    if(ok){
                        Synchronizer.downloadWorkers();
                    }
                    super.run();
                }
            }.start();
        }
    }
    @Override
    public void onItemClick(SettingItem item) {
        boolean superAdmin = CheckSumFactory.isSuperAdmin();

        // Users who are not super admins cannot open a row whose id equals its "cid", nor another
        // user's level 5 row.
        if(!superAdmin) {
            JSONObject userObject = (JSONObject) item.userObject;
            if (userObject != null && userObject.optInt("id", 0) == userObject.optInt("cid", -1)) {
                return;
            }
            if (userObject.optInt("id") != CheckSumFactory.getWorkerId() && userObject.optInt("level") == 5) {
                return;
            }
        }
        // Passes the worker id and branch id to the edit screen as string arguments.
        WorkerRegActivity.showWithArgs(getActivity(), WorkerRegActivity.class, "id",item.key,"bid",mallId +"");

    }

    @Override
    public void onButtonClick(SettingItem item) {

    }

    @Override
    public void onEditCompleted(SettingItem item, String newText) {

    }

    @Override
    public void onComboBoxSelected(SettingItem item, int index, String selectValue) {

    }
}
