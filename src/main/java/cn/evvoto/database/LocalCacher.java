/*
 * Static facade over the app's local store: it keeps the selected branch (currentMall), the
 * downloaded branch and worker lists, desk-number/name caches and a buffer of returned items, and
 * it wraps a set of table helpers that all share one DatabaseObject. LocalCacherInitia must run
 * before the helper-backed methods: it builds every helper, then starts a background pass that
 * checks for updates, uploads pending changes and downloads recent data, and starts the kitchen
 * web server. Until then most wrappers return null, 0 or false. Write methods change the local
 * helper first and then call a request* method on localSynchronizer so the change is pushed later,
 * while the download* methods feed server data back into the helpers. Desk numbers and names come
 * from the selected branch's "deskmap" JSON, with the branch store type and Setting.getDeskMax()
 * as fallbacks.
 */
package cn.evvoto.database;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.evvoto.appdata.Setting;
import cn.evvoto.appdata.Util;
import cn.evvoto.cateringsaas_tablet.BaseActivity;
import cn.evvoto.server.KitchenServer;
import cn.evvoto.server.KitchenWebServer;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.utils._Utils;

import com.welderen.client.Client;
import com.welderen.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalCacher {
    /**
     * Values of the updown flag given to submitie: order payments and purchase refunds are
     * recorded with 1, purchase payments with 0.
     */
    public static final int INCOME_CAPITAL = 1;
    public static final int EXPEND_CAPITAL = 0;
    /**
     * 3600000 * 24 is evaluated in int arithmetic and fits (86,400,000 ms); synchronizing uses it
     * as the width of its download window, and the weekly value below is computed in long
     * (604,800,000 ms).
     */
    public static final long one_days_millsec = 3600000 * 24;
    public static final long seven_days_millsec = one_days_millsec * 7;
    /**
     * Returned unchanged by both getRegType and getRegIndex.
     */
    private static final int regType = 2;
    /**
     * Target of every request* call in this class; Create calls its start method, and writes made
     * before that only reach it through these calls.
     */
    public static LocalSynchronizer localSynchronizer = new LocalSynchronizer();
    public static Client.caParameterSet dishes_libs = null;
    public static JSONArray workers = null;//loaded worker info
    public static JSONArray malls = null;//loaded branch info
    /**
     * Holds the result of the last Synchronizer.detect_update call made by checkUpdate; it stays
     * null until the first sync pass reaches that step.
     */
    public static JSONObject upgrade_object = null;
    /**
     * Desk-map caches keyed off deskmap_string, and desknamemap also off desknamemap_string.
     * prepareDeskMap fills only deskidmap, and
     * loadDeskMap fills both.
     */
    static Map<Integer, String> deskidmap = new HashMap<>();
    /**
     * Name-to-number direction of the desk map; only loadDeskMap fills it, so lookups here need
     * loadDeskMap to have run for the current deskmap value.
     */
    static Map<String, Integer> desknamemap = new HashMap<>();
    /**
     * The deskmap string each map was last built from; when it differs from the selected branch's
     * value, prepareDeskMap or loadDeskMap clears and rebuilds the map.
     */
    static String deskmap_string = null;
    private static String desknamemap_string = null;
    /**
     * Shared handle that every helper below is constructed over; the helpers stay null until
     * LocalCacherInitia runs and are replaced together when it runs again.
     */
    private static DatabaseObject database = null;
    private static ReseverList reseverList = null;
    private static DishesList dishesList = null;
    private static CollageMap collageMap = null;
    private static Preorder _preorder = null;
    static PrintLog printlog = null;
    static MessageDb _msgdb = null;
    private static DishesMenu dishesMenu = null;
    private static PrintDatabase print_database = null;
    private static DishesOrder dishesOrder = null;
    private static Expenditure_name expenditure_name = null;
    private static Expenditure expenditure = null;
    static PurchaseDB purchasedb = null;
    static PurchaseItemDB purchaseitemdb = null;
    private static VIPLogs viplogs = null;
    private static JSONObject currentMall = null;
    /**
     * One entry per dish id with an accumulated count, filled by addToBackRetreat;
     * printBackRetreat hands the whole list to a print thread and replaces it with a new empty
     * one.
     */
    static ArrayList<JSONObject> _backretreat_list = new ArrayList<JSONObject>();

    public LocalCacher() {

    }

    /**
     * Forgets the branch list, the worker list and the selected branch; the database helpers, the
     * desk caches and the return buffer are left as they are.
     */
    public static void reset() {
        workers = null;
        malls = null;
        currentMall = null;
    }

    /**
     * Starts the shared localSynchronizer; the request* calls made by write methods are directed
     * to it.
     */
    public static void Create() {
        localSynchronizer.start();
    }

    /**
     * Reads "storetype" from the selected branch, 0 when none is selected; a non-zero value
     * switches labels in getConstString and desk handling in isTAWOrder and getDeskCount.
     */
    public static int getStoreType() {
        if (currentMall != null)
            return currentMall.optInt("storetype");
        return 0;
    }

    /**
     * Swaps one of five fixed labels for an alternative only when the branch storetype is
     * non-zero; with no branch selected, storetype 0 or any other label, the input comes back
     * unchanged.
     */
    public static String getConstString(String name) {
        if (currentMall == null)
            return name;
        int storetype = currentMall.optInt("storetype");

        switch (name) {
            case "\u9009\u62e9\u684c\u53f0":
                if (storetype != 0)
                    return "\u9009\u62e9\u5ba2\u6237";
                break;
            case "\u672a\u5f00\u53f0":
                if (storetype != 0)
                    return "\u70b9\u51fb\u5f00\u5355";
                break;
            case "\u786e\u5b9a\u8981\u5f00\u65b0\u53f0\u5417?":
                // This case assigns instead of returning, which has the same effect because
                // control falls through to the final return of name.
                if (storetype != 0)
                    name = "\u786e\u5b9a\u8981\u5f00\u65b0\u5355\u5417?";
                break;
            case "\u9000\u83dc":
                if (storetype != 0)
                    return "\u9000\u8d27";
                break;
            case "\u6362\u53f0":
                if (storetype != 0)
                    return "\u8f6c\u5355";
                break;
        }

        return name;
    }

    public static JSONObject getCurrentMall() {
        return currentMall;
    }

    /**
     * Linear scan of the parsed desk map for the first entry whose "n" equals the given name;
     * returns null when there is no usable map or no match, and duplicate names resolve to the
     * earliest entry.
     */
    public static JSONObject getCustomInfo(String name) {

        if (!LocalCacher.hasDeskMap())
            return null;
        JSONArray deskmap = LocalCacher.getCurrentMallDeskMap();
        if (deskmap == null || deskmap == null || deskmap.length() <= 0)
            return null;
        for (int i = 0; i < deskmap.length(); i++) {
            JSONObject jsonObject = deskmap.optJSONObject(i);
            if (jsonObject != null) {
                if (jsonObject.optString("n").equals(name)) {
                    return jsonObject;
                }
            }
        }
        return null;
    }

    /**
     * True both before any branch list has been downloaded (malls is null) and when the downloaded
     * list is empty.
     */
    public static boolean hasEmptyBranch() {
        return malls == null || malls.length() == 0;
    }

    public static void setCurrentMall(JSONObject mall) {
        currentMall = mall;
    }

    /**
     * Parses the branch's "deskmap" string anew on every call; entries carry "i" (desk number) and
     * "n" (name) as read elsewhere in this class. A missing or malformed string yields null rather
     * than an empty array.
     */
    public static JSONArray getCurrentMallDeskMap() {
        if (currentMall == null)
            return null;
        JSONArray desk = null;
        String deskmap = currentMall.optString("deskmap");
        if (deskmap != null && deskmap.length() > 0) {
            try {
                desk = new JSONArray(deskmap);
            } catch (Exception ex) {
            }
        }
        return desk;
    }

    /**
     * Parses the branch's "preset" string the same way getPresetGoods does; null when no branch is
     * selected, the string is empty or parsing fails.
     */
    public static JSONArray getCurrentMallPreset() {
        if (currentMall == null)
            return null;
        JSONArray preset = null;
        String _preset = currentMall.optString("preset");
        if (_preset != null && _preset.length() > 0) {
            try {
                preset = new JSONArray(_preset);
            } catch (Exception ex) {
            }
        }
        return preset;
    }

    /**
     * True only when the deskmap string parses to a non-empty array; an empty array, malformed
     * text or no selected branch all give false.
     */
    public static boolean hasDeskMap() {
        if (currentMall == null)
            return false;
        String deskmap = currentMall.optString("deskmap");
        if (!TextUtils.isEmpty(deskmap)) {
            try {
                JSONArray desk = new JSONArray(deskmap);
                if (desk.length() > 0)
                    return true;
            } catch (Exception ex) {
            }
        }
        return false;
    }

    /**
     * Rebuilds both desk maps from the current deskmap; it is a no-op while no branch is selected,
     * leaving whatever maps were built for the previous branch.
     */
    public static void loadDeskMap() {
        if (currentMall == null)
            return;
        String deskmap = currentMall.optString("deskmap");
        // Both strings are checked because prepareDeskMap updates deskmap_string alone; after it
        // has run, this condition still rebuilds desknamemap via the second comparison.
        if (deskmap_string != deskmap || desknamemap_string != deskmap) {
            deskmap_string = deskmap;
            desknamemap_string = deskmap;
            deskidmap.clear();
            desknamemap.clear();
            JSONArray _map = getCurrentMallDeskMap();
            // An empty or unparseable map leaves both maps cleared while both strings already hold
            // the new value, so no further rebuild happens until the deskmap value changes.
            if (_map == null || _map == null || _map.length() <= 0)
                return;
            JSONObject jsonObject = null;
            for (int i = 0; i < _map.length(); i++) {
                jsonObject = _map.optJSONObject(i);
                // The desk number is read as a string and converted with Utils.getIntValue; later
                // entries with the same number or the same name overwrite earlier ones in the
                // respective map.
                deskidmap.put(Utils.getIntValue(jsonObject.optString("i")), jsonObject.optString("n"));
                desknamemap.put(jsonObject.optString("n"), Utils.getIntValue(jsonObject.optString("i")));
            }
        }

    }

    /**
     * Negative indexes are treated as desk 0; prepareDeskMap first brings deskidmap in line with
     * the selected branch so a renamed desk is seen immediately.
     */
    public static String getDeskName(int desk_index) {
        if (desk_index < 0)
            desk_index = 0;
        prepareDeskMap();
        String name = deskidmap.get(desk_index);
        if (name != null)
            return name;
        // Desk 0 is the takeaway slot, so without a map entry its label comes from getTAWRename,
        // which itself prefers a map entry for 0 and otherwise a fixed default.
        if (desk_index == 0)
            return getTAWRename();
        // Example: with no map entry, desk 12 becomes "12" followed by a fixed one-character
        // suffix, which getDeskNo strips again in its fallback branch.
        return desk_index + "\u53f7";
    }

    /**
     * Resolves a label back to a desk number: with a desk map it searches by "n", otherwise it
     * parses the number from the label itself.
     */
    public static int getDeskNo(String deskname) {
        int deskno = -1;
        if (LocalCacher.hasDeskMap()) {
            JSONArray deskmap = LocalCacher.getCurrentMallDeskMap();
            if (deskmap != null && deskmap != null && deskmap.length() > 0) {
                for (int pos = 0; pos < deskmap.length(); pos++) {
                    JSONObject desk = deskmap.optJSONObject(pos);
                    if (desk != null) {
                        if (deskname.equals(desk.optString("n"))) {
                            deskno = desk.optInt("i");
                            break;
                        }
                    }
                }
            }
        } else {
            // Inverse of the fallback in getDeskName(int): the trailing suffix is removed before
            // parsing, so "12" plus suffix and plain "12" both give 12.
            if (deskname.endsWith("\u53f7")) {
                deskname = deskname.substring(0, deskname.length() - 1);
                deskno = Utils.getIntValue(deskname);
            } else {
                deskno = Utils.getIntValue(deskname);
            }
        }
        // Negative results, including the initial -1 left when no map entry matches the name, are
        // clamped to 0, which is the takeaway desk.
        if (deskno < 0)
            deskno = 0;
        return deskno;
    }

    /**
     * A stored "deskname" on the order wins, so orders keep the label they were created with; only
     * an empty name falls back to the current map via "deskno".
     */
    public static String getDeskName(JSONObject obj) {
        String deskname = obj.optString("deskname");
        if (TextUtils.isEmpty(deskname)) {
            return getDeskName(obj.optInt("deskno"));
        }
        return deskname;
    }

    /**
     * Opens the named database and builds every table helper over it, then starts the background
     * sync pass and the kitchen web server. The listener is handed on to synchronizing and reaches
     * the download step.
     */
    public static boolean LocalCacherInitia(String dbname, Context context, onProgressListener progressListener) {
        // Closing the old handle and dropping every helper first lets this method run again, for
        // example to switch to another database file, without helpers pointing at a closed handle.
        if (database != null) {
            database.close();
            database = null;
            dishesList = null;
            collageMap = null;
            reseverList = null;
            _preorder = null;
            _msgdb = null;
            dishesMenu = null;
            print_database = null;
            dishesOrder = null;
            expenditure_name = null;
            expenditure = null;
            purchaseitemdb = null;
            printlog = null;
            purchasedb = null;
            viplogs = null;
        }
        // The shared database is created before any helper because each helper receives it in its
        // constructor and then runs its own create step.
        database = new DatabaseObject();
        database.create(dbname, context);
        dishesList = new DishesList(database);
        dishesList.create(context);
        reseverList = new ReseverList(database);
        reseverList.create();
        collageMap = new CollageMap(database);
        collageMap.create(context);
        _preorder = new Preorder(database);
        _preorder.create(context);
        _msgdb = new MessageDb(database);
        _msgdb.create();
        dishesMenu = new DishesMenu(database);
        dishesMenu.create(context);
        print_database = new PrintDatabase(database);
        print_database.create(context);
        dishesOrder = new DishesOrder(database);
        dishesOrder.create(context);
        expenditure_name = new Expenditure_name(database);
        expenditure_name.create(context);
        expenditure = new Expenditure(database);
        expenditure.create(context);
        purchaseitemdb = new PurchaseItemDB(database);
        purchaseitemdb.create();
        purchasedb = new PurchaseDB(database);
        purchasedb.create();
        printlog = new PrintLog(database);
        printlog.create();
        viplogs = new VIPLogs(database);
        viplogs.create();
        // The sync pass runs on its own thread, so this method returns before any download
        // finishes; it returns true on every path that does not throw.
        synchronizing(progressListener);
        KitchenWebServer.update();
        KitchenWebServer.startServer();
        return true;
    }

    /**
     * Type 1 reads the cash balance, 2 the zfb balance and 3 the wx balance of the selected
     * branch; any other type, or no branch, gives 0.
     */
    public static double getCapital(int type) {
        switch (type) {
            case 1:
                return getCashCapital();
            case 2:
                return getZFBCapital();
            case 3:
                return getWXCapital();
        }
        return 0;
    }

    /**
     * Branch id of the selected branch, 0 when none is selected.
     */
    public static int getCurrentMallId() {
        JSONObject mall = getCurrentMall();
        if (mall != null) {
            return mall.optInt("id");
        }
        return 0;
    }

    /**
     * The balance is kept as a string in the branch JSON and converted with Utils.getDoubleValue;
     * with no branch selected the result is 0.
     */
    public static double getCashCapital() {
        JSONObject mall = getCurrentMall();
        if (mall != null) {
            return Utils.getDoubleValue(mall.optString("cash_balance"));
        }
        return 0f;
    }

    public static double getZFBCapital() {
        JSONObject mall = getCurrentMall();
        if (mall != null) {
            return Utils.getDoubleValue(mall.optString("zfb_balance"));
        }
        return 0f;
    }

    public static double getWXCapital() {
        JSONObject mall = getCurrentMall();
        if (mall != null) {
            return Utils.getDoubleValue(mall.optString("wx_balance"));
        }
        return 0f;
    }

    /**
     * Runs one start-up pass on a new thread in this order: update check, download the last audit,
     * refresh branches, upload pending local changes, clear the local dish list, resend VIP logs,
     * and download the last day. Pending changes are pushed before the download.
     */
    public static void synchronizing(final LocalCacher.onProgressListener progressListener) {
        Thread th = new Thread() {
            @Override
            public void run() {
                LocalCacher.checkUpdate();
                Synchronizer.downloadLastAudit();
                Synchronizer.updateAllMall();
                LocalCacher.submitAllUnsynchronized();
                dishesList.clearDishesList();
                // The time is taken once so both ends of the window agree; for example at T ms the
                // download covers T - 86,400,000 to T.
                long currentMillSecond = CheckSumFactory.currentTimeMillis();
                LocalCacher.synchronizeVIPLogs();
                Synchronizer.synchronize_download(CheckSumFactory.getDateTime(currentMillSecond - one_days_millsec), CheckSumFactory.getDateTime(currentMillSecond), progressListener);
                super.run();
            }
        };
        th.start();
    }

    public static JSONObject getUpgrade_object() {
        return upgrade_object;
    }

    /**
     * Runs on the sync thread; the result is stored for getUpgrade_object and replaces any earlier
     * value, including with whatever detect_update returns on failure.
     */
    public static void checkUpdate() {
        upgrade_object = Synchronizer.detect_update();
    }

    /**
     * Returns Synchronizer.synchronize_upload's result for the fixed first argument 127 with zeros
     * and null for the rest; submitHnadoverUnsynchronized differs only in passing 152.
     */
    public static boolean submitAllUnsynchronized() {
        return Synchronizer.synchronize_upload(127, 0, 0, 0, null);
    }

    public static boolean submitHnadoverUnsynchronized() {
        return Synchronizer.synchronize_upload(152, 0, 0, 0, null);
    }

    // wraps an argument in the encoded-argument marker $(...)
    public static String encodeArg(String arg) {
        // Null or empty input yields an empty string rather than an empty marker, so callers can
        // append the result unconditionally.
        if (TextUtils.isEmpty(arg))
            return "";
        return "$(" + Utils.HttpRequestEncode(arg) + ")";
    }

    /**
     * The dishesList reads that follow return null before LocalCacherInitia has run, letting
     * callers distinguish "not ready" from an empty list.
     */
    public static JSONArray getDishesList() {
        if (dishesList == null)
            return null;
        return dishesList.getDishesList();
    }

    public static JSONArray getDishesListByHid() {
        if (dishesList == null)
            return null;
        return dishesList.getDishesListByHid();
    }

    public static JSONArray getDishesListForBranch(int branch_id) {
        if (dishesList == null)
            return null;
        return dishesList.getDishesListForBranch(branch_id);
    }

    public static JSONArray getDishesListCommon() {
        if (dishesList == null)
            return null;
        return dishesList.getDishesListCommon();
    }

    /**
     * Menu rows returned here carry the fields dishes, count, complete, mycomplete, retreat and
     * checkcode that the serving, deposit and return loops below read.
     */
    public static JSONArray getOrderMenuList(long orderid, String nodishids) {
        if (dishesMenu == null)
            return null;
        return dishesMenu.getOrderMenuList(orderid, nodishids);
    }

    public static JSONArray getOrderMenuList(long orderid) {
        if (dishesMenu == null)
            return null;
        return dishesMenu.getOrderMenuList(orderid);

    }

    public static JSONArray getPurchaseItemList(long purchaseid) {
        if (purchaseitemdb == null)
            return null;
        return purchaseitemdb.getPurchaseItemsList(purchaseid);
    }

    /**
     * Purchase item wrappers return false, null or 0 while purchaseitemdb has not been created.
     */
    public static boolean removePurchaseItem(long checkcode) {
        if (purchaseitemdb == null)
            return false;
        return purchaseitemdb.removeItem(checkcode);
    }

    public static JSONObject getPurchaseItem(long checkcode) {
        if (purchaseitemdb == null)
            return null;
        return purchaseitemdb.getItem(checkcode);
    }

    public static boolean updatePurchaseItemDescr(long checkcode, String descr) {
        if (purchaseitemdb == null)
            return false;
        return purchaseitemdb.updatePurchaseItemDescr(checkcode, descr);
    }

    public static boolean updatePurchaseDescr(long purchaseid, String descr) {
        if (purchasedb == null)
            return false;
        return purchasedb.updateOrderDescr(purchaseid, descr);
    }

    /**
     * Adds up the "count" of the item's return rows from getItemReturn whose purchase order has
     * state 1; rows of orders in any other state, or with no purchasedb, contribute nothing.
     */
    public static double getItemReturnCount(long nid, long timestamp) {
        if (purchaseitemdb == null)
            return 0;
        double countreturn = 0;
        JSONArray array = purchaseitemdb.getItemReturn(nid, timestamp);
        if (array != null && array.length() > 0) {
            JSONObject item = null;
            for (int i = 0; i < array.length(); i++) {
                item = array.optJSONObject(i);
                if (item != null) {
                    int state = getOrderState(item.optString("purchaseid"));
                    if (state == 1) {
                        countreturn += item.optDouble("count");
                    }
                }
            }
        }
        return countreturn;
    }

    /**
     * Falls back to 0 without purchasedb, which makes every return row fail the state == 1 test in
     * the callers.
     */
    private static int getOrderState(String purchaseid) {
        if (purchasedb == null)
            return 0;
        return purchasedb.getOrderState(purchaseid);
    }

    /**
     * Starts from the item's own "recved" quantity and adds the "recved" of every return row whose
     * purchase order has state 1; returns 0 when the item itself is not found.
     */
    public static double getCountInLibrary(long nid) {
        if (purchaseitemdb == null)
            return 0;
        JSONObject curitem = null;
        curitem = purchaseitemdb.getItem(nid);
        if (curitem == null)
            return 0;
        double totalcount = curitem.optDouble("recved");
        // all return records of this item
        JSONArray array = purchaseitemdb.getItemReturn(nid, 0);
        if (array != null && array.length() > 0) {
            JSONObject item = null;
            for (int i = 0; i < array.length(); i++) {
                item = array.optJSONObject(i);
                if (item != null) {
                    int state = getOrderState(item.optString("purchaseid"));
                    if (state == 1) {
                        totalcount += item.optDouble("recved");
                    }
                }
            }
        }
        return totalcount;
    }

    public static JSONObject dishesMenu_getMenu(long checksum) {
        if (dishesMenu == null)
            return null;
        return dishesMenu.getMenu(checksum);
    }

    /**
     * The print counters and dish descriptions below are kept in print_database; reads fall back
     * to 0 or an empty string and writes to false before initialisation.
     */
    public static int get_print_count(long orderid) {
        if (print_database == null)
            return 0;
        return print_database.get_print_count(orderid);
    }

    public static boolean update_print_count(long orderid, int count) {
        if (print_database == null)
            return false;
        return print_database.update_print_count(orderid, count);
    }

    /**
     * Quantity of a menu row already moved to deposit; the deposit and return loops subtract it
     * from what is still available.
     */
    public static double get_todeposit_count(long checkcode) {
        if (print_database == null)
            return 0;
        return print_database.get_todeposit_count(checkcode);
    }

    public static boolean update_todeposit_count(long checkcode, double count) {
        if (print_database == null)
            return false;
        return print_database.update_todeposit_count(checkcode, count);
    }

    public static JSONArray get_all_dish_addition() {
        if (print_database == null)
            return null;
        return print_database.get_all_dish_addition();
    }

    public static String get_dish_description(long checkcode) {
        if (print_database == null)
            return "";
        return print_database.get_dish_description(checkcode);
    }

    public static boolean update_dish_description(long checkcode, String description) {
        if (print_database == null)
            return false;
        return print_database.update_dish_description(checkcode, description);
    }

    public static JSONArray dishesMenu_getAllOrderMenuListForSynch(boolean paid) {
        if (dishesMenu == null)
            return null;
        return dishesMenu.getAllOrderMenuListForSynch(paid);
    }

    /**
     * Creates the order record, then optionally applies preset goods and queues a sync. An orderid
     * of 0 or less is replaced by a new checksum; the id is returned even when creation fails, but
     * presets and sync run only on success.
     */
    public static long createOrder(final BaseActivity activity, long orderid, final int desk_index, String descr, int consumers, int preorder, boolean presetapply, int check_code, boolean delaysync) {
        if (dishesOrder == null)
            return 0;
        if (orderid <= 0)
            orderid = CheckSumFactory.getCheckSum();
        String serverorder = CheckSumFactory.getDateTime();
        // The server time string is taken once here and stored with the order; preset rows added
        // below get their own timestamps.
        if (dishesOrder.createOrder(desk_index, descr, consumers, orderid, serverorder, preorder, check_code)) {
            if (presetapply)
                applyPreset(activity, orderid, desk_index, consumers, delaysync);
            if (delaysync)
                localSynchronizer.requestSynchronizeOrder(orderid);
        }
        return orderid;
    }

    public static JSONArray getPresetGoods() {
        if (currentMall == null)
            return null;
        JSONArray preset = null;
        String _preset = currentMall.optString("preset");
        if (_preset != null && _preset.length() > 0) {
            try {
                preset = new JSONArray(_preset);
            } catch (Exception ex) {
            }
        }
        return preset;
    }

    /**
     * Adds the branch's preset goods to a new order as menu rows and can print them to the
     * kitchen. It returns early when presets are disabled globally, or for takeaway orders when
     * takeaway presets are disabled.
     */
    public static void applyPreset(final BaseActivity activity, final long orderid, final int desk_index, int consumers, boolean delaysync) {
        if (!Setting.isPresetEnabled())
            return;
        // preset goods configuration
        boolean TOF = isTAWOrder(desk_index);
        if (TOF && Setting.isTofPresetDisabled())
            return;
        JSONArray preset = getPresetGoods();
        final ArrayList<JSONObject> outlist = new ArrayList<JSONObject>();
        if (preset != null) {
            JSONObject _pitem = null;
            for (int i = 0; i < preset.length(); i++) {
                _pitem = preset.optJSONObject(i);
                if (_pitem == null)
                    continue;
                String dishesid = _pitem.optString("n");
                // Preset entries name a dish by code in "n"; codes not found in the local dish
                // list are skipped silently.
                JSONObject productitem = getDishes(dishesid);
                if (productitem == null)
                    continue;
                // bit 1: takeaway, bit 2: hall, bit 4: disabled
                int store = 3;
                // Entries without "s" default to 3, allowed for both order kinds. Example: s = 6
                // has bit 4 set and is always skipped; s = 1 is added only when TOF is true.
                if (_pitem.has("s")) {
                    store = _pitem.optInt("s");
                }
                if ((store & 4) == 4)
                    continue;
                if (TOF) {
                    if ((store & 1) != 1)
                        continue;
                } else {
                    if ((store & 2) != 2)
                        continue;
                }
                String _count = _pitem.optString("c");
                // A count of "$consumers" follows the order's guest count; for example 4 consumers
                // gives 4 portions, at price 2.5 a line total of 10.
                if (_count.equals("$consumers"))
                    _count = consumers + "";
                double dishes = Utils.getDoubleValue(_count);
                int nid = productitem.optInt("nid");
                String name = productitem.optString("name");
                String category = productitem.optString("category");
                String packcontent = productitem.optString("packcontent");
                String business = productitem.optString("business");
                String unit = productitem.optString("unit");
                double dishes_price = Utils.getDoubleValue(productitem.optString("price"));
                // The line total is count times unit price, and both prices are narrowed to float
                // for addMenu.
                long menuid = LocalCacher.addMenu(orderid, nid, name, CheckSumFactory.getDateTime(), category, business, unit, dishes, (float) dishes_price, (float) (dishes * dishes_price), packcontent, delaysync);
                JSONObject retobj = LocalCacher.dishesMenu_getMenu(menuid);
                if (retobj != null) {
                    try {
                        // pr_option 1 marks these rows for the kitchen print; rows in the return
                        // buffer are marked with 2 instead.
                        retobj.put("pr_option", 1);
                    } catch (Exception ex) {
                    }
                    outlist.add(retobj);
                }
            }
        }
        // Printing runs on a separate thread so order creation is not held up; outlist is final
        // and not touched again here, so the thread reads a stable list.
        if (Setting.isPrintOnApplyPreset() && outlist.size() > 0) {
            Thread th = new Thread() {
                @Override
                public void run() {
                    KitchenServer.print_order_task(activity, getDeskName(desk_index), orderid, outlist, Setting.getOrderTitles());
                    super.run();
                }
            };
            th.start();
        }
    }

    public static JSONArray getOrdersList(String startstr, String endstr, String checkcode) {
        if (dishesOrder == null)
            return null;
        return dishesOrder.getOrdersList(startstr, endstr, checkcode);
    }

    public static JSONArray searchOrdersList(String startstr, String endstr, boolean paid, boolean closed, String deskstr, String bookname) {
        if (dishesOrder == null)
            return null;
        return dishesOrder.searchOrdersList(startstr, endstr, paid, closed, deskstr, bookname);
    }

    public static JSONArray getOrdersList(int presetcode, boolean paid, boolean closed, String deskstr, String bookermobile) {
        if (dishesOrder == null)
            return null;
        return dishesOrder.getOrdersList(presetcode, paid, closed, deskstr, bookermobile);
    }

    /**
     * Returns the new menu row's checksum, or 0 before initialisation; a sync request is queued
     * only when the row was created (checksum > 0) and delaysyn is set.
     */
    public static long addMenu(long orderID, int dishes_id, String name, String servertime, String category, String business, String unit, double dishescount, float dishesPrice, float totalPrice, String packcontent, boolean delaysyn) {
        if (dishesMenu == null)
            return 0;
        long checksum = 0;
        checksum = dishesMenu.addMenu(orderID, dishes_id, name, servertime, category, business, unit, dishescount, dishesPrice, packcontent, totalPrice);
        if (checksum > 0 && delaysyn)
            localSynchronizer.requestSynchronizeMenu(checksum);
        return checksum;
    }

    public static JSONArray searchServer(String key) {
        if (dishesMenu == null)
            return null;
        return dishesMenu.searchServer(key);
    }

    public static boolean passgive(String checkcode, double count) {
        if (dishesMenu == null)
            return false;
        return dishesMenu.passgive(checkcode, count);
    }

    public static JSONArray searchServer(int desk_index) {
        if (dishesMenu == null)
            return null;
        return dishesMenu.searchServer(desk_index);
    }

    public static JSONObject getOrder(String orderid) {
        if (dishesOrder == null)
            return null;
        return dishesOrder.getOrder(orderid);
    }

    /**
     * Spreads a served quantity over the order's menu rows for one dish in list order, filling
     * each row up to what it still has open. The loop stops when the quantity is used up or the
     * rows run out, and any excess is dropped.
     */
    public static long serverDishesForBS(long orderid, int dishesid, double count) {
        JSONArray dishesmenulist = getOrderMenuList(orderid);
        if (dishesmenulist == null)
            return 0;
        int i = -1;
        JSONObject singleDishes = null;
        long menucheckcode = 0;
        // Example: asking for 3 with row A (count 2, nothing done) and row B (count 4, mycomplete
        // 1) sets A to 2 served, leaving 1, then B to 2 served.
        while (count > 0) {
            i++;
            if (i >= dishesmenulist.length())
                break;
            singleDishes = dishesmenulist.optJSONObject(i);
            if (singleDishes != null) {
                if (singleDishes.optInt("dishes") == dishesid) {
                    double servedcount = Utils.getDoubleValue(singleDishes.optString("mycomplete"));//already served
                    double unbackedcount = Utils.getDoubleValue(singleDishes.optString("count")) - (Utils.getDoubleValue(singleDishes.optString("complete")) + servedcount + Utils.getDoubleValue(singleDishes.optString("retreat")));//still available to serve
                    if (unbackedcount > 0) {
                        menucheckcode = Utils.getLongValue(singleDishes.optString("checkcode"));
                        if (unbackedcount > count) {
                            // serverDishes receives the new cumulative served count for the row,
                            // not the increment.
                            dishesMenu.serverDishes(menucheckcode, servedcount + count);
                            count = 0;
                        } else {
                            dishesMenu.serverDishes(menucheckcode, servedcount + unbackedcount);
                            count -= unbackedcount;
                        }
                        localSynchronizer.requestSynchronizeMenu(menucheckcode);
                    }
                }
            }
        }
        // Returns the checkcode of the last row that received part of the quantity, 0 if none did.
        return menucheckcode;
    }

    /**
     * Like serverDishesForBS but moves the quantity into each row's deposit counter, where open
     * means count minus retreat minus what is already deposited; no sync request is queued here.
     */
    public static long dishesToDepositForBS(long orderid, int dishesid, double count) {
        JSONArray menus = getOrderMenuList(orderid);
        if (menus == null)
            return 0;
        long menucheckcode = 0;
        int i = -1;
        JSONObject dishes = null;
        while (count > 0) {
            i++;
            if (i >= menus.length())
                break;
            dishes = menus.optJSONObject(i);
            if (dishes != null) {
                if (dishes.optInt("dishes") == dishesid) {
                    // The checkcode is recorded before the availability test, so the return value
                    // can name a matching row that had nothing left to deposit.
                    menucheckcode = Utils.getLongValue(dishes.optString("checkcode"));
                    double completed = get_todeposit_count(menucheckcode);//already deposited
                    double unbacked = Utils.getDoubleValue(dishes.optString("count")) - (Utils.getDoubleValue(dishes.optString("retreat")) + completed);//still available to deposit
                    if (unbacked > 0) {
                        if (unbacked > count) {
                            update_todeposit_count(menucheckcode, completed + count);
                            count = 0;
                        } else {
                            update_todeposit_count(menucheckcode, completed + unbacked);
                            count -= unbacked;
                        }
                    }
                }
            }
        }
        return menucheckcode;
    }

    /**
     * Sets the row's served count, stamps the order's service time and queues the order, not the
     * menu row, for sync; the dishesOrder call needs initialisation to have completed.
     */
    public static boolean serverDishes(long orderid, long checkcode, double count) {
        if (dishesMenu == null)
            return false;
        if (dishesMenu.serverDishes(checkcode, count)) {
            dishesOrder.updateOrderServTime(orderid);
            localSynchronizer.requestSynchronizeOrder(orderid);
            return true;
        }
        return false;
    }

    /**
     * Uses dishesList without a null check, so it needs LocalCacherInitia to have run; getDishUnit
     * and getMenuBusiness below share this precondition.
     */
    public static double getSinglePrice(int dishesid) {
        return dishesList.getSinglePrice(dishesid);
    }

    public static String getDishUnit(int _nid) {
        return dishesList.getDishUnit(_nid);
    }

    public static JSONObject getLastOrderByDeskno(int deskno) {
        if (dishesOrder == null)
            return null;
        return dishesOrder.getLastOrderByDeskno(deskno);
    }

    /**
     * Passes the "idx" array of a dispatch message to the preorder table; nothing happens when the
     * array is absent or the table is not created yet.
     */
    public static void processItems(final JSONObject dispatch) {
        final JSONArray idx = dispatch.optJSONArray("idx");
        if (idx != null && _preorder != null) {
            _preorder.processItems(idx);
        }
    }

    /**
     * Takes back a quantity of one dish from an order: deposited amounts are released first, then
     * the open amount of each row is retreated. The retreated rows are queued for sync and the
     * last matching checkcode is returned.
     */
    public static long backDishesForDeposit(long orderid, int dishesid, double mount) {
        JSONArray dishesmenulist = getOrderMenuList(orderid);
        if (dishesmenulist == null)
            return 0;
        int i = -1;
        JSONObject singleDishes = null;
        long menucheckcode = 0;
        double price = getSinglePrice(dishesid);
        while (mount > 0) {
            i++;
            if (i >= dishesmenulist.length())
                break;
            singleDishes = dishesmenulist.optJSONObject(i);
            if (singleDishes != null) {
                if (singleDishes.optInt("dishes") == dishesid) {
                    menucheckcode = Utils.getLongValue(singleDishes.optString("checkcode"));
                    double todeposit = get_todeposit_count(menucheckcode);
                    double canceled = Utils.getDoubleValue(singleDishes.optString("retreat"));
                    double unbacked = Utils.getDoubleValue(singleDishes.optString("count")) - (Utils.getDoubleValue(singleDishes.optString("complete")) + Utils.getDoubleValue(singleDishes.optString("mycomplete")) + canceled);//still returnable
                    // Releasing a deposit counts toward the requested quantity; example: asking
                    // for 3 with 1 deposited clears the deposit and leaves 2 to retreat.
                    if (todeposit > 0) {
                        update_todeposit_count(menucheckcode, 0);
                        mount = mount - todeposit;
                    }
                    if (unbacked > 0 && mount > 0) {
                        if (unbacked > mount) {
                            // backDishes expects the row's total retreat, so the existing retreat
                            // is added; with count 5, retreat 1 and 2 still to take back, the
                            // row's retreat becomes 3.
                            backDishes(menucheckcode, Utils.getDoubleValue(singleDishes.optString("count")), price, mount + canceled);
                            mount = 0;
                        } else {
                            // The whole returnable remainder is retreated here, and the amount is
                            // recalculated from the price as in the branch above.
                            backDishes(menucheckcode, Utils.getDoubleValue(singleDishes.optString("count")), price, unbacked + canceled);
                            mount -= unbacked;
                        }
                        localSynchronizer.requestSynchronizeMenu(menucheckcode);
                    }
                }
            }
        }
        return menucheckcode;
    }

    /**
     * Sums, over all rows of the dish, count minus complete, mycomplete and retreat, optionally
     * minus deposit; rows with nothing open add nothing, so the result is never negative.
     */
    public static double countDishesFromOrder(long orderid, int dishesid, boolean withdepoisted) {
        JSONArray dishesmenulist = getOrderMenuList(orderid);
        if (dishesmenulist == null)
            return 0;
        int i = -1;
        JSONObject singleDishes = null;
        double unbacked = 0;
        double total = 0;
        getSinglePrice(dishesid);
        while (true) {
            i++;
            if (i >= dishesmenulist.length())
                break;
            singleDishes = dishesmenulist.optJSONObject(i);
            if (singleDishes != null) {
                if (singleDishes.optInt("dishes") == dishesid) {
                    double todeposit = 0f;
                    if (withdepoisted)
                        todeposit = get_todeposit_count(Utils.getLongValue(singleDishes.optString("checkcode")));
                    unbacked = Utils.getDoubleValue(singleDishes.optString("count")) - (Utils.getDoubleValue(singleDishes.optString("complete")) + Utils.getDoubleValue(singleDishes.optString("mycomplete")) + Utils.getDoubleValue(singleDishes.optString("retreat")) + todeposit);//still returnable
                    if (unbacked > 0) {
                        total += unbacked;
                    }
                }
            }
        }
        return total;
    }

    /**
     * Moves a menu row to another order and queues that row for sync when the move succeeds.
     */
    public static boolean setOrderId(long checkcode, long orderid) {
        if (dishesMenu == null)
            return false;
        if (dishesMenu.setOrderId(checkcode, orderid)) {
            localSynchronizer.requestSynchronizeMenu(checkcode);
            return true;
        }
        return false;
    }

    /**
     * Collects a returned quantity into the buffer for a return slip; returns false when return
     * printing is disabled or the menu row is not found.
     */
    public static boolean addToBackRetreat(final Activity activity, long id, double count) {
        if (!Setting.isPrintBackretreat())
            return false;
        JSONObject item = dishesMenu_getMenu(id);
        if (item != null) {
            int dishes_id = item.optInt("dishes");
            JSONObject dishes = null;
            for (JSONObject object : _backretreat_list) {
                if (object.optInt("dishes") == dishes_id) {
                    dishes = object;
                    break;
                }
            }
            // A dish already in the buffer accumulates; for example returns of 1 and 2 of the same
            // dish leave one entry with count 3.
            if (dishes != null) {
                double _count = Utils.getDoubleValue(dishes.optString("count")) + count;
                dishes.remove("count");
                try {
                    dishes.put("count", _count);
                } catch (Exception ex) {
                }
            } else {
                // For a new entry, the row's progress fields are removed so the printed slip shows
                // only the returned count.
                item.remove("count");
                item.remove("complete");
                item.remove("mycomplete");
                item.remove("retreat");
                try {
                    item.put("count", count);
                    item.put("pr_option", 2);
                } catch (Exception ex) {
                }
                _backretreat_list.add(item);
            }
            return true;
        }
        return false;
    }

    /**
     * True while returned items wait to be printed.
     */
    public static boolean hasBackBuffer() {
        return _backretreat_list.size() != 0;
    }

    /**
     * Shows a confirmation dialog when the buffer is not empty and returns true at once; printing
     * happens only if the user confirms, and the other choice leaves the buffer intact.
     */
    public static boolean CheckBackBuffer(final BaseActivity activity) {
        if (_backretreat_list.size() != 0) {
            Util.Question(activity, "\u63d0\u793a", "\u662f\u5426\u53d1\u9001\u9000\u8d27\u6307\u4ee4\u5355?", "\u597d", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            printBackRetreat(activity);
                        }
                    }, "\u7a0d\u540e", null
                    , false);
            return true;
        }
        return false;
    }

    public static void clearBackBuffer() {
        _backretreat_list.clear();
    }

    /**
     * Prints the whole buffer as one return slip, using the first entry's order for the desk name
     * and order id; if that order cannot be found, nothing is printed and the buffer is kept.
     */
    public static void printBackRetreat(final BaseActivity activity) {
        if (_backretreat_list.size() != 0) {
            JSONObject temp = _backretreat_list.get(0);
            final String orderid = temp.optString("orderid");
            JSONObject orderobj = getOrder(orderid + "");
            if (orderobj != null) {
                final String deskname = getDeskName(orderobj);
                // The list is swapped out before the thread starts, so entries added while
                // printing go into a new buffer instead of the one being printed.
                final ArrayList<JSONObject> retreat_item = _backretreat_list;
                _backretreat_list = new ArrayList<JSONObject>();
                Thread th = new Thread() {
                    @Override
                    public void run() {
                        KitchenServer.print_order_task(activity, deskname, Utils.getLongValue(orderid), retreat_item, new String[]{"\u9000\u5355"});
                        super.run();
                    }
                };
                th.start();
            }
        }
    }

    /**
     * The amount stored for the row is what remains after the retreat: with total count 5, price
     * 10 and retreat 2, dishesMenu.backDishes receives 2 and 30.
     */
    public static boolean backDishes(long checkcode, double totalcount, double price, double count) {
        if (dishesMenu == null)
            return false;
        if (dishesMenu.backDishes(checkcode, count, (totalcount - count) * price)) {
            localSynchronizer.requestSynchronizeMenu(checkcode);
            return true;
        }
        return false;
    }

    /**
     * Settles the order's menu rows, records the payment, frees any merged desk and, for income
     * above 0 with an accepted pay type, books an income record keyed by the order id.
     */
    public static boolean payforOrder(long orderid, double paid, double income, int paytype, String data, boolean delaysyn) {
        if (dishesMenu == null)
            return false;
        if (dishesMenu.Settlement(orderid)) {
            if (dishesOrder.payforOrder(orderid, paid, income, paytype)) {
                int desk_index = dishesOrder.getDeskId(orderid);
                // The desk merge for the order's desk is dissolved once it is paid, so the merged
                // index can be reused.
                removeCollagedIndex(desk_index);
                if (income > 0 && CheckSumFactory.isAvaliableType(paytype)) {
                    if (TextUtils.isEmpty(data))
                        data = CheckSumFactory.getDateTime();
                    submitie("\u8425\u4e1a\u6536\u5165", "", "", "", "", income, 1, data, paytype, 1, orderid, "\u8425\u4e1a\u6536\u5165");
                }
                if (delaysyn)
                    localSynchronizer.requestSynchronizeOrder(orderid);
                return true;
            }
        }
        return false;
    }

    /**
     * Split-payment form: values[i] is paid with types[i], and each positive amount with an
     * accepted type becomes its own income record.
     */
    public static boolean payforOrder(long orderid, double paid, double income, double[] values, int[] types, String datatime, boolean delaysyn) {
        if (dishesMenu == null)
            return false;
        if (dishesMenu.Settlement(orderid)) {
            if (dishesOrder.payforOrder(orderid, paid, income, values, types)) {
                int desk_index = dishesOrder.getDeskId(orderid);
                removeCollagedIndex(desk_index);
                if (income > 0) {
                    if (datatime == null || datatime.length() == 0)
                        datatime = CheckSumFactory.getDateTime();
                    for (int i = 0; i < values.length; i++) {
                        // Records use orderid + i as checkcode so they stay distinct; for example
                        // order 1000 paid with two types gives 1000 and 1001.
                        if (values[i] > 0 && CheckSumFactory.isAvaliableType(types[i]))
                            submitie("\u8425\u4e1a\u6536\u5165", "\u95e8\u5e97\u6536\u5165", "\u8ba2\u5355\u6536\u5165", "\u8425\u4e1a\u6536\u5165", "", values[i], 1, datatime, types[i], 1, orderid + i, "\u8425\u4e1a\u6536\u5165");
                    }
                }
                if (delaysyn)
                    localSynchronizer.requestSynchronizeOrder(orderid);
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves or creates the category sku from the name levels and updown, stores the record with
     * the current worker, and queues sync by checkcode only when the insert returned an id above
     * 0.
     */
    public static boolean submitie(String iename, String level1, String level2, String level3, String level4, double mount, double count, String data, int paytype, int updown, long checkcode, String descr) {
        if (expenditure_name == null)
            return false;
        String sku = expenditure_name.submitieName(iename, level1, level2, level3, level4, updown);
        long result = expenditure.submitie(sku, mount, data, paytype, updown, checkcode, descr, count, CheckSumFactory.getWorkerName(), CheckSumFactory.getWorkerId());
        if (result > 0) {
            localSynchronizer.requestSynchronizeIEsByCheckcode(checkcode);
            return true;
        }
        return false;
    }

    /**
     * Unlike the other dish reads, this returns an empty array, not null, before initialisation.
     */
    public static JSONArray getDishByBarcode(String barcode) {
        if (dishesList == null)
            return new JSONArray();
        return dishesList.getDishesByBarcode(barcode);
    }

    /**
     * Dish codes are derived from the name with CheckSumFactory.getNameFirst and the dish is tied
     * to the current company; sync is queued by the new nid only when addDishes returns a positive
     * id.
     */
    public static boolean submitNewDishes(int phycode, String name, String business, String unit, double price, String descr, String extra) {
        if (dishesList == null)
            return false;
        String skuname = CheckSumFactory.getNameFirst(name);
        int nid = dishesList.addDishes(name, skuname, business, unit, price, descr, CheckSumFactory.getCompanyId(), phycode, extra);
        if (nid > 0) {
            localSynchronizer.requestSynchronizeDish(nid);
            return true;
        }
        return false;
    }

    public static void requestSynchronizeIENames() {
        localSynchronizer.requestSynchronizeIENames(null);
    }

    /**
     * This and the other void updateDishes* methods write locally and then queue the dish for sync
     * by code without checking whether the local update matched a row.
     */
    public static void updateDishesPrice(String skuname, float price) {
        if (dishesList == null)
            return;
        dishesList.updateDishesPrice(skuname, price);
        localSynchronizer.requestSynchronizeDish(skuname);
    }

    public static void updateDishesBusiness(String skuname, String business) {
        if (dishesList == null)
            return;
        dishesList.updateDishesBusiness(skuname, business);
        localSynchronizer.requestSynchronizeDish(skuname);
    }

    public static void updateDishesDescription(String skuname, String descr) {
        if (dishesList == null)
            return;
        dishesList.updateDishesDescription(skuname, descr);
        localSynchronizer.requestSynchronizeDish(skuname);
    }

    public static void updateDishesStep(String skuname, float step) {
        if (dishesList == null)
            return;
        dishesList.updateDishesStep(skuname, step);
        localSynchronizer.requestSynchronizeDish(skuname);
    }

    public static void updateDishesStatus(String skuname, int status) {
        if (dishesList == null)
            return;
        dishesList.updateDishesStatus(skuname, status);
        localSynchronizer.requestSynchronizeDish(skuname);
    }

    public static void updateDishesZOrder(String skuname, int zorder) {
        if (dishesList == null)
            return;
        dishesList.updateDishesZOrder(skuname, zorder);
        localSynchronizer.requestSynchronizeDish(skuname);
    }

    public static void updateDishesHotindex(String skuname, int hotindex) {
        if (dishesList == null)
            return;
        dishesList.updateDishesHotindex(skuname, hotindex);
        localSynchronizer.requestSynchronizeDish(skuname);
    }

    public static void updateDishesOptions(String skuname, String opt) {
        if (dishesList == null)
            return;
        dishesList.updateDishesOptions(skuname, opt);
        localSynchronizer.requestSynchronizeDish(skuname);
    }

    /**
     * The record's "id" selects the row to change, while its "checkcode" keys the sync request;
     * exceptions are printed and turn into false.
     */
    public static boolean expenditure_setIEUrl(JSONObject curie, String path) {
        if (expenditure != null) {
            try {
                int checkcode = curie.optInt("id");
                long orderid = Utils.getLongValue(curie.optString("checkcode"));
                if (expenditure.setIEUrl(checkcode, path)) {
                    localSynchronizer.requestSynchronizeIEsByCheckcode(orderid);
                    return true;
                }
            } catch (Exception ex) {
                _Utils.PrintStackTrace(ex);
            }
        }
        return false;
    }

    public static void updateDishesUrl(String skuname, String url) {
        if (dishesList == null)
            return;
        dishesList.updateDishesUrl(skuname, url);
        localSynchronizer.requestSynchronizeDish(skuname);
    }

    public static void updateDishesContent(String skuname, String content) {
        if (dishesList == null)
            return;
        dishesList.updateDishesContent(skuname, content);
        localSynchronizer.requestSynchronizeDish(skuname);
    }

    public static void updateDishesCategory(String skuname, String category) {
        if (dishesList == null)
            return;
        dishesList.updateDishesCategory(skuname, category);
        localSynchronizer.requestSynchronizeDish(skuname);
    }

    public static void updateDishesFirstGroup(String skuname, String category) {
        if (dishesList == null)
            return;
        dishesList.updateFirst_group(skuname, category);
        localSynchronizer.requestSynchronizeDish(skuname);
    }

    public static void updateDishesSecondGroup(String skuname, String category) {
        if (dishesList == null)
            return;
        dishesList.updateSecond_group(skuname, category);
        localSynchronizer.requestSynchronizeDish(skuname);
    }

    public static void updateDishesIndexTag(String skuname, String category) {
        if (dishesList == null)
            return;
        dishesList.updateDishes_IndexTag(skuname, category);
        localSynchronizer.requestSynchronizeDish(skuname);
    }

    public static void updateDishesThirdGroup(String skuname, String category) {
        if (dishesList == null)
            return;
        dishesList.updateThird_group(skuname, category);
        localSynchronizer.requestSynchronizeDish(skuname);
    }

    public static void updateDishesPromotionUrl(String skuname, String url) {
        if (dishesList == null)
            return;
        dishesList.updatePromotionUrl(skuname, url);
        localSynchronizer.requestSynchronizeDish(skuname);
    }

    public static void updateDishesDetailUrl(String skuname, String url) {
        if (dishesList == null)
            return;
        dishesList.updateDetailUrl(skuname, url);
        localSynchronizer.requestSynchronizeDish(skuname);
    }

    public static void updateDishesDetail(String skuname, String url) {
        if (dishesList == null)
            return;
        dishesList.updateDetail(skuname, url);
        localSynchronizer.requestSynchronizeDish(skuname);
    }

    /**
     * Reads the dish rows before deleting them so the server removal still has their data; the
     * server is told only when exactly one row matched, on a background thread.
     */
    public static void removeDishes(int nid) {
        if (dishesList == null)
            return;
        final JSONArray dishes = dishesList.getDishesFromNid(nid);
        dishesList.removeDishes(nid);
        if (dishes.length() == 1) {
            try {
                final JSONObject temp = dishes.optJSONObject(0);
                if (temp != null) {
                    Thread th = new Thread() {
                        @Override
                        public void run() {
                            Synchronizer.removeDishes(temp);
                            super.run();
                        }
                    };
                    th.start();
                }
            } catch (Exception ex) {
                _Utils.PrintStackTrace(ex);
            }
        }
    }

    /**
     * Same as the nid form but matches by code and uses Synchronizer.removeDishesByCode.
     */
    public static void removeDishes(String skuname) {
        if (dishesList == null)
            return;
        final JSONArray dishes = dishesList.getDishesFromCheckSum(skuname);
        dishesList.removeDishes(skuname);
        if (dishes.length() == 1) {
            try {
                final JSONObject temp = dishes.optJSONObject(0);
                if (temp != null) {
                    Thread th = new Thread() {
                        @Override
                        public void run() {
                            Synchronizer.removeDishesByCode(temp);
                            super.run();
                        }
                    };
                    th.start();
                }
            } catch (Exception ex) {
                _Utils.PrintStackTrace(ex);
            }
        }
    }


    public static Expenditure_name getExpenditureName() {
        return expenditure_name;
    }

    public static Expenditure getExpenditure() {
        return expenditure;
    }

    /**
     * The methods from here to expenditure_name_getAllExpenditureName each forward to one helper
     * and fall back to nothing, null or false when it is missing; none of them queues a sync
     * request.
     */
    public static void dishesMenusynchronize(long checkcode, double count, int reference) {
        if (dishesMenu != null)
            dishesMenu.synchronize(checkcode, count, reference);
    }

    public static void dishesMenuSynchronizeAllByOrder(long orderid, int ninestate) {
        if (dishesMenu != null)
            dishesMenu.synchronizeAll(orderid, ninestate);
    }

    public static JSONArray dishesMenugetOrderMenuListForSynch(long orderid) {
        if (dishesMenu != null)
            return dishesMenu.getOrderMenuListForSynch(orderid);
        return null;
    }

    public static JSONArray dishesMenugetOrderMenuJsonArrayForSynch(long orderid) {
        if (dishesMenu != null)
            return dishesMenu.dishesMenugetOrderMenuJsonArrayForSynch(orderid);
        return null;
    }

    public static boolean dishesOrdersynchronize(long checkcode, int ninestate) {
        if (dishesOrder != null)
            return dishesOrder.synchronize(checkcode, ninestate);
        return false;
    }

    public static JSONArray dishesOrder_getAllOrdersListForSynch(boolean unpaid) {
        if (dishesOrder != null)
            return dishesOrder.getAllOrdersListForSynch(unpaid);
        return null;
    }

    public static JSONObject dishesOrder_getOrder(String orderid) {
        if (dishesOrder != null)
            return dishesOrder.getOrder(orderid);
        return null;
    }

    public static boolean expenditure_name_synchronize(String skuname, int ninestate) {
        if (expenditure_name != null)
            return expenditure_name.synchronize(skuname, ninestate);
        return false;
    }

    public static JSONArray expenditure_name_getExpenditureNameForSynch(String sku) {
        if (expenditure_name != null)
            return expenditure_name.getExpenditureNameForSynch(sku);
        return null;
    }

    public static boolean dishesList_synchronize(int checkcode, int ninestate) {
        if (dishesList != null)
            return dishesList.synchronize(checkcode, ninestate);
        return false;
    }

    public static boolean dishesList_synchronize(String skuname, int ninestate) {
        if (dishesList != null)
            return dishesList.synchronize(skuname, ninestate);
        return false;
    }

    public static boolean expenditure_synchronize(long checkcode, int ninestate) {
        if (expenditure != null)
            return expenditure.synchronize(checkcode, ninestate);
        return false;
    }

    public static JSONArray expenditure_getAllIExpendituresForSync() {
        if (expenditure != null)
            return expenditure.getAllIExpendituresForSync();
        return null;
    }

    public static JSONArray expenditure_getAllIExpenditures(int updown, String data, boolean bysearch) {
        if (expenditure != null)
            return expenditure.getAllIExpenditures(updown, data, bysearch);
        return null;
    }

    public static JSONArray expenditure_name_getAllExpenditureName(int updown) {
        if (expenditure_name != null)
            return expenditure_name.getAllExpenditureName(updown);
        return null;
    }

    /**
     * Uses dishesOrder without a null check; the description change is queued for sync only when
     * the update succeeds.
     */
    public static boolean setDescr(long orderid, String desc) {
        if (dishesOrder.setDescription(orderid, desc)) {
            localSynchronizer.requestSynchronizeOrder(orderid);
            return true;
        }
        return false;
    }

    /**
     * Selects the first branch in malls with the given id; returns false and keeps the current
     * selection when the list is null or has no match.
     */
    public static boolean setCurrentBranch(int id) {
        if (malls != null) {
            int len = malls.length();
            JSONObject obj = null;
            for (int i = 0; i < len; i++) {
                try {
                    obj = malls.optJSONObject(i);
                } catch (Exception ex) {
                    _Utils.PrintStackTrace(ex);
                }
                if (obj != null && obj.optInt("id") == id) {
                    setCurrentMall(obj);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces currentMall with the object of the same id from a freshly downloaded malls list, so
     * later reads see updated balances and desk maps.
     */
    public static void updateCurrentMall() {
        try {
            if (currentMall != null && malls != null) {
                int currentid = currentMall.optInt("id");
                JSONObject tempobj = null;
                for (int i = 0; i < malls.length(); i++) {
                    tempobj = malls.optJSONObject(i);
                    // No break follows a match, so with repeated ids the last one wins; any
                    // exception is printed and the old selection stays.
                    if (tempobj.optInt("id") == currentid)
                        setCurrentMall(tempobj);
                }
            }
        } catch (Exception ex) {
            _Utils.PrintStackTrace(ex);
        }
    }

    public static void updateDishesUnit(String skuname, String descr) {
        if (dishesList == null)
            return;
        dishesList.updateDishesUnit(skuname, descr);
        localSynchronizer.requestSynchronizeDish(skuname);
    }

    public static void updateDishesBarcode(String skuname, String descr) {
        if (dishesList == null)
            return;
        dishesList.updateDishesBarcode(skuname, descr);
        localSynchronizer.requestSynchronizeDish(skuname);
    }

    public static boolean dishesList_synchronize_withnid(int checkcode, int ninestate) {
        if (dishesList != null)
            return dishesList.synchronize_withnid(checkcode, ninestate);
        return false;
    }

    public static void requestReplyPreorder(int orderid) {
        localSynchronizer.requestReplyPreorder(orderid);
    }

    /**
     * Marks the record as incorrect without queuing any sync request, unlike expenditure_setDescr.
     */
    public static boolean expenditure_setIncorrect(JSONObject curie, String reason) {
        if (expenditure != null) {
            try {
                int checkcode = curie.optInt("id");
                if (expenditure.setIncorrect(checkcode, reason)) {
                    return true;
                }
            } catch (Exception ex) {
                _Utils.PrintStackTrace(ex);
            }
        }
        return false;
    }

    public static boolean expenditure_setDescr(JSONObject curie, String reason) {
        if (expenditure != null) {
            try {
                int checkcode = curie.optInt("id");
                // A successful change queues a general income/expense sync rather than one keyed
                // by the record's checkcode.
                if (expenditure.setDescr(checkcode, reason)) {
                    requestSynchronizeIEs();
                    return true;
                }
            } catch (Exception ex) {
                _Utils.PrintStackTrace(ex);
            }
        }
        return false;
    }

    public static boolean dishesOrder_updateConsumer(long orderid, int consumer) {
        if (dishesOrder != null && dishesOrder.updateConsumer(orderid, consumer)) {
            localSynchronizer.requestSynchronizeOrder(orderid);
            return true;
        }
        return false;
    }

    public static JSONArray get_all_preorders(boolean all) {
        if (_preorder != null)
            return _preorder.get_all_preorders(all);
        return null;
    }

    public static JSONArray get_all_message(boolean unreply) {
        if (_msgdb != null)
            return _msgdb.get_all_message(unreply);
        return null;
    }

    public static boolean dishesOrder_updateDesk(long orderid, int desk) {
        // The desk's current label is stored with the new desk number, matching how
        // getDeskName(JSONObject) prefers the stored name.
        if (dishesOrder != null && dishesOrder.updateDesk(orderid, desk, getDeskName(desk))) {
            localSynchronizer.requestSynchronizeOrder(orderid);
            return true;
        }
        return false;
    }

    public static void requestSynchronizeIEs() {
        localSynchronizer.requestSynchronizeIEs(null);
    }

    /**
     * Changes the row price locally only; no sync request is queued here, and updateMenuBusiness
     * behaves the same way.
     */
    public static boolean updateMenuPrice(long checkcode, double newprice) {
        if (dishesMenu != null)
            return dishesMenu.updateMenuPrice(checkcode, newprice);
        return false;
    }

    public static String getMenuBusiness(int _nid) {
        return dishesList.getDishBusiness(_nid);
    }

    public static boolean updateMenuBusiness(long checkcode, String business) {
        if (dishesMenu != null)
            return dishesMenu.updateMenuBusiness(checkcode, business);
        return false;
    }

    /**
     * Unlike the void update methods, sync is queued only when the local update reports success.
     */
    public static boolean updateDishesHelperID(String skuname, int helperid) {
        if (dishesList == null)
            return false;
        if (dishesList.updateDishesHelperID(skuname, helperid)) {
            localSynchronizer.requestSynchronizeDish(skuname);
            return true;
        }
        return false;
    }

    /**
     * Returns the helper's result for the downloaded preorders, or 0 before initialisation;
     * downloadMessage behaves the same way for messages.
     */
    public static int downloadpreOrder(JSONArray array) {
        if (_preorder != null)
            return _preorder.downloadPreorder(array);
        return 0;
    }

    public static int downloadMessage(JSONArray array) {
        if (_msgdb != null)
            return _msgdb.downloadMessage(array);
        return 0;
    }

    public static void synchPreorder(int id) {
        if (_preorder != null)
            _preorder.setSynchronized(id);
    }

    /**
     * The message id is narrowed to int before it reaches the message table.
     */
    public static void synchMessage(long id) {
        if (_msgdb != null)
            _msgdb.setSynchronized((int) id);
    }

    /**
     * Closing and queuing sync both require the order table; the request is made only when
     * closeOrder succeeds.
     */
    public static boolean closeOrder(long orderid) {
        if (dishesOrder != null && dishesOrder.closeOrder(orderid)) {
            localSynchronizer.requestSynchronizeOrder(orderid);
            return true;
        }
        return false;
    }

    public static void updateDishesCost(String skuname, float cost) {
        if (dishesList == null)
            return;
        dishesList.updateDishesCost(skuname, cost);
        localSynchronizer.requestSynchronizeDish(skuname);
    }

    /**
     * The download* methods hand server data and the progress listener to one helper each and do
     * nothing before initialisation.
     */
    public static void downloadOrder(final JSONArray orders, onProgressListener progressListener) {
        if (dishesOrder != null)
            dishesOrder.downloadOrders(orders, progressListener);
    }

    public static void downloadMenus(final JSONArray menus, onProgressListener progressListener) {
        if (dishesMenu != null)
            dishesMenu.downloadMenus(menus, progressListener);
    }

    public static void downloadIEs(final JSONArray ies, onProgressListener progressListener) {
        if (expenditure != null)
            expenditure.downloadIEs(ies, progressListener);
    }

    public static void downloadDishes(final JSONArray dishes, onProgressListener progressListener) {
        if (dishesList != null)
            dishesList.downloadDishes(dishes, progressListener);
    }

    public static void downloadIENames(final JSONArray iename, onProgressListener progressListener) {
        if (expenditure_name != null)
            expenditure_name.downloadIENames(iename, progressListener);
    }

    public static JSONArray expenditure_getIes(int updown, String star, String end, String customer, String _ie_name, boolean unpaid) {
        if (expenditure != null)
            return expenditure.getIes(updown, star, end, customer, _ie_name, unpaid);
        return null;
    }

    public static JSONArray expenditure_getIeSamples(int updown, String searchstr) {
        if (expenditure != null)
            return expenditure.getIeSamples(updown, searchstr);
        return null;
    }

    public static JSONArray getDishMenus(String startime, String endtime) {
        if (dishesMenu != null)
            return dishesMenu.getMenus(startime, endtime);
        return null;
    }

    public static JSONArray getAllMenus() {
        if (dishesMenu != null)
            return dishesMenu.getAllMenus();
        return null;
    }

    public static int getOrderCreator(long orderid) {
        if (dishesOrder != null) {
            return dishesOrder.getOrderCreator(orderid);
        }
        return 0;
    }

    /**
     * Uses dishesOrder without a null check, so it needs initialisation; sync is queued only on
     * success.
     */
    public static boolean setAdvanceValue(long orderid, float value) {
        if (dishesOrder.setAdvanceValue(orderid, value)) {
            localSynchronizer.requestSynchronizeOrder(orderid);
            return true;
        }
        return false;
    }

    public static double getAdvanceValue(long orderid) {
        if (dishesOrder != null) {
            return dishesOrder.getAdvanceValue(orderid);
        }
        return 0;
    }

    /**
     * Replaces the worker list and then lets CheckSumFactory refresh its worker info from it, so
     * the order of these two lines matters.
     */
    public static void downloadWorkers(JSONArray _workers) {
        workers = _workers;
        CheckSumFactory.updateWorkerInfo();
    }

    /**
     * Only replaces the list; updateCurrentMall must be called for the selected branch object to
     * pick up the new data.
     */
    public static void downloadMalls(JSONArray _malls) {
        LocalCacher.malls = _malls;
    }

    /**
     * Returns the first branch with the given id; a null entry throws inside the try, is printed
     * and the scan continues.
     */
    public static JSONObject getBranchObject(int branch_id) {
        if (malls != null) {
            for (int i = 0; i < malls.length(); i++) {
                try {
                    int bid = malls.optJSONObject(i).optInt("id");
                    if (bid == branch_id) {
                        return malls.optJSONObject(i);
                    }
                } catch (Exception ex) {
                    _Utils.PrintStackTrace(ex);
                }
            }
        }
        return null;
    }

    /**
     * Replaces the "pusher" value on the matching branch object inside malls, so getBranchPusher
     * sees it at once; returns false when no branch matches.
     */
    public static boolean setBranchPusher(int branch_id, int pusher) {
        if (malls != null) {
            JSONObject branch = null;
            for (int i = 0; i < malls.length(); i++) {
                try {
                    branch = malls.optJSONObject(i);
                    int bid = branch.optInt("id");
                    if (bid == branch_id) {
                        while (branch.has("pusher"))
                            branch.remove("pusher");
                        branch.put("pusher", pusher);
                        return true;
                    }
                } catch (Exception ex) {
                    _Utils.PrintStackTrace(ex);
                }
            }
        }
        return false;
    }

    /**
     * Returns 0 both when the branch is missing and when it has no "pusher" value.
     */
    public static int getBranchPusher(int branch_id) {
        if (malls != null) {
            for (int i = 0; i < malls.length(); i++) {
                try {
                    int bid = malls.optJSONObject(i).optInt("id");
                    if (bid == branch_id) {
                        return malls.optJSONObject(i).optInt("pusher");
                    }
                } catch (Exception ex) {
                    _Utils.PrintStackTrace(ex);
                }
            }
        }
        return 0;
    }

    // checks whether the text contains any illegal symbol
    public static boolean checkSymbols(String str) {
        // True as soon as any listed character occurs; letters, digits and spaces pass. Example:
        // "a_b" gives true because '_' is listed.
        char[] symbols = {'`', '!', '@', '#', '$', '%', '^', '&', '*', '(', ')', '_', '+', '{', '}', '|', ':', '"', '<', '>',
                '?', '/', '.', ',', '\'', ';', ']', '[', '=', '-', '`'};
        for (int i = 0; i < symbols.length; i++) {
            if (str.indexOf(symbols[i]) != -1)
                return true;
        }
        return false;
    }

    // whether the word consists only of letters, digits and underscores
    public static boolean checkUserName(String word) {
        // The + requires at least one character, so an empty string fails; "a_b" passes here
        // although checkSymbols flags it.
        String pattern = "^[A-Za-z0-9_]+$";
        Pattern regex = Pattern.compile(pattern);
        Matcher matcher = regex.matcher(word);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Filters workers by "bid"; the result is a new array that is empty, never null, when no
     * workers are loaded.
     */
    public static JSONArray getWorkersFor(int branchid) {
        if (workers != null) {
            JSONArray res = new JSONArray();
            JSONObject obj = null;
            for (int i = 0; i < workers.length(); i++) {
                obj = workers.optJSONObject(i);
                if (obj != null && obj.optInt("bid") == branchid)
                    res.put(obj);
            }
            return res;
        } else {
            return new JSONArray();
        }
    }

    /**
     * First branch whose "id" matches, skipping null entries; null when none matches or no list is
     * loaded.
     */
    public static JSONObject getMall(int id) {
        if (malls != null) {
            JSONObject item = null;
            for (int i = 0; i < malls.length(); i++) {
                item = malls.optJSONObject(i);
                if (item != null && item.optInt("id") == id) {
                    return item;
                }
            }
        }
        return null;
    }

    public static JSONObject getWorkerObject(int id) {
        if (workers != null) {
            JSONObject obj = null;
            for (int i = 0; i < workers.length(); i++) {
                obj = workers.optJSONObject(i);
                if (obj != null && obj.optInt("id") == id) {
                    return obj;
                }
            }
        }
        return null;
    }

    /**
     * Desk merging is stored in collageMap; these wrappers fall back to false, null or nothing
     * before initialisation.
     */
    public static boolean createCollagedIndex(Integer[] original, int index) {
        if (collageMap != null)
            return collageMap.createCollagedIndex(original, index);
        return false;
    }

    /**
     * -1 is the fallback before initialisation.
     */
    public static int getCollagedIndex(int deskno) {
        if (collageMap != null)
            return collageMap.getCollagedIndex(deskno);
        return -1;
    }

    public static boolean isCollagedIndex(int deskno) {
        if (collageMap != null)
            return collageMap.isCollagedIndex(deskno);
        return false;
    }

    public static String getOriginalList(int virtualindex) {
        if (collageMap != null)
            return collageMap.getOriginalList(virtualindex);
        return null;
    }

    public static void removeCollagedIndex(int deskno) {
        if (collageMap != null)
            collageMap.removeCollagedIndex(deskno);
    }

    public static boolean isInCollaged(int deskno) {
        if (collageMap != null)
            return collageMap.isInCollaged(deskno);
        return false;
    }

    public static boolean updateCollagedIndex(int deskno, int index) {
        if (collageMap != null)
            return collageMap.updateCollagedIndex(deskno, index);
        return false;
    }

    public static int[] getOriginalArray(int index) {
        if (collageMap != null)
            return collageMap.getOriginalArray(index);
        return null;
    }

    public static void resetAllCollageDesk() {
        if (collageMap != null)
            collageMap.clearCollagedIndex();
    }

    public static JSONObject getDisheByNId(int dishesid) {
        if (dishesList == null)
            return null;
        return dishesList.getDisheByNId(dishesid);
    }

    public static JSONArray getNearResever(int desk) {
        if (reseverList == null)
            return null;
        return reseverList.getResever(desk);
    }

    public static JSONObject getDishes(String code) {
        if (dishesList == null)
            return null;
        return dishesList.getDishes(code);
    }

    public static JSONObject getIExpenditure(int checkcode) {
        if (expenditure != null)
            return expenditure.getIExpenditure(checkcode);
        return null;
    }

    public static JSONArray expenditure_name_getAllExpenditureNameForSynch() {
        if (expenditure_name != null)
            return expenditure_name.getAllExpenditureNameForSynch();
        return null;
    }

    public static JSONArray getDishesListUnSynched() {
        if (dishesList != null)
            return dishesList.getDishesListUnSynched();
        return null;
    }

    public static JSONObject getDisheById(int nid) {
        if (dishesList != null)
            return dishesList.getDisheById(nid);
        return null;
    }

    public static JSONObject getDishesByCheckSum(String skuname) {
        if (dishesList == null)
            return null;
        return dishesList.getDishesByCheckSum(skuname);
    }


    /**
     * Sets or clears the give flag on a menu row and queues the row for sync only when the flag
     * was stored.
     */
    public static void setMenuGives(long checkcode, boolean give) {
        if (dishesMenu == null)
            return;
        if (dishesMenu.setMenuGiveFlag(checkcode, give)) {
            localSynchronizer.requestSynchronizeMenu(checkcode);
        }
    }

    public static void downloadDishOrder(JSONArray orders) {
        if (dishesList != null) {
            dishesList.downloadDishOrder(orders);
        }
    }


    /**
     * Writes a local log entry first and removes it only after the server accepted the points, so
     * a failed call leaves the entry for synchronizeVIPLogs to resend.
     */
    public static void addIntegral(final int vipid, final int turnover, final int integral) {
        if (viplogs == null)
            return;
        final long logid = viplogs.add_log(vipid, turnover, integral);
        if (Synchronizer.addIntegral(vipid, turnover, integral)) {
            viplogs.removeLog(logid);
        }
    }

    /**
     * Resends every stored points log during the start-up sync pass; successful entries are
     * deleted and failed ones stay for the next pass.
     */
    public static void synchronizeVIPLogs() {
        if (viplogs == null)
            return;
        JSONArray vip_logs = viplogs.get_logs();
        if (vip_logs == null)
            return;
        JSONObject obj = null;
        for (int i = 0; i < vip_logs.length(); i++) {
            obj = vip_logs.optJSONObject(i);
            if (obj == null)
                continue;
            final int id = obj.optInt("id");
            // Each stored log's vid, orderid and value fields are passed as the three addIntegral
            // arguments.
            if (Synchronizer.addIntegral(obj.optInt("vid"), obj.optInt("orderid"), obj.optInt("value"))) {
                viplogs.removeLog(id);
            }
        }
    }

    // whether the order is a takeaway order
    public static boolean isTAWOrder(int deskno) {
        // Desk 0 or below counts as takeaway; a desk present in the map is a table; otherwise a
        // non-zero store type or a number at or above Setting.getDeskMax() counts as takeaway.
        if (deskno <= 0)
            return true;
        prepareDeskMap();
        // A mapped desk wins over the store type, so a retail branch with a desk map still treats
        // mapped numbers as tables.
        if (deskidmap.containsKey(deskno))
            return false;
        if (getStoreType() != 0)
            return true;
        if (deskno <= 0 || deskno >= Setting.getDeskMax())
            return true;
        return false;
    }

    /**
     * Without a deskmap string, store type 0 uses Setting.getDeskMax() and any other store type
     * has no desks; otherwise the count is the number of distinct desk numbers in the map.
     */
    public static int getDeskCount() {
        prepareDeskMap();
        if (TextUtils.isEmpty(deskmap_string)) {
            if (getStoreType() == 0)
                return Setting.getDeskMax();
            else
                return 0;
        }
        return deskidmap.size();
    }

    /**
     * Rebuilds only the number-to-name map and records the string in deskmap_string, leaving
     * desknamemap to loadDeskMap; with no selected branch the old map stays.
     */
    private static void prepareDeskMap() {
        if (currentMall == null)
            return;
        String deskmap = currentMall.optString("deskmap");
        if (deskmap_string != deskmap) {
            deskmap_string = deskmap;
            deskidmap.clear();
            JSONArray _map = getCurrentMallDeskMap();
            if (_map == null || _map == null || _map.length() <= 0)
                return;
            JSONObject jsonObject = null;
            for (int i = 0; i < _map.length(); i++) {
                jsonObject = _map.optJSONObject(i);
                deskidmap.put(Utils.getIntValue(jsonObject.optString("i")), jsonObject.optString("n"));
            }
        }
    }

    /**
     * Sync is queued only when forsynch is set and the card was stored.
     */
    public static boolean dishesOrder_updateDiscountCard(long orderid, int cardid, boolean forsynch) {
        if (dishesOrder != null && dishesOrder.updateDiscountCard(orderid, cardid)) {
            if (forsynch)
                localSynchronizer.requestSynchronizeOrder(orderid);
            return true;
        }
        return false;
    }

    /**
     * Takes bits 4 and 5 of the branch's "btype", giving 0 to 3; for example btype 0x20 (32) gives
     * 2 and 0x35 (53) gives 3.
     */
    public static int getSerialFlag() {
        if (LocalCacher.currentMall == null)
            return 0;
        int serialflag = (LocalCacher.currentMall.optInt("btype") >> 4) & 0x03;
        return serialflag;
    }

    public static void updateDishesPoints(String code, int points) {
        if (dishesList == null)
            return;
        dishesList.updateDishesPoints(code, points);
        localSynchronizer.requestSynchronizeDish(code);
    }

    /**
     * Pushes the order to the server first and then queries the number the server assigned to it.
     */
    public static int generateOrderNid(long orderID) {
        Synchronizer.updateSynchronizOrder(orderID);
        return Synchronizer.queryOrderNid(orderID);
    }

    /**
     * Stores the VIP binding without queuing sync and uses dishesOrder without a null check.
     */
    public static boolean setVIPBindId(long orderid, int vip_nid) {
        if (dishesOrder.setVIPBindId(orderid, vip_nid)) {
            return true;
        }
        return false;
    }

    public static String getDishesMallOption(String skuname) {
        if (dishesList != null)
            return dishesList.getDishesMallOption(skuname);
        return null;
    }

    public static boolean updateDishesMallOption(String skuname, int mallid, String option) {
        if (dishesList != null && dishesList.updateDishesMallOption(skuname, mallid, option)) {
            localSynchronizer.requestSynchronizeDish(skuname);
            return true;
        }
        return false;
    }

    public static boolean dishesOrderUnsynchronizeAll() {
        if (dishesOrder != null)
            return dishesOrder.unsynchronizeAll();
        return false;
    }

    public static void dishesMenuUnsynchronizeAll() {
        if (dishesMenu != null)
            dishesMenu.unsynchronizeAll();
    }

    public static void dishesMenusynchronize(long checkcode, int ninestate) {
        if (dishesMenu != null)
            dishesMenu.synchronize(checkcode, ninestate);
    }

    public static JSONArray dishesOrder_getOrderForSynch(String orderid) {
        if (dishesOrder != null)
            return dishesOrder.getOrderForSynch(orderid);
        return null;
    }

    public static JSONObject dishesMenu_getMenuForSynch(long checkcode) {
        if (dishesMenu != null)
            return dishesMenu.getMenuForSynch(checkcode);
        return null;
    }

    /**
     * Forwards to expenditure.getBudget with the name and updown flag, null before initialisation.
     */
    public static JSONObject getIExpenditure(String _ie_name, boolean updown) {
        if (expenditure != null)
            return expenditure.getBudget(_ie_name, updown);
        return null;
    }

    public static JSONArray expenditure_name_getExpenditureName(String name) {
        if (expenditure_name != null)
            return expenditure_name.getExpenditureName(name);
        return null;
    }

    public static boolean dishesOrder_updateDiscount(long orderid, float discount) {
        if (dishesOrder != null && dishesOrder.updateDiscount(orderid, discount)) {
            localSynchronizer.requestSynchronizeOrder(orderid);
            return true;
        }
        return false;
    }

    public static void requestReplyMessage(int msgid) {
        localSynchronizer.requestReplyMessage(msgid);
    }

    public static String getCurrentMallName() {
        JSONObject branch = getCurrentMall();
        if (branch != null) {
            return branch.optString("cname");
        }
        return "";
    }

    public static JSONArray listResever(int desk) {
        if (reseverList == null)
            return null;
        return reseverList.listResever(desk);
    }

    /**
     * Desk 0's map entry, when present, renames the takeaway slot; otherwise a fixed default label
     * is used.
     */
    public static String getTAWRename() {
        prepareDeskMap();
        String name = deskidmap.get(0);
        if (name != null)
            return name;
        return "\u5916\u5356";
    }

    public static JSONArray getUncloseOrder() {
        if (dishesOrder == null)
            return null;
        return dishesOrder.getUncloseOrder();
    }

    /**
     * Returns 1 when a queue exists and at least one desk has no unclosed order, otherwise 0.
     */
    public static int isQueueAvaiable() {
        if (hasQueue()) {
            Set<Integer> deskset = new HashSet<Integer>();
            if (LocalCacher.hasDeskMap()) {
                JSONArray deskmap = LocalCacher.getCurrentMallDeskMap();
                JSONObject desk = null;
                int deskno = 0;
                for (int i = 0; i < deskmap.length(); i++) {
                    desk = deskmap.optJSONObject(i);
                    // Map entries with number 0 or below are the takeaway slot and never count as
                    // free desks.
                    deskno = desk.optInt("i");
                    if (deskno > 0)
                        deskset.add(deskno);
                }
            } else {
                // Without a map, desks run from 1 to getDeskMax() - 1; with getDeskMax() = 10 that
                // is desks 1 to 9.
                for (int i = 1; i < Setting.getDeskMax(); i++) {
                    deskset.add(i);
                }
            }
            // remove the desks that are in use
            JSONArray orders = getUncloseOrder();
            if (orders != null && orders != null && orders.length() > 0) {
                JSONObject order = null;
                for (int i = 0; i < orders.length(); i++) {
                    order = orders.optJSONObject(i);
                    if (order != null) {
                        // Orders on desk 0 or on numbers outside the set remove nothing.
                        deskset.remove(order.optInt("deskno"));
                    }
                }
            }
            if (deskset.size() > 0)
                return 1;
        }
        return 0;
    }

    // unclosed orders of the current worker
    public static JSONArray getUncloseOrderMime() {

        // Filters unclosed orders by the current worker id from CheckSumFactory.
        if (dishesOrder == null)
            return null;
        return dishesOrder.getUncloseOrder(CheckSumFactory.getWorkerId());
    }

    public static JSONArray getDishesListOrderBy(String orderby) {
        if (dishesList == null)
            return null;
        return dishesList.getDishesListOrderBy(orderby);
    }

    public static JSONArray dishesOrder_getAllPurchaseForSynch() {
        if (purchasedb != null)
            return purchasedb.getAllPurchaseForSynch();
        return null;
    }

    public static JSONArray dishesMenu_getAllPurchaseItemsForSynch() {
        if (purchaseitemdb != null)
            return purchaseitemdb.getAllPurchaseItemsForSynch();
        return null;
    }

    public static void purchaseOrdersynchronize(long purchaseid, int ninestate) {
        if (purchasedb != null)
            purchasedb.synchronize(purchaseid, ninestate);
    }

    public static void purchaseItemsSynchronize(long checkcode, int ninestate) {
        if (purchaseitemdb != null)
            purchaseitemdb.synchronize(checkcode, ninestate);
    }

    public static void downloadPurchase(JSONArray orders, onProgressListener progressListener) {
        if (purchasedb != null)
            purchasedb.downloadPurchase(orders, progressListener);
    }

    public static void downloadPurchaseItems(JSONArray orders, onProgressListener progressListener) {
        if (purchaseitemdb != null)
            purchaseitemdb.downloadPurchaseItems(orders, progressListener);
    }

    public static boolean updatePurchaseOrder(long purchaseid, String order_name, double amount, String paytime, String payway, String remark) {
        if (purchasedb == null)
            return false;
        return purchasedb.updateOrder(purchaseid, order_name, amount, paytime, payway, remark);
    }

    /**
     * Every field of the purchase item is passed through unchanged; false before initialisation.
     */
    public static boolean submitPurchaseItem(String skuname, String unitname, String business, double order_price, double order_count, double recved, double rejected, long purchaseid, int nine_state, long itemid, int purchasestate, String operator, long timestamp) {
        if (purchaseitemdb == null)
            return false;
        return purchaseitemdb.submitItem(skuname, unitname, business, order_price, order_count, recved, rejected, purchaseid, nine_state, itemid, purchasestate, operator, timestamp);
    }

    public static boolean updatePurchaseRecved(long itemid, double recved) {
        if (purchaseitemdb == null)
            return false;
        return purchaseitemdb.updatePurchaseRecved(itemid, recved);
    }

    public static boolean cancelPurchase(long purchaseid) {
        if (purchasedb == null)
            return false;
        return purchasedb.cancel(purchaseid);
    }

    public static JSONObject getPurchaseOrder(String orderid) {
        if (purchasedb == null)
            return null;
        return purchasedb.getOrder(orderid);
    }

    public static boolean SubmitPurchase(long purchaseid) {
        if (purchasedb == null)
            return false;
        return purchasedb.submit(purchaseid);
    }

    /**
     * Like createOrder: an id of 0 or less is replaced by a new checksum, the current branch,
     * worker and time are stored, and the id is returned even if creation fails.
     */
    public static long createPurchaseOrder(long purchaseid, int bid, long unitnid, boolean delaysyn) {
        if (purchasedb == null)
            return 0;
        if (purchaseid <= 0)
            purchaseid = CheckSumFactory.getCheckSum();
        String serverorder = CheckSumFactory.getDateTime();
        if (purchasedb.createOrder(CheckSumFactory.getBranchId(), bid, purchaseid, unitnid, CheckSumFactory.getWorkerId(), CheckSumFactory.getWorkerName(), serverorder)) {
            if (delaysyn)
                localSynchronizer.requestSynchronizePurchaseOrder(purchaseid);
        }
        return purchaseid;
    }

    public static JSONArray getPurchaseOrdersList() {
        if (purchasedb == null)
            return null;
        return purchasedb.getPurchaseOrdersList();
    }

    public static JSONArray getPurchaseOrdersList(String sdate, String edate) {
        if (purchasedb == null)
            return null;
        return purchasedb.getOrdersList(sdate, edate);
    }

    public static boolean AuditPurchase(long checkcode) {
        if (purchasedb == null)
            return false;
        return purchasedb.Audit(checkcode);
    }

    public static boolean rejectPurchase(long checkcode, String comment) {
        if (purchasedb == null)
            return false;
        return purchasedb.reject(checkcode, comment);
    }

    public static boolean backForPurchase(long purchase_no, double amount, String purchase_name, int paytype) {
        if (purchasedb == null)
            return false;
        // The income record is written before purchasedb.pay and regardless of its result, with a
        // fresh checksum as its checkcode.
        submitie("\u91c7\u8d2d\u9000\u6b3e", "\u91c7\u8d2d\u9000\u6b3e", purchase_name, "\u95e8\u5e97\u91c7\u8d2d", "", amount, 1, CheckSumFactory.getDateTime(), paytype, 1, CheckSumFactory.getCheckSum(), "\u9000\u8d27\u5355\u6536\u6b3e");
        return purchasedb.pay(purchase_no, amount, paytype);
    }

    public static boolean payForPurchase(long purchase_no, double amount, String purchase_name, int paytype) {
        if (purchasedb == null)
            return false;
        // Purchase payments are booked with updown 0, the expense side, before the payment is
        // stored.
        submitie("\u91c7\u8d2d\u652f\u51fa", "\u8fd0\u8425\u5f00\u652f", purchase_name, "\u95e8\u5e97\u5f00\u652f", "", amount, 1, CheckSumFactory.getDateTime(), paytype, 0, CheckSumFactory.getCheckSum(), "\u91c7\u8d2d\u5355\u4ed8\u6b3e");
        return purchasedb.pay(purchase_no, amount, paytype);
    }

    public static boolean addResever(String puname, String phonenumber, int seats, int deskno, int reversetime, String descr, int source, int check_code) {
        if (reseverList == null)
            return false;
        return reseverList.createResever(puname, phonenumber, seats, deskno, reversetime, descr, source, check_code);
    }

    public static void removeResever(int orderid) {
        if (reseverList == null)
            return;
        reseverList.removeResever(orderid);
    }

    public static boolean hasQueue() {
        if (reseverList == null)
            return false;
        return reseverList.hasQueue();
    }

    /**
     * Returns the new log's id, or 0 before initialisation.
     */
    public static long addPrintlog(int type, String orderTitle, String orderText, String deskname, String orderKind, int printResult) {
        if (printlog == null)
            return 0;
        return printlog.add_log(type, orderTitle, orderText, deskname, orderKind, printResult);
    }

    public static void clearPrintLogs() {
        if (printlog != null)
            printlog.clear();
    }

    public static JSONArray get_all_Printlogs(String keyword) {
        if (printlog == null)
            return null;
        return printlog.get_all_logs(keyword);
    }

    public static boolean update_print_result(long checkcode, int printresult) {
        if (printlog == null)
            return false;
        return printlog.update_print_result(checkcode, printresult);
    }

    public static JSONObject getPrintLog(int itemid) {
        if (printlog == null)
            return null;
        return printlog.getItem(itemid);
    }

    /**
     * Hands every order listed in the JSON to another worker; keys whose value parses to -1 are
     * skipped, and menu rows move only when the order itself moved.
     */
    public static void Handover(JSONObject orders, int targetid, String targetname) {
        if (dishesOrder == null || dishesMenu == null)
            return;
        Iterator iterator = orders.keys();
        String key = null;
        boolean result = false;
        while (iterator.hasNext()) {
            key = (String) iterator.next();
            if (Utils.getIntValue(orders.optString(key)) == -1)
                continue;
            result = dishesOrder.handover(key, targetid, targetname);
            if (result)
                dishesMenu.handover(key, targetid, targetname);
        }
    }

    /**
     * Undoes a handover per order key, skipping empty keys; menu rows are reverted only when the
     * order revert succeeded.
     */
    public static void removeHandover(JSONObject orders, int targetid, String targetname) {
        if (dishesOrder == null || dishesMenu == null)
            return;
        Iterator iterator = orders.keys();
        String key = null;
        boolean result = false;
        while (iterator.hasNext()) {
            key = (String) iterator.next();
            if (TextUtils.isEmpty(key))
                continue;
            result = dishesOrder.removeHandover(key);
            if (result)
                dishesMenu.removeHandover(key);
        }
    }

    /**
     * Forwards directly to the server; no local data is changed here.
     */
    public static boolean deleteBranch(int branchid) {
        return Synchronizer.removeBranch(branchid);
    }

    public static int getRegType() {
        return regType;
    }

    /**
     * Returns the same value as getRegType.
     */
    public static int getRegIndex() {
        return regType;
    }

    /**
     * Progress callbacks passed from LocalCacherInitia through synchronizing into the download*
     * helpers; how each callback is driven lies with those helpers.
     */
    public interface onProgressListener {
        void reset();

        void done();

        void setStatus(String text);

        void onProgress(int pos, int total);

        void addProgress(int progress, boolean isfinal);

        void onComplete();

        void setProgress(int progress);

        void setTotal(int total);

        int getTotal(int id);
    }
}
