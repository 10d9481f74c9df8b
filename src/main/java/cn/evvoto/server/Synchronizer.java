/*
 * Wraps each cloud action as a static call. Callers pass name/value pairs to request, which adds
 * the session token and the current branch id, posts them, and turns the reply into a JSONObject
 * in which text values starting with "{" or "[" are parsed into nested JSON. The helpers ok,
 * error, array and object read the reply's error code and data, so each action returns a boolean,
 * an error code or the payload. Downloads hand the payload to LocalCacher; uploads read
 * unsynchronized rows from LocalCacher and mark them synchronized only after a successful reply.
 */
package cn.evvoto.server;

import android.os.Build;

import cn.evvoto.cateringsaas_tablet.BuildConfig;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.database.Statistics;
import cn.evvoto.utils._Utils;

import com.welderen.client.Client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The cloud side of the app: every request goes by POST to {@link #getApiAddress()} +
 * API_BRIDGE + "/" + action through Server.PostCommunicating (which opens ConflictActivity on
 * -101/-102). Replies are {error, data, ...}; error 0 is success.
 */
public class Synchronizer {

	/** System property that points the app at another cloud address (default Server.API_ADDRESS). */
	public static final String API_ADDRESS_KEY = "cn.evvoto.api_address";
	/**
	 * Passed unchanged to Server.PostCommunicating as the timeout of every request.
	 */
	static final int TIMEOUT = 15000;
	/** Token of the last login, used until CheckSumFactory holds the session. */
	static String __token = null;

	/**
	 * On a network failure onLogin gets error -1 with zeros, false and nulls; otherwise each value
	 * comes from the reply's field of the same name, except valueOfSession, which is the reply's
	 * "vid".
	 */
	public interface LoginListener {
		void onLogin(int error, int cid, int bid, int wid, int rid, int exp, int manage, boolean disable, String token, String xtoken, String ui, String uri, String valueOfSession, JSONObject ret);
	}

	/**
	 * Read on every call, so changing the system property redirects all later requests without a
	 * restart.
	 */
	public static String getApiAddress() {
		return System.getProperty(API_ADDRESS_KEY, Server.API_ADDRESS);
	}

	/**
	 * Posts action with the name/value pairs in kv (null values are left out) and gives the reply
	 * with nested JSON values parsed again, or null on a network failure.
	 */
	static JSONObject request(String action, Object... kv) {
		// The session token goes first and the caller's pairs after it, so a caller that passes
		// its own "token" with a null value sends only the session token.
		Client.caParameterSet cps = new Client.caParameterSet();
		// A token from the last successful login wins over CheckSumFactory's; when both are null
		// no token parameter is sent.
		String token = __token != null ? __token : CheckSumFactory.getTokenId();
		if (token != null)
			cps.put("token", token);
		// The current branch id is always sent as "bid", even when the action also passes its own
		// "mallid".
		cps.put("bid", "" + LocalCacher.getCurrentMallId());
		// kv is read as key, value pairs, and an odd trailing key is dropped: ("a", 1, "b") sends
		// only a=1. Values go through toString, so booleans become "true"/"false" and JSON arrays
		// or objects travel as JSON text.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (kv[i + 1] != null)
				cps.put(kv[i].toString(), kv[i + 1].toString());
		}
		// Null from PostCommunicating means no reply arrived, which callers see through ok and
		// error as failure or -1.
		Client.caParameterSet ps = Server.PostCommunicating(getApiAddress() + Server.API_BRIDGE + "/" + action, cps, TIMEOUT);
		if (ps == null)
			return null;
		JSONObject jo = new JSONObject();
		try {
			for (Map.Entry<String, String> e : ps.entrySet()) {
				String v = e.getValue();
				Object o = v;
				// Only values that look like JSON are parsed; text such as "[abc" fails to parse
				// and is kept as the plain string.
				try {
					if (v.startsWith("{"))
						o = new JSONObject(v);
					else if (v.startsWith("["))
						o = new JSONArray(v);
				} catch (Exception ex) {
					o = v;
				}
				// If a put throws, the catch below ends the loop and the entries put so far are
				// returned.
				jo.put(e.getKey(), o);
			}
		} catch (Exception ex) {
			_Utils.PrintStackTrace(ex);
		}
		return jo;
	}

	/**
	 * A reply without an "error" field counts as a failure because the default is -1.
	 */
	static boolean ok(JSONObject r) {
		return r != null && r.optInt("error", -1) == 0;
	}

	/**
	 * -1 stands both for no reply and for a reply without an error code.
	 */
	static int error(JSONObject r) {
		return r == null ? -1 : r.optInt("error", -1);
	}

	/**
	 * Null when the request failed or when "data" is not an array.
	 */
	static JSONArray array(JSONObject r) {
		return ok(r) ? r.optJSONArray("data") : null;
	}

	/**
	 * Null when the request failed or when "data" is not an object.
	 */
	static JSONObject object(JSONObject r) {
		return ok(r) ? r.optJSONObject("data") : null;
	}

	/**
	 * Lets the loops below run over a null result as an empty array.
	 */
	static JSONArray notNull(JSONArray a) {
		return a == null ? new JSONArray() : a;
	}

	//////////////////////////////////////////////////////////////////////////////////
	// login, registration, session

	public static void loginserver(String user, String md5Pass, String code, String vid, LoginListener l) {
		// The version code is sent as text so the server can see which build logs in.
		JSONObject r = request("login", "username", user, "passwd", md5Pass, "code", code, "vid", vid, "version", BuildConfig.VERSION_CODE);
		if (r == null) {
			// No reply: the listener is still called once, with -1 and empty values.
			l.onLogin(-1, 0, 0, 0, 0, 0, 0, false, null, null, null, null, null, null);
			return;
		}
		int error = error(r);
		// The token is kept only on error 0, so a refused login leaves the previous session token
		// in place for later requests.
		String token = r.optString("token", null);
		if (error == 0)
			__token = token;
		// Missing fields come through as 0, false or null from the opt defaults.
		l.onLogin(error, r.optInt("cid"), r.optInt("bid"), r.optInt("wid"), r.optInt("rid"), r.optInt("exp"), r.optInt("manage"),
				r.optBoolean("disable"), token, r.optString("xtoken", null), r.optString("ui", null), r.optString("uri", null),
				r.optString("vid", null), r);
	}

	public static JSONObject queryCurrentMall(int bid) {
		// The branch asked for travels as "mallid", next to the current branch's "bid" that
		// request adds.
		return object(request("query_mall", "mallid", bid));
	}

	public static void downloadMalls(String token) {
		// With a null token the "token" pair is dropped and request's session token is sent
		// instead.
		JSONArray malls = array(request("list_mall", "token", token));
		if (malls != null)
			LocalCacher.downloadMalls(malls);
	}

	public static void downloadMalls() {
		downloadMalls(null);
	}

	/**
	 * The local current branch changes only after the server confirms the switch.
	 */
	public static void setCurrentBranch(int bid, String token) {
		if (ok(request("set_branch", "mallid", bid, "token", token)))
			LocalCacher.setCurrentBranch(bid);
	}

	/**
	 * Both SMS calls use the same action and differ only in "type"; 0 means sent, -1 no reply.
	 */
	public static int sendRegSms(String phone) {
		return error(request("send_sms", "phone", phone, "type", "reg"));
	}

	public static int findPwd(String phone) {
		return error(request("send_sms", "phone", phone, "type", "reset"));
	}

	public static boolean registry_standard(String phone, String md5Pass, String smsCode, String isv, int storeType) {
		return ok(request("register", "phone", phone, "passwd", md5Pass, "code", smsCode, "isv", isv, "storetype", storeType));
	}

	public static boolean reset_password(String phone, String md5Pass, String smsCode) {
		return ok(request("reset_password", "phone", phone, "passwd", md5Pass, "code", smsCode));
	}

	//////////////////////////////////////////////////////////////////////////////////
	// workers

	public static void downloadWorkers() {
		JSONArray workers = array(request("list_worker"));
		if (workers != null)
			LocalCacher.downloadWorkers(workers);
	}

	public static boolean registryWorker(String username, String md5Pass, String cname, int bid, int level, int permission) {
		return ok(request("add_worker", "username", username, "passwd", md5Pass, "cname", cname, "mallid", bid, "level", level, "permission", permission));
	}

	public static boolean updateWorker(int wid, String md5Pass, int bid, boolean disable, String cname, int level, int permission) {
		// Null strings such as md5Pass or cname are left out of the request.
		return ok(request("update_worker", "id", wid, "passwd", md5Pass, "mallid", bid, "disable", disable, "cname", cname, "level", level, "permission", permission));
	}

	public static boolean removeWorker(int wid) {
		return ok(request("remove_worker", "id", wid));
	}

	public static boolean disableworker(int wid, boolean disable) {
		// Sends only id and disable, unlike updateWorker, which sends every field.
		return ok(request("update_worker", "id", wid, "disable", disable));
	}

	public static boolean update_branch_pusher(int bid, int wid) {
		// The local pusher is set only when the server accepted the change.
		if (ok(request("update_mall", "mallid", bid, "pusher", wid))) {
			LocalCacher.setBranchPusher(bid, wid);
			return true;
		}
		return false;
	}

	//////////////////////////////////////////////////////////////////////////////////
	// branches, company, capital

	public static void updateAllMall() {
		JSONArray malls = array(request("list_mall"));
		if (malls != null) {
			// The branch list is stored first and the current branch is then refreshed from the
			// local data.
			LocalCacher.downloadMalls(malls);
			LocalCacher.updateCurrentMall();
		}
	}

	public static int addBranch(String cname, int btype, String address, String themecolor, String phone, String s1, String s2, String s3,
			String bhours, String branchdetaile, int timeliness, String deskmap, String numpool, int storetype) {
		// The reply's error code is returned; the branch list is reloaded only on 0.
		int error = error(request("add_mall", "cname", cname, "btype", btype, "address", address, "themecolor", themecolor, "phone", phone,
				"bhours", bhours, "branchdetaile", branchdetaile, "timeliness", timeliness, "deskmap", deskmap, "numpool", numpool, "storetype", storetype));
		if (error == 0)
			updateAllMall();
		return error;
	}

	public static boolean updateBranch(int mallid, String cname, int btype, String address, String themecolor, String phone, String bhours,
			String branchdetaile, int timeliness, String deskmap, String numpool, int storetype) {
		if (ok(request("update_mall", "mallid", mallid, "cname", cname, "btype", btype, "address", address, "themecolor", themecolor, "phone", phone,
				"bhours", bhours, "branchdetaile", branchdetaile, "timeliness", timeliness, "deskmap", deskmap, "numpool", numpool, "storetype", storetype))) {
			updateAllMall();
			return true;
		}
		return false;
	}

	public static boolean removeBranch(int mallid) {
		if (ok(request("remove_mall", "mallid", mallid))) {
			updateAllMall();
			return true;
		}
		return false;
	}

	public static boolean update_branch_preset(int mallid, String preset) {
		return ok(request("update_mall", "mallid", mallid, "preset", preset));
	}

	public static boolean removeCustomer(int id) {
		return ok(request("remove_customer", "id", id));
	}

	public static void updateCompany() {
		updateAllMall();
		downloadWorkers();
	}

	public static void downloadLastAudit() {
		// Missing amounts default to 0 and a missing date to the empty string from optString.
		JSONObject a = object(request("last_audit"));
		if (a != null)
			Statistics.setCapital(a.optDouble("cash", 0), a.optDouble("zfb", 0), a.optDouble("wx", 0), a.optString("date"));
	}

	public static boolean capitalchange(int mallid, float amount, int src, int dst, String descr) {
		// The worker name from CheckSumFactory is added so the server records who moved the money.
		if (ok(request("capital_change", "mallid", mallid, "amount", amount, "src", src, "dst", dst, "descr", descr,
				"worker", CheckSumFactory.getWorkerName()))) {
			updateAllMall();
			return true;
		}
		return false;
	}

	public static JSONArray get_all_capitalchangelist() {
		return array(request("list_capital_change"));
	}

	//////////////////////////////////////////////////////////////////////////////////
	// dishes

	/** Uploads one local dish row; a new dish gets its server id as nid. */
	public static boolean submitDishes(JSONObject dish) {
		// A missing dish counts as success, so submitDishes(id) for an id with no row returns
		// true.
		if (dish == null)
			return true;
		// One dish is sent as a one-row array; the reply's data holds the server ids in row order.
		JSONObject r = request("upload", "table", "disheslist", "rows", new JSONArray().put(dish));
		JSONArray ids = array(r);
		if (ids == null)
			return false;
		// A dish with no server id yet (nid 0 or below) gets the first returned id recorded; a
		// known dish is marked by checksum and the sync_id read before the upload.
		if (dish.optInt("nid") <= 0)
			return LocalCacher.dishesList_synchronize_withnid(dish.optInt("id"), ids.optInt(0));
		LocalCacher.dishesList_synchronize(dish.optString("checksum"), dish.optInt("sync_id"));
		return true;
	}

	public static boolean submitDishes(int id) {
		return submitDishes(LocalCacher.getDisheById(id));
	}

	public static boolean submitDishes(String checksum) {
		return submitDishes(LocalCacher.getDishesByCheckSum(checksum));
	}

	public static boolean submitAllDishes() {
		// &= keeps the loop going after a failure, so every pending dish is tried and the result
		// is false if any failed.
		JSONArray dishes = notNull(LocalCacher.getDishesListUnSynched());
		boolean b = true;
		for (int i = 0; i < dishes.length(); i++)
			b &= submitDishes(dishes.optJSONObject(i));
		return b;
	}

	public static void removeDishes(JSONObject dish) {
		// The reply is ignored; the dish is removed by its server id, the next method by its
		// checksum.
		request("remove", "table", "disheslist", "key", dish.optString("nid"), "by", "id");
	}

	public static void removeDishesByCode(JSONObject dish) {
		request("remove", "table", "disheslist", "key", dish.optString("checksum"), "by", "checksum");
	}

	public static void downloadDishOrder() {
		// Only the dish table is downloaded here, with no date range.
		JSONArray dishes = array(request("download", "tables", "disheslist"));
		if (dishes != null)
			LocalCacher.downloadDishOrder(dishes);
	}

	public static JSONArray getReachedImages(String name, int offset, int count) {
		return array(request("search_images", "name", name, "offset", offset, "count", count));
	}

	//////////////////////////////////////////////////////////////////////////////////
	// orders and menus

	/** Uploads orders and their lines, then marks what the server kept as synchronized. */
	static boolean uploadOrders(JSONArray orders, JSONArray menus) {
		orders = notNull(orders);
		menus = notNull(menus);
		// Nothing to send gives true without a request.
		if (orders.length() == 0 && menus.length() == 0)
			return true;
		// Orders and lines go in one request, each array as JSON text.
		JSONObject r = request("upload_orders", "orders", orders, "menus", menus);
		if (!ok(r))
			return false;
		// On success every sent order is marked with the sync_id it had when read, so an order
		// changed after reading keeps a newer sync_id for LocalCacher to compare.
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.optJSONObject(i);
			LocalCacher.dishesOrdersynchronize(o.optLong("checkcode"), o.optInt("sync_id"));
		}
		// "complete" maps a line's checkcode, as text, to a number; {"123": 2} gives 2 for the
		// line with checkcode 123, and a line missing from it gets 0.
		JSONObject complete = r.optJSONObject("complete");
		for (int i = 0; i < menus.length(); i++) {
			JSONObject m = menus.optJSONObject(i);
			double c = complete != null ? complete.optDouble(m.optString("checkcode"), 0) : 0;
			LocalCacher.dishesMenusynchronize(m.optLong("checkcode"), c, m.optInt("sync_id"));
		}
		return true;
	}

	public static boolean updateSynchronizOrder(long checkcode) {
		// Sends one order together with all its lines in a single request.
		return uploadOrders(LocalCacher.dishesOrder_getOrderForSynch("" + checkcode), LocalCacher.dishesMenugetOrderMenuListForSynch(checkcode));
	}

	public static boolean submitOrders() {
		return uploadOrders(LocalCacher.dishesOrder_getAllOrdersListForSynch(false), null);
	}

	public static void submitAllMenus() {
		uploadOrders(null, LocalCacher.dishesMenu_getAllOrderMenuListForSynch(false));
	}

	public static boolean submitMenus(long orderid) {
		return uploadOrders(null, LocalCacher.dishesMenugetOrderMenuListForSynch(orderid));
	}

	public static boolean updateSynchronizMenu(long checkcode) {
		JSONObject m = LocalCacher.dishesMenu_getMenuForSynch(checkcode);
		// No pending line for the checkcode gives true without a request.
		return m == null || uploadOrders(null, new JSONArray().put(m));
	}

	public static void upload_orders_packet(long orderid, int flags, boolean mine) {
		updateSynchronizOrder(orderid);
	}

	/**
	 * Returns -1 when the query failed, 0 when the order is unpaid or absent, 1 when it is paid.
	 */
	public static int queryOrderState(long checkcode) {
		JSONObject r = request("query_order", "checkcode", checkcode);
		if (!ok(r))
			return -1;
		JSONObject o = r.optJSONObject("data");
		if (o == null || o.optInt("payok") == 0)
			return 0;
		// paid through the cloud (QR code, member balance): the local order is written as paid
		LocalCacher.downloadOrder(new JSONArray().put(o), null);
		return 1;
	}

	/**
	 * out must hold at least one slot; out[0] is filled only when 1 is returned.
	 */
	public static int queryOrderById(int id, JSONObject[] out) {
		JSONObject o = object(request("query_order", "id", id));
		if (o == null)
			return 0;
		out[0] = o;
		LocalCacher.downloadOrder(new JSONArray().put(o), null);
		return 1;
	}

	public static int queryOrderNid(long checkcode) {
		JSONObject o = object(request("query_order", "checkcode", checkcode));
		// 0 when the order is unknown or the query failed.
		return o == null ? 0 : o.optInt("id");
	}

	/** Checks the session (the server answers -101/-102 for a dead token) and takes the order lines. */
	public static void downloadMenusForOrder(String orderid) {
		// An empty list leaves the local lines untouched.
		JSONArray menus = array(request("download_menus", "orderid", orderid));
		if (menus != null && menus.length() > 0)
			LocalCacher.downloadMenus(menus, null);
	}

	/**
	 * mask bits: 1 dishes, 2 IE names, 4 IEs, 8 orders, 16 order lines, 32 purchases, 64 purchase
	 * items, 128 only this worker's orders and lines (shift handover).
	 */
	public static boolean synchronize_upload(int mask, int a, int b, int c, LocalCacher.onProgressListener l) {
		// With bit 128 set only this worker's orders and lines are read for upload.
		boolean mine = (mask & 128) != 0;
		boolean r = true;
		if ((mask & 1) != 0)
			r &= submitAllDishes();
		if ((mask & 2) != 0)
			r &= submitIENames();
		if ((mask & 4) != 0)
			r &= submitIEs();
		// Called for every mask; with neither bit 8 nor 16 set both arrays are null and it returns
		// true without a request.
		r &= uploadOrders((mask & 8) != 0 ? LocalCacher.dishesOrder_getAllOrdersListForSynch(mine) : null,
				(mask & 16) != 0 ? LocalCacher.dishesMenu_getAllOrderMenuListForSynch(mine) : null);
		// Purchase items go before purchases; the items' result does not count toward r.
		if ((mask & 64) != 0)
			submitAllPurchaseItems();
		if ((mask & 32) != 0)
			r &= submitPurchaseOrders();
		// done is called whether or not the uploads succeeded.
		if (l != null)
			l.done();
		return r;
	}

	/** Takes dishes (all), IE names (all) and the orders, lines, IEs and purchases of [begin, end]. */
	public static void synchronize_download(String begin, String end, LocalCacher.onProgressListener l) {
		// One request carries every table, named in a comma-separated list and limited to
		// begin..end.
		JSONObject r = request("download", "tables", "disheslist,expenditurename,dishesorder,dishesmenu,incomeandexpenses,purchase,purchase_item",
				"begin", begin, "end", end);
		// On failure d stays null and only done is called below.
		JSONObject d = ok(r) ? r.optJSONObject("data") : null;
		if (d != null) {
			JSONArray dishes = notNull(d.optJSONArray("disheslist"));
			for (int i = 0; i < dishes.length(); i++) {
				try {
					// Each downloaded dish gets bsync 1 before it is stored.
					dishes.optJSONObject(i).put("bsync", 1);
				} catch (Exception e) {
					_Utils.PrintStackTrace(e);
				}
			}
			if (l != null) {
				// The total counts rows in every array under data, so the progress bar covers all
				// tables in one run; e.g. 10 dishes and 5 orders give 15.
				int total = 0;
				for (Iterator<String> it = d.keys(); it.hasNext(); )
					total += notNull(d.optJSONArray(it.next())).length();
				l.setTotal(total);
				l.setStatus("正在下载...");
			}
			// Tables are stored in this fixed order, each reporting to the same listener.
			LocalCacher.downloadDishes(dishes, l);
			LocalCacher.downloadIENames(d.optJSONArray("expenditurename"), l);
			LocalCacher.downloadOrder(d.optJSONArray("dishesorder"), l);
			LocalCacher.downloadMenus(d.optJSONArray("dishesmenu"), l);
			LocalCacher.downloadIEs(d.optJSONArray("incomeandexpenses"), l);
			LocalCacher.downloadPurchase(d.optJSONArray("purchase"), l);
			LocalCacher.downloadPurchaseItems(d.optJSONArray("purchase_item"), l);
			if (l != null)
				l.onComplete();
		}
		// done is called whether or not the download succeeded.
		if (l != null)
			l.done();
	}

	//////////////////////////////////////////////////////////////////////////////////
	// generic table upload: income/expense, their names, purchases

	/** Uploads rows of table and calls back done(row) for each one the server kept. */
	static boolean uploadRows(String table, JSONArray rows, RowDone done) {
		rows = notNull(rows);
		// An empty or null list gives true without a request.
		if (rows.length() == 0)
			return true;
		if (!ok(request("upload", "table", table, "rows", rows)))
			return false;
		// The server keeps all rows when it answers ok, so done runs for every row sent.
		for (int i = 0; i < rows.length(); i++)
			done.done(rows.optJSONObject(i));
		return true;
	}

	interface RowDone {
		void done(JSONObject row);
	}

	public static boolean submitIEs() {
		return uploadRows("incomeandexpenses", LocalCacher.expenditure_getAllIExpendituresForSync(), new RowDone() {
			public void done(JSONObject row) {
				LocalCacher.expenditure_synchronize(row.optLong("checkcode"), row.optInt("sync_id"));
			}
		});
	}

	public static boolean submitIEByCheckcode(long checkcode) {
		// No pending record for the checkcode gives true without a request.
		JSONObject ie = LocalCacher.getIExpenditure("" + checkcode, true);
		return ie == null || uploadRows("incomeandexpenses", new JSONArray().put(ie), new RowDone() {
			public void done(JSONObject row) {
				LocalCacher.expenditure_synchronize(row.optLong("checkcode"), row.optInt("sync_id"));
			}
		});
	}

	/**
	 * Names are marked by checksum and the sync_id they had when read.
	 */
	static final RowDone IENAME_DONE = new RowDone() {
		public void done(JSONObject row) {
			LocalCacher.expenditure_name_synchronize(row.optString("checksum"), row.optInt("sync_id"));
		}
	};

	public static boolean submitIENames() {
		return uploadRows("expenditurename", LocalCacher.expenditure_name_getAllExpenditureNameForSynch(), IENAME_DONE);
	}

	public static boolean submitIEName(String checksum) {
		return uploadRows("expenditurename", LocalCacher.expenditure_name_getExpenditureNameForSynch(checksum), IENAME_DONE);
	}

	static final RowDone PURCHASE_DONE = new RowDone() {
		public void done(JSONObject row) {
			LocalCacher.purchaseOrdersynchronize(row.optLong("checkcode"), row.optInt("sync_id"));
		}
	};

	static final RowDone PURCHASEITEM_DONE = new RowDone() {
		public void done(JSONObject row) {
			// Purchase items are marked by their puid.
			LocalCacher.purchaseItemsSynchronize(row.optLong("puid"), row.optInt("sync_id"));
		}
	};

	public static boolean submitPurchaseOrders() {
		return uploadRows("purchase", LocalCacher.dishesOrder_getAllPurchaseForSynch(), PURCHASE_DONE);
	}

	public static void submitAllPurchaseItems() {
		uploadRows("purchase_item", LocalCacher.dishesMenu_getAllPurchaseItemsForSynch(), PURCHASEITEM_DONE);
	}

	public static boolean updateSynchronizPurchaseOrder(long checkcode) {
		// Picks from all pending purchases the one with this checkcode and the items whose
		// purchaseid equals it.
		JSONArray all = notNull(LocalCacher.dishesOrder_getAllPurchaseForSynch());
		JSONArray items = notNull(LocalCacher.dishesMenu_getAllPurchaseItemsForSynch());
		JSONArray p = new JSONArray(), pi = new JSONArray();
		for (int i = 0; i < all.length(); i++)
			if (all.optJSONObject(i).optLong("checkcode") == checkcode)
				p.put(all.optJSONObject(i));
		for (int i = 0; i < items.length(); i++)
			if (items.optJSONObject(i).optLong("purchaseid") == checkcode)
				pi.put(items.optJSONObject(i));
		// Items go first; when they fail, && skips the purchase upload and returns false.
		return uploadRows("purchase_item", pi, PURCHASEITEM_DONE) && uploadRows("purchase", p, PURCHASE_DONE);
	}

	//////////////////////////////////////////////////////////////////////////////////
	// stock library

	public static JSONArray listLibrary(boolean all) {
		return array(request("list_library", "all", all));
	}

	public static JSONArray query_librarybind() {
		// An empty array instead of null on failure.
		return notNull(array(request("query_librarybind")));
	}

	public static boolean updateDishesBind(int nid, int lid, float lrate) {
		return ok(request("bind_library", "id", nid, "lid", lid, "lrate", lrate));
	}

	//////////////////////////////////////////////////////////////////////////////////
	// preorders, messages

	public static int syncPreorder() {
		JSONArray a = array(request("list_preorder"));
		if (a == null)
			return -1;
		// -1 on failure, otherwise whatever LocalCacher reports for the stored list.
		return LocalCacher.downloadpreOrder(a);
	}

	public static void synchrPreorder(int id) {
		// The preorder is marked answered locally only after the server accepted the reply.
		if (ok(request("reply_preorder", "id", id)))
			LocalCacher.synchPreorder(id);
	}

	public static void syncMessage() {
		JSONArray a = array(request("list_message"));
		if (a != null)
			LocalCacher.downloadMessage(a);
	}

	public static void synchMessage(long id) {
		if (ok(request("reply_message", "id", id)))
			LocalCacher.synchMessage(id);
	}

	//////////////////////////////////////////////////////////////////////////////////
	// deposits

	public static JSONArray list_deposit() {
		return array(request("list_deposit"));
	}

	public static boolean add_deposit(String account, String product, double amount, String expired, int did, boolean cl, String unit) {
		return ok(request("add_deposit", "account", account, "product", product, "amount", amount, "expired", expired, "did", did, "cl", cl,
				"unit", unit, "worker", CheckSumFactory.getWorkerName()));
	}

	public static boolean updateDeposit(int id, String[] keys, String[] values, boolean cl) {
		JSONObject kv = new JSONObject();
		try {
			// A values array shorter than keys throws, is caught and gives false without a
			// request.
			for (int i = 0; i < keys.length; i++)
				kv.put(keys[i], values[i]);
		} catch (Exception e) {
			return false;
		}
		// The changed fields travel as one JSON object in "values", with the worker name added.
		return ok(request("update_deposit", "id", id, "values", kv, "cl", cl, "worker", CheckSumFactory.getWorkerName()));
	}

	public static boolean updateDepositDescr(int id, String descr) {
		// Only the description changes; cl is passed as false.
		return updateDeposit(id, new String[]{"descr"}, new String[]{descr}, false);
	}

	public static JSONArray get_deposit_log(int id) {
		return notNull(array(request("deposit_log", "id", id)));
	}

	public static JSONObject synchroniz_deposit_data(String start, String end) {
		JSONObject d = object(request("deposit_data", "begin", start, "end", end));
		// On failure the caller still gets "accounts" and "logs" as empty arrays instead of null.
		if (d == null) {
			d = new JSONObject();
			try {
				d.put("accounts", new JSONArray());
				d.put("logs", new JSONArray());
			} catch (Exception e) {
				_Utils.PrintStackTrace(e);
			}
		}
		return d;
	}

	public static boolean bind_card(String uid, String ident) {
		return ok(request("bind_card", "uid", uid, "ident", ident));
	}

	public static boolean unbind_card(String ident) {
		return ok(request("unbind_card", "ident", ident));
	}

	//////////////////////////////////////////////////////////////////////////////////
	// payments by QR (face-to-face)

	public static JSONObject createOrderM2FPayment(String orderid) {
		// The whole reply is returned, error code included, or null when no reply came.
		return request("create_payment", "orderid", orderid);
	}

	public static JSONObject createCommonM2FPayment(double amount, String descr) {
		return request("create_payment", "amount", amount, "descr", descr);
	}

	public static JSONObject createDepositM2FPayment(int depositid, String product, String account, String expired, double value, double amount, int did, String unit) {
		// The charged value goes as "amount", while the deposit's own amount goes inside the
		// hand-built "deposit" JSON; strings are escaped with JSONObject.quote and numbers written
		// bare, e.g. id 7 gives {"id":7,...}.
		return request("create_payment", "amount", value, "descr", product, "deposit",
				"{\"id\":" + depositid + ",\"product\":" + JSONObject.quote(product) + ",\"account\":" + JSONObject.quote(account)
						+ ",\"expired\":" + JSONObject.quote(expired) + ",\"amount\":" + amount + ",\"did\":" + did + ",\"unit\":" + JSONObject.quote(unit) + "}");
	}

	public static JSONObject PaymentByQr(String paymentid, String auth) {
		return request("pay_by_qr", "id", paymentid, "auth", auth);
	}

	public static JSONObject QueryM2FPayment(String paymentid) {
		return request("query_payment", "id", paymentid);
	}

	//////////////////////////////////////////////////////////////////////////////////
	// members, points, discount rules and cards

	/** Gives the reply as JSON text; a network failure gives text that is not JSON. */
	public static String VIPPayment(String account, String orderid, boolean confirm) {
		JSONObject r = request("vip_payment", "account", account, "orderid", orderid, "confirm", confirm);
		// A network failure gives the empty string.
		return r == null ? "" : r.toString();
	}

	public static JSONObject getViperRule(String account) {
		return object(request("query_vip", "account", account));
	}

	public static JSONObject queryWXVip(String uuid) {
		return object(request("query_vip", "passid", uuid));
	}

	public static String queryCard(String uuid) {
		JSONObject r = request("query_card", "uid", uuid);
		// The card data comes back as the raw "data" text, or null on failure.
		return ok(r) ? r.optString("data", null) : null;
	}

	public static boolean submit_vip_cashier(long orderid) {
		return ok(request("vip_cashier", "orderid", orderid));
	}

	public static boolean addIntegral(int vipid, int turnover, int integral) {
		return ok(request("add_integral", "id", vipid, "turnover", turnover, "integral", integral));
	}

	/** The branch's member levels; rules (a JSON array) replaces them when not null. */
	public static JSONArray submitVipRule(int mallid, String rules) {
		return array(request("submit_viprule", "mallid", mallid, "rules", rules));
	}

	public static JSONArray submitDiscount(int mallid, String rule) {
		return array(request("submit_discount", "mallid", mallid, "rule", rule));
	}

	public static boolean removeDiscount(int id) {
		return ok(request("remove_discount", "id", id));
	}

	public static JSONArray get_all_discount() {
		return array(request("list_discountcard"));
	}

	public static JSONArray query_discount_rule(int bid) {
		// An empty rule list is reported as null, the same as a failed query.
		JSONArray a = array(request("list_discount", "mallid", bid, "listed", 1));
		return a == null || a.length() == 0 ? null : a;
	}

	public static JSONArray manual_generate_discountcard(String rule, long mgid) {
		return array(request("generate_discountcard", "rule", rule, "mgid", mgid, "worker", CheckSumFactory.getWorkerName()));
	}

	public static JSONObject getDiscountCard(String ssid) {
		return object(request("query_discountcard", "ssid", ssid));
	}

	public static JSONObject queryDiscountByOrder(long checkcode) {
		return object(request("query_discountcard", "orderid", checkcode));
	}

	public static JSONObject applyDiscountCard(String ssid, long checkcode, double total) {
		return object(request("apply_discountcard", "ssid", ssid, "orderid", checkcode, "total", total));
	}

	public static JSONObject applyDiscountCardById(int id, long checkcode, double total) {
		return object(request("apply_discountcard", "id", id, "orderid", checkcode, "total", total));
	}

	public static void unapplyDiscountCard(int id, long checkcode, boolean reset) {
		// The reply is ignored.
		request("unapply_discountcard", "id", id, "orderid", checkcode);
	}

	public static Map<Long, JSONObject> getUsedDiscountcard() {
		// Cards are keyed by orderid; a card with no orderid lands under key 0, and a later card
		// with the same orderid replaces the earlier one.
		JSONArray a = array(request("list_discountcard", "used", 1));
		if (a == null)
			return null;
		Map<Long, JSONObject> m = new HashMap<Long, JSONObject>();
		for (int i = 0; i < a.length(); i++)
			m.put(a.optJSONObject(i).optLong("orderid"), a.optJSONObject(i));
		return m;
	}

	//////////////////////////////////////////////////////////////////////////////////
	// terminals, kitchen server, update

	public static void startKitchenServer(KitchenServer.OnStateCallBack cb) {
		KitchenServer.startServer(cb);
	}

	public static void updateIp(String addr) {
		// Reports this terminal's IP address; the reply is ignored.
		request("update_host", "ipaddress", addr);
	}

	public static JSONArray queryServer() {
		return array(request("list_host"));
	}

	public static void submitHost() {
		// Uses the same action as updateIp but sends the device model and build version.
		request("update_host", "model", Build.MODEL, "version", BuildConfig.VERSION_CODE);
	}

	public static JSONObject detect_update() {
		// Null when the query failed or when the data is not an object.
		return object(request("detect_update", "version", BuildConfig.VERSION_CODE));
	}
}
