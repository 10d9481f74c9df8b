/*
 * Builds the tablet's settings menu as one encoded title string, chosen by registration type,
 * administrator rights and the Wlevel value. Taps on its entries open screens, web pages or the
 * setup wizard. The kitchen print-service switch drives startKitServer, which stops both the TCP
 * and the web kitchen servers and records the mode in Preference. When the switch is on, it then
 * starts web mode and writes the outcome back into the kitchenter entry. The wizard reads a JSON
 * tree from a raw resource and walks it through nested dialogs until a leaf step is handed to the
 * activity's runWizard.
 */
package cn.evvoto.appdata;

import android.content.DialogInterface;

import cn.evvoto.cateringsaas_tablet.AboutActivity;
import cn.evvoto.cateringsaas_tablet.BaseActivity;
import cn.evvoto.cateringsaas_tablet.DishesActivity;
import cn.evvoto.cateringsaas_tablet.FMApplication;
import cn.evvoto.cateringsaas_tablet.LocalSettingActivity;
import cn.evvoto.cateringsaas_tablet.MallActivity;
import cn.evvoto.cateringsaas_tablet.Preference;
import cn.evvoto.cateringsaas_tablet.PrinterListActivity;
import cn.evvoto.cateringsaas_tablet.PrintlogcatActivity;
import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.cateringsaas_tablet.TerminalActivity;
import cn.evvoto.cateringsaas_tablet.UpdateInfoActivity;
import cn.evvoto.cateringsaas_tablet.WebActivity;
import cn.evvoto.cateringsaas_tablet.WirelessActivity;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.KitchenServer;
import cn.evvoto.server.KitchenWebServer;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.uicomponent.FMDialog;
import cn.evvoto.uicomponent.SettingViewAdapter;
import cn.evvoto.utils._Utils;

import java.io.InputStream;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingDataSource  extends SettingViewAdapter {
    public SettingDataSource(BaseActivity activity) {
        super(activity);

        // Registration types below 2 get only the wizard and account-information entries before
        // the shared tail; types 2 and up get the store, printer and print-service entries
        // instead.
        int regType= LocalCacher.getRegType();
        String title = "";
        if (CheckSumFactory.isSuperAdmin())
            title+="|;components:{%2131165305#"+"我的功能与服务$p};|;";
        else
            title+="|;";

        title += "wizard:{%2131165360#设置向导$p};";

        if (regType < 2) {
            title += "accountinfo:{账户资料$l:更改账户资料};|;";
        }else{
            // Store settings and store promotion are listed only for administrators.
            if (CheckSumFactory.isAdministrator()) {
                title += "myinfo:{%2131165341#门店设置$t:门店设置};ads:{%2131165332#门店推广$t:为门店带来更多流量};|;";
            }

            title += "printer_setting:{%2131165493#打印机配置$t:配置打印机};";

            // At Wlevel 3 the print service, terminal, base-station and log entries are left out.
            // As a result, onSwitchChange and the initial kitchenter updates act on an entry that
            // isn't listed.
            if (CheckSumFactory.getWlevel() != 3) {
                title += "kitchenter:{%2131165331#打印服务$g:未开启};terminal_mgr:{%2131165306#终端管理$p};connect_wirelesstrm:{连接无线终端$p};prt_logs:{%2131165333#打印日志$p};";
            }
        }
        // Feedback, help, system settings and about are appended for every user, after a group
        // marker.
        title += "|;feedback:{%2131165322#问题反馈$t:向我们提交您遇到的问题};help:{%2131165326#查看帮助$p};syssetting:{%2131165348#系统设置$p};about:{%2131165329#关于$p}";
        // Entry keys written into the title string (accountinfo, myinfo, kitchenter and so on) are
        // the same strings onItemClick and onSwitchChange compare against, so renaming a key on
        // one side means renaming it on the other.
        parseTitleString(title);
        setItemValue("kitchenter", KitchenServer.isServerRunning() || KitchenWebServer.serverRunning(), false);
        if (KitchenWebServer.serverRunning()) {
            setItemValue("kitchenter", "http://"+FMApplication.getLocalIp(), false);
        }
        if (KitchenServer.isServerRunning()) {
            setItemValue("kitchenter", FMApplication.getLocalIp(), false);
        }
    }

    @Override
    public void onItemClick(SettingItem item) {
        // Each known key opens its own screen and returns; keys that match nothing fall through
        // and do nothing.
        if (item== null) return;

        if (item.key==null) return;
        if (item.key.equals("accountinfo")) {
            // Opens the account editor with the id of the first cached mall, and only when the
            // mall list is non-empty; this branch has no return, so the remaining key checks still
            // run but cannot match.
            if (LocalCacher.malls!=null && LocalCacher.malls.length()>0) {
                JSONObject o = LocalCacher.malls.optJSONObject(0);
                UpdateInfoActivity.showWithIntArg(getActivity(),UpdateInfoActivity.class,"id",o.optInt("id"));
            }
        }

        if (item.key.equals("myinfo")) {
            MallActivity.show(getActivity(), MallActivity.class);
            return;
        }

        if (item.key.equals("connect_wirelesstrm")) {
            WirelessActivity.show(getActivity(), WirelessActivity.class);
            return;
        }

        if (item.key.equals("commodity")) {
            DishesActivity.showWithIntArg(getActivity(), DishesActivity.class, "branch", 0);
            return;
        }

        if (item.key.equals("about")) {
            AboutActivity.show(getActivity(), AboutActivity.class);
            return;
        }

        if (item.key.equals("components")) {
            Util.showAccountInfo(getActivity(),false);
            return;
        }

        if (item.key.equals("syssetting")) {
            LocalSettingActivity.show(getActivity(), LocalSettingActivity.class);
            return;
        }

        if (item.key.equals("help")) {
            WebActivity.openUrl(getActivity(),"https://help.saas.example/documents/index.html",null);
            return;
        }

        if (item.key.equals("wizard")) {
            showWizardList();
            return;
        }

        if (item.key.equals("feedback")) {
            // The feedback page learns which account is reporting through the token id query
            // parameter.
            String url="https://feedback.saas.example/sp/feedback.html?id="+CheckSumFactory.getTokenId()+"&os=11&product=PRODUCT_ID_PLACEHOLDER";
            WebActivity.openUrl(getActivity(), url, null);
            return;
        }

        if (item.key.equals("printer_setting")) {
            PrinterListActivity.show(getActivity(), PrinterListActivity.class);
            return;
        }

        if (item.key.equals("terminal_mgr")) {
            TerminalActivity.show(getActivity(), TerminalActivity.class);
            return;
        }

        if (item.key.equals("prt_logs")) {
            PrintlogcatActivity.show(getActivity(), PrintlogcatActivity.class);
            return;
        }
    }

    @Override
    public void onEditCompleted(SettingItem item, String text) {
    }

    @Override
    public void onSwitchChange(SettingItem item, boolean checked) {
        // Only the kitchenter switch is handled; the new state is stored under printerserver
        // before the servers are restarted, so the choice persists even if starting fails.
        if (item==null||item.key==null) return;

        if (item.key.equals("kitchenter")) {
            Preference.setSetting("printerserver",checked);
            startKitServer(checked);
            // Turning the switch off only resets the label here; startKitServer has already
            // stopped both servers.
            if (!checked)
                setItemValue("kitchenter","未开启",true);
            return ;
        }
    }

    @Override
    public void onButtonClick(SettingItem item) {
        if (item != null) {
            String key = item.key;
        }
    }

    @Override
    public void onComboBoxSelected(SettingItem item, int position, String text) {
    }

    @Override
    public SettingItem getObject(String key, SettingItem item) {
        return item;
    }


    /**
     * Starts the TCP kitchen server through Synchronizer and records kit_server as 1. The callback
     * moves to the UI thread before showing dialogs or touching the list. resultCode -1 (start
     * failed) and -2 (stopped) both reset the label to off, while 0 shows success and the IP. Any
     * other code changes nothing, and exceptions in either layer are swallowed.
     */
    public void startTcpMode(){
        Preference.setSetting("kit_server",1);
        Synchronizer.startKitchenServer(new KitchenServer.OnStateCallBack() {
            @Override
            public void onResult(boolean b, final int resultCode) {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (resultCode == -1) {
                                    Util.Critical(getActivity(), "注意", "服务开启失败", "好", null, null, null, false);
                                    setItemValue("kitchenter", "未开启", true);
                                } else if (resultCode == -2) {
                                    Util.Critical(getActivity(), "注意", "服务已停止", "好", null, null, null, false);
                                    setItemValue("kitchenter", "未开启", true);
                                } else if (resultCode == 0) {
                                    Util.Success(getActivity(), "注意", "服务开启成功", "好", null, null, null, false);
                                    setItemValue("kitchenter", "IP地址: " + FMApplication.getLocalIp(), true);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * Starts the web kitchen server synchronously on the calling thread, records kit_server as 2,
     * and reports success with the http address or failure with the off label.
     */
    public void startWebMode(){
        Preference.setSetting("kit_server",2);
        if(KitchenWebServer.startServer()){
            Util.Success(getActivity(), "注意", "服务开启成功", "好", null, null, null, false);
            setItemValue("kitchenter","地址: "+"http://"+FMApplication.getLocalIp(),true);
        }else{
            Util.Critical(getActivity(), "注意", "服务开启失败", "好", null, null, null, false);
            setItemValue("kitchenter","未开启",true);
        }
    }

    /**
     * Resets kit_server to 0 and stops whichever servers are running before anything starts, so a
     * restart always begins with both stopped; when checked is true, web mode then sets kit_server
     * to 2.
     */
    public void startKitServer(boolean checked) {
        Preference.setSetting("kit_server",0);
        if (KitchenWebServer.serverRunning())
            KitchenWebServer.stopServer();
        if (KitchenServer.isServerRunning()) {
            KitchenServer.stopServer();
        }
        if (!checked)
            return;
        startWebMode();//直接开启web模式
    }

    /**
     * Reads the raw resource R.raw.data into one string, sizing the buffer from available() and
     * decoding with the platform default charset; on any exception the stack trace is printed and
     * an empty string is returned.
     */
    public String getFromAssets(String fileName){
        String Result="";
        InputStream in=null;
        try {
            in=FMApplication.getApplication().getResources().openRawResource(R.raw.data);
            int lenght =in.available();
            byte[]  buffer=new byte[lenght];
            in.read(buffer);
            Result=new String(buffer);
        }catch(Exception e){
            _Utils.PrintStackTrace(e);
        }finally{
            try {
                if (in!=null) in.close();
            }catch(Exception e){
            }
        }
        return Result;
    }

    /**
     * Unparseable or empty content leaves root null, and applyWizard then shows nothing.
     */
    public void showWizardList(){
        String content=getFromAssets("data.json");
        JSONObject root=null;
        try {
            root = new JSONObject(content);
        }catch (Exception e){
        }
        applyWizard(root);
    }

    /**
     * Walks the wizard tree one node per dialog. A node whose type is option lists its items
     * children, each prefixed with a pointing-hand emoji, and tapping one recurses into that
     * child. Any other node is a leaf step whose confirm button passes its id to the activity's
     * runWizard, while cancel just closes.
     */
    public void applyWizard(final JSONObject root){
        if (root!=null){
            if (root.optString("type").equals("option")){
                FMDialog dialog  = new FMDialog(getActivity());
                dialog.setIcon(R.drawable.ic_launcher);
                // The dialog title prefers the node's title field and falls back to its name.
                if (root.has("title"))
                    dialog.setTitle(root.optString("title"));
                else
                    dialog.setTitle(root.optString("name"));
                final JSONArray arrays = root.optJSONArray("items");
                Vector<String> items=new Vector<>();
                for (int i =0;i<arrays.length();i++){
                    items.add("👉 "+arrays.optJSONObject(i).optString("name"));
                }
                dialog.setItems(items.toArray(new String[]{}), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row index, matching the order in which the children
                        // were added to items.
                        JSONObject o = arrays.optJSONObject(which);
                        applyWizard(o);
                    }
                });
                dialog.show(true);
            }else{
                Util.Information(getActivity(),root.optString("name"),"点击去配置此步骤,如果有下一个步骤,请完成当前步骤后再来这里进行下一个步骤的操作!", "👉 去配置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SettingDataSource.this.getActivity().runWizard(root.optString("id"));
                    }
                },"取消",null,true);
            }
        }
    }
}
