/*
 * Stand-in for the restaurant cloud API server (the far side of cn.evvoto.server.Synchronizer):
 * a small HTTP server on loopback that answers the actions Synchronizer posts to
 * <base>/dcbinterface/<action> (form fields in, {error, data, ...} JSON out). It keeps what it is
 * sent in memory, per company and branch, and computes every answer from that.
 * It is a sign-in and billing service: it signs in only the accounts it registered, with their
 * password; a company's subscription is unpaid (login and every call answer -16) and its paid
 * modules are off until a test calls setPaid / setModules; QR payments stay unpaid and the
 * face-to-face contract unsigned unless a test calls payPayment / setContractSigned.
 * SMS codes are written to the log (System.out) and kept for smsCode(phone).
 * After three wrong passwords in a row a login needs the code of a captcha image (verification/).
 */
package standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudApiServer {
	/** Paid-module bits carried in the login answer's "manage". */
	public static final int SALE_ANALYSIS = 1, BILLING = 2, CUSTOMER = 4, LIBRARY = 8;
	static final int[] MALL_QUOTA = {1, 1, 2}, WORKER_QUOTA = {1, 3, 10};
	static final String[] KEYS = {"disheslist", "checksum", "expenditurename", "checksum", "dishesorder", "checkcode",
			"dishesmenu", "checkcode", "incomeandexpenses", "checkcode", "purchase", "checkcode", "purchase_item", "puid"};
	static final Map<String, String> DATE_COLUMN = new HashMap<>();
	static {
		DATE_COLUMN.put("dishesorder", "customtime");
		DATE_COLUMN.put("dishesmenu", "mdate");
		DATE_COLUMN.put("incomeandexpenses", "iedate");
		DATE_COLUMN.put("purchase", "gentime");
	}

	HttpServer http;
	CloudStorage storage;
	int nextId = 1000;
	final Random random = new Random();
	final Map<String, JSONObject> users = new HashMap<>();          // username -> worker
	final Map<Integer, JSONObject> workers = new LinkedHashMap<>();
	final Map<Integer, JSONObject> companies = new HashMap<>();     // cid -> {phone, tier, expire, manage, m2f}
	final Map<Integer, JSONObject> malls = new LinkedHashMap<>();
	final Map<String, Integer> tokens = new HashMap<>();            // token -> worker id
	final Map<String, String> sms = new HashMap<>();                // phone -> last code
	final Map<String, Long> smsTime = new HashMap<>();
	JSONObject release = null;                                      // the newest app version offered
	final Map<String, Integer> failures = new HashMap<>();         // username -> wrong passwords in a row
	final Map<String, String> captchas = new HashMap<>();           // username -> captcha session (vid)
	final Map<String, String> captchaCodes = new HashMap<>();       // vid -> code shown in its image
	/** Kept rows: "cid/table" -> key -> row. */
	final Map<String, Map<String, JSONObject>> tables = new HashMap<>();

	public synchronized int start() throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/dcbinterface/", this::handle);
		storage = new CloudStorage("http://127.0.0.1:" + http.getAddress().getPort() + "/dcstorage/");
		http.createContext("/dcstorage/", storage::handle);
		http.start();
		return http.getAddress().getPort();
	}

	/** The base address to give the app (the value of Synchronizer.API_ADDRESS_KEY). */
	public String address() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	// ---- a test's own calls ------------------------------------------------------------------

	public synchronized String smsCode(String phone) {
		return sms.get(phone);
	}

	/** Offers app version code (with its notes and download address) to older apps asking for updates. */
	public synchronized void publishVersion(int code, String descr, String url) throws JSONException {
		release = new JSONObject().put("version", code).put("descr", descr).put("url", url).put("detailurl", url);
	}

	/** The minute a phone waits between two SMS codes has passed. */
	public synchronized void smsWaitOver(String phone) {
		smsTime.remove(phone);
	}

	/** The code the last captcha image shown for user's login reads (what the user reads off it). */
	public synchronized String captchaCode(String user) {
		return captchaCodes.get(captchas.get(user));
	}

	/** Pays the subscription of the company whose owner is phone, for days from now (a part of a day too). */
	public synchronized void setPaid(String phone, double days) throws JSONException {
		company(phone).put("expire", System.currentTimeMillis() + (long) (days * 86400000L));
	}

	public synchronized void setModules(String phone, int manage) throws JSONException {
		company(phone).put("manage", manage);
	}

	public synchronized void setContractSigned(String phone, boolean signed) throws JSONException {
		company(phone).put("m2f", signed);
	}

	/** The customer pays the QR payment id. */
	public synchronized void payPayment(String phone, String id) throws Exception {
		JSONObject p = table(company(phone).getInt("cid"), "payment").get(id);
		p.put("paid", 1);
		settlePayment(company(phone).getInt("cid"), p);
	}

	/** The customer whose payment code the cashier scanned pays it; false while no unpaid payment carries the code. */
	public synchronized boolean payByCode(String phone, String auth) throws Exception {
		for (JSONObject p : table(company(phone).getInt("cid"), "payment").values()) {
			if (auth.equals(p.optString("auth")) && p.optInt("paid") == 0) {
				payPayment(phone, p.getString("id"));
				return true;
			}
		}
		return false;
	}

	/** A member who signed up through the member page of the company's branch bid. */
	public synchronized JSONObject addMember(String phone, int bid, String account, String name, double balance, int level) throws JSONException {
		int cid = company(phone).getInt("cid");
		JSONObject m = new JSONObject().put("id", ++nextId).put("cid", cid).put("bid", bid).put("vipid", account).put("account", account)
				.put("name", name).put("balance", balance).put("bonus", 0).put("level", level).put("disabled", 0).put("passid", "wx" + nextId);
		table(cid, "vip").put("" + m.getInt("id"), m);
		return m;
	}

	/** A customer orders at desk deskno from the mobile page of branch bid; the order waits for the tablet. */
	public synchronized JSONObject addPreorder(String phone, int bid, int deskno, JSONObject content) throws JSONException {
		int cid = company(phone).getInt("cid");
		JSONObject o = new JSONObject().put("id", ++nextId).put("bid", bid).put("deskno", deskno).put("datetimestamp", now())
				.put("content", content.toString());
		table(cid, "preorder").put("" + o.getInt("id"), o);
		return o;
	}

	/** The customer pays the uploaded order checkcode on its e-bill page (paymethod 2 Alipay, 3 WeChat); gives the order's id. */
	public synchronized int payOrderOnline(String phone, String checkcode, int paymethod, double amount) throws Exception {
		int cid = company(phone).getInt("cid");
		for (JSONObject o : table(cid, "dishesorder").values())
			if (o.optString("checkcode").equals(checkcode)) {
				CloudCustomers.paid(this, cid, o, paymethod, amount);
				return o.getInt("id");
			}
		return 0;
	}

	JSONObject company(String phone) {
		return companies.get(users.get(phone).optInt("cid"));
	}

	// ---- transport ---------------------------------------------------------------------------

	void handle(HttpExchange ex) {
		try {
			if (ex.getRequestURI().getPath().startsWith("/dcbinterface/verification")) {
				captchaImage(ex);
				return;
			}
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0; )
				bo.write(b, 0, n);
			Map<String, String> p = new HashMap<>();
			for (String kv : bo.toString("UTF-8").split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
			String action = ex.getRequestURI().getPath().substring("/dcbinterface/".length());
			JSONObject r;
			synchronized (this) {
				r = answer(action, p);
			}
			byte[] out = r.toString().getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static JSONObject reply(int error) throws JSONException {
		return new JSONObject().put("error", error).put("timestamp", System.currentTimeMillis() / 1000);
	}

	static JSONObject reply(Object data) throws JSONException {
		return reply(0).put("data", data);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	Map<String, JSONObject> table(int cid, String name) {
		return tables.computeIfAbsent(cid + "/" + name, k -> new LinkedHashMap<>());
	}

	static JSONArray list(Iterable<JSONObject> rows, String key, Object value) {
		JSONArray a = new JSONArray();
		for (JSONObject o : rows)
			if (key == null || o.optString(key).equals(String.valueOf(value)))
				a.put(o);
		return a;
	}

	static double d(Map<String, String> p, String k) {
		try {
			return Double.parseDouble(p.get(k));
		} catch (Exception e) {
			return 0;
		}
	}

	static int i(Map<String, String> p, String k) {
		return (int) d(p, k);
	}

	// ---- actions -----------------------------------------------------------------------------

	JSONObject answer(String action, Map<String, String> p) throws Exception {
		switch (action) {
			case "login":
				return login(p);
			case "detect_update":
				return release != null && release.getInt("version") > i(p, "version") ? reply(release) : reply(0);
			case "send_sms": {
				String phone = p.get("phone");
				boolean reg = "reg".equals(p.get("type"));
				if (reg == users.containsKey(phone))
					return reply(reg ? 4 : 11);
				Long last = smsTime.get(phone);
				if (last != null && System.currentTimeMillis() - last < 60000)
					return reply(5);
				String code = String.format("%04d", random.nextInt(10000));
				sms.put(phone, code);
				smsTime.put(phone, System.currentTimeMillis());
				System.out.println("[cloud stand-in] SMS to " + phone + ": code " + code);
				return reply(0);
			}
			case "register": {
				String phone = p.get("phone");
				if (users.containsKey(phone) || !p.get("code").equals(sms.get(phone)))
					return reply(1);
				sms.remove(phone);
				int cid = ++nextId;
				int tier = Math.max(0, Math.min(2, i(p, "storetype")));
				companies.put(cid, new JSONObject().put("cid", cid).put("phone", phone).put("tier", tier).put("expire", 0).put("manage", 0)
						.put("m2f", false).put("isv", p.get("isv")));
				JSONObject mall = newMall(cid, new JSONObject().put("cname", phone).put("storetype", 0));
				addWorker(cid, cid, phone, p.get("passwd"), phone, mall.getInt("id"), 5, 0xff);
				return reply(0);
			}
			case "reset_password": {
				String phone = p.get("phone");
				if (!users.containsKey(phone) || !p.get("code").equals(sms.get(phone)))
					return reply(1);
				sms.remove(phone);
				users.get(phone).put("passwd", p.get("passwd"));
				return reply(0);
			}
		}
		JSONObject w = workers.get(tokens.get(p.get("token")));
		if (w == null)
			return reply(-101);
		int cid = w.getInt("cid");
		JSONObject company = companies.get(cid);
		if (company.getLong("expire") < System.currentTimeMillis())
			return reply(-16);
		int bid = p.containsKey("mallid") ? i(p, "mallid") : i(p, "bid");
		JSONObject mall = malls.get(bid);
		if (mall != null && mall.getInt("cid") != cid)
			return reply(-102);
		switch (action) {
			case "query_mall":
				return mall == null ? reply(-103) : reply(mall);
			case "list_mall":
				return reply(list(malls.values(), "cid", cid));
			case "set_branch":
				if (mall == null)
					return reply(-103);
				w.put("bid", bid);
				return reply(0);
			case "add_mall":
				if (list(malls.values(), "cid", cid).length() >= MALL_QUOTA[company.getInt("tier")])
					return reply(-14);
				numberCustomers(newMall(cid, fields(p, "cname", "btype", "address", "themecolor", "phone", "bhours", "branchdetaile", "timeliness", "deskmap",
						"numpool", "storetype")));
				return reply(0);
			case "update_mall":
				if (mall == null)
					return reply(-103);
				copy(fields(p, "cname", "btype", "address", "themecolor", "phone", "bhours", "branchdetaile", "timeliness", "deskmap",
						"numpool", "storetype", "preset", "pusher"), mall);
				numberCustomers(mall);
				return reply(0);
			case "remove_mall":
				if (mall == null)
					return reply(-103);
				malls.remove(bid);
				return reply(0);
			case "remove_customer": {
				JSONArray desks = new JSONArray(mall.optString("deskmap").isEmpty() ? "[]" : mall.optString("deskmap")), kept = new JSONArray();
				for (int k = 0; k < desks.length(); k++)
					if (desks.getJSONObject(k).optInt("i") != i(p, "id"))
						kept.put(desks.get(k));
				mall.put("deskmap", kept.toString());
				return reply(kept.length() < desks.length() ? 0 : 1);
			}
			case "list_worker":
				return reply(list(workers.values(), "cid", cid));
			case "add_worker": {
				if (users.containsKey(p.get("username")) || list(workers.values(), "cid", cid).length() > WORKER_QUOTA[company.getInt("tier")])
					return reply(1);
				addWorker(cid, ++nextId, p.get("username"), p.get("passwd"), p.get("cname"), i(p, "mallid"), i(p, "level"), i(p, "permission"));
				return reply(0);
			}
			case "update_worker":
			case "remove_worker": {
				JSONObject o = workers.get(i(p, "id"));
				if (o == null || o.getInt("cid") != cid)
					return reply(-105);
				if (action.equals("remove_worker")) {
					if (o.getInt("id") == cid)
						return reply(1);
					workers.remove(o.getInt("id"));
					users.remove(o.getString("username"));
					tokens.values().removeIf(v -> v == o.optInt("id"));
				} else
					copy(fields(p, "passwd", "mallid", "disable", "cname", "level", "permission"), o);
				if (o.has("mallid"))
					o.put("bid", o.remove("mallid"));
				if (p.containsKey("disable"))
					o.put("disable", "true".equals(p.get("disable")) ? 1 : 0);
				return reply(0);
			}
			case "last_audit": {
				if (mall == null)
					return reply(-103);
				JSONArray log = list(table(cid, "capital").values(), "bid", bid);
				String date = log.length() > 0 ? log.getJSONObject(log.length() - 1).getString("changetime") : mall.getString("created");
				return reply(new JSONObject().put("cash", mall.getDouble("cash_balance")).put("zfb", mall.getDouble("zfb_balance"))
						.put("wx", mall.getDouble("wx_balance")).put("date", date));
			}
			case "capital_change": {
				double amount = d(p, "amount");
				int src = i(p, "src"), dst = i(p, "dst");
				if (amount <= 0 || balance(mall, src) == null || balance(mall, dst) == null || mall.getDouble(balance(mall, src)) < amount)
					return reply(1);
				mall.put(balance(mall, src), mall.getDouble(balance(mall, src)) - amount);
				mall.put(balance(mall, dst), mall.getDouble(balance(mall, dst)) + amount);
				JSONObject c = new JSONObject().put("id", ++nextId).put("bid", bid).put("amount", amount).put("direct", src << 8 | dst)
						.put("changetime", now()).put("descr", p.get("descr")).put("worker", p.get("worker")).put("workid", w.getInt("id"));
				table(cid, "capital").put("" + c.getInt("id"), c);
				return reply(0);
			}
			case "list_capital_change":
				return reply(list(table(cid, "capital").values(), "bid", bid));
			case "upload":
				return upload(cid, bid, p.get("table"), new JSONArray(p.get("rows")));
			case "upload_orders": {
				JSONObject complete = new JSONObject();
				JSONArray menus = new JSONArray(p.get("menus"));
				for (int k = 0; k < menus.length(); k++) {
					JSONObject m = menus.getJSONObject(k);
					JSONObject old = table(cid, "dishesmenu").get(m.optString("checkcode"));
					double served = (old == null ? 0 : old.optDouble("complete", 0)) + m.optDouble("mycomplete", 0);
					m.put("complete", served).put("mycomplete", 0);
					complete.put(m.optString("checkcode"), served);
				}
				upload(cid, bid, "dishesmenu", menus);
				upload(cid, bid, "dishesorder", new JSONArray(p.get("orders")));
				return reply(0).put("complete", complete);
			}
			case "remove":
				for (Iterator<JSONObject> it = table(cid, p.get("table")).values().iterator(); it.hasNext(); )
					if (it.next().optString(p.get("by")).equals(p.get("key")))
						it.remove();
				return reply(0);
			case "download": {
				JSONObject data = new JSONObject();
				String begin = p.get("begin"), end = p.get("end");
				for (String t : p.get("tables").split(",")) {
					String col = DATE_COLUMN.get(t);
					JSONArray a = new JSONArray();
					for (JSONObject o : table(cid, t).values()) {
						String v = col == null ? null : o.optString(col);
						if (v == null || begin == null || (v.compareTo(begin) >= 0 && v.compareTo(end) <= 0))
							a.put(o);
					}
					data.put(t, a);
				}
				return reply(p.get("tables").contains(",") ? data : data.get(p.get("tables")));
			}
			case "search_images": {
				JSONArray a = new JSONArray();
				for (Map<String, JSONObject> t : tablesNamed("disheslist"))
					for (JSONObject o : t.values())
						if (o.optString("url").length() > 0 && o.optString("name").contains(p.get("name")))
							a.put(new JSONObject().put("url", o.getString("url")));
				JSONArray page = new JSONArray();
				for (int k = i(p, "offset"); k < a.length() && page.length() < i(p, "count"); k++)
					page.put(a.get(k));
				return reply(page);
			}
			case "query_order": {
				for (JSONObject o : table(cid, "dishesorder").values())
					if (o.optString("checkcode").equals(p.get("checkcode")) || o.optInt("id") == i(p, "id") && p.containsKey("id"))
						return reply(new JSONObject(o.toString()).put("payok", o.optInt("paied") != 0 || o.optInt("payok") != 0 ? 1 : 0));
				return reply(-104);
			}
			case "download_menus":
				return reply(list(table(cid, "dishesmenu").values(), "orderid", p.get("orderid")));
			case "list_library":
				return reply(new JSONArray(table(cid, "library").values()));
			case "query_librarybind": {
				JSONArray a = new JSONArray();
				for (JSONObject o : table(cid, "disheslist").values())
					if (o.optInt("lid") != 0)
						a.put(new JSONObject().put("id", o.getInt("id")).put("lid", o.getInt("lid")).put("lrate", o.optDouble("lrate", 0)));
				return reply(a);
			}
			case "bind_library":
				for (JSONObject o : table(cid, "disheslist").values())
					if (o.optInt("id") == i(p, "id")) {
						if (i(p, "lid") != 0 && !table(cid, "library").containsKey(p.get("lid")))
							return reply(1);
						o.put("lid", i(p, "lid")).put("lrate", d(p, "lrate"));
						return reply(0);
					}
				return reply(-104);
			case "list_preorder":
				return reply(list(table(cid, "preorder").values(), "bid", bid));
			case "list_message":
				return reply(list(table(cid, "message").values(), "bid", bid));
			case "reply_preorder":
			case "reply_message":
				return reply(table(cid, action.substring(6)).remove(p.get("id")) != null ? 0 : 1);
			case "update_host": {
				JSONObject h = new JSONObject().put("wid", w.getInt("id")).put("bid", bid).put("cname", mall == null ? "" : mall.optString("cname"))
						.put("username", w.getString("username"));
				JSONObject old = table(cid, "host").get("" + w.getInt("id"));
				copy(old == null ? new JSONObject() : old, h);
				copy(fields(p, "ipaddress", "model", "version"), h);
				table(cid, "host").put("" + w.getInt("id"), h);
				return reply(0);
			}
			case "list_host":
				return reply(list(table(cid, "host").values(), "bid", bid));
		}
		return CloudCustomers.answer(this, action, p, cid, bid, w, company, mall);
	}

	/**
	 * Three wrong passwords in a row for a user name, and its logins need the code of a captcha
	 * image (-13 with the captcha session "vid") until one succeeds.
	 */
	JSONObject login(Map<String, String> p) throws JSONException {
		String user = p.get("username");
		String vid = captchas.get(user);
		if (vid != null && !(vid.equals(p.get("vid")) && String.valueOf(p.get("code")).equals(captchaCodes.get(vid))))
			return askCaptcha(user);
		JSONObject w = users.get(user);
		if (w == null || !w.getString("passwd").equalsIgnoreCase(p.get("passwd")))
			return failures.merge(user, 1, Integer::sum) >= 3 ? askCaptcha(user) : reply(11);
		failures.remove(user);
		captchaCodes.remove(captchas.remove(user));
		JSONObject c = companies.get(w.getInt("cid"));
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		tokens.put(token, w.getInt("id"));
		boolean paid = c.getLong("expire") >= System.currentTimeMillis();
		return reply(paid ? 0 : -16).put("cid", w.getInt("cid")).put("bid", w.getInt("bid")).put("wid", w.getInt("id")).put("rid", w.getInt("level"))
				.put("exp", c.getLong("expire") / 1000).put("manage", paid ? c.getInt("manage") : 0).put("disable", w.getInt("disable") != 0)
				.put("token", token).put("xtoken", Long.toHexString(random.nextLong())).put("uri", storage.base);
	}

	JSONObject askCaptcha(String user) throws JSONException {
		captchaCodes.remove(captchas.get(user));
		String vid = Long.toHexString(random.nextLong());
		captchas.put(user, vid);
		captchaCodes.put(vid, String.format("%04d", random.nextInt(10000)));
		return reply(-13).put("vid", vid);
	}

	/** GET verification/?u=vid: a new code for the session, drawn as seven-segment digits in a PNG. */
	void captchaImage(HttpExchange ex) throws Exception {
		String q = ex.getRequestURI().getQuery(), vid = null;
		for (String kv : q == null ? new String[0] : q.split("&"))
			if (kv.startsWith("u="))
				vid = kv.substring(2);
		String code;
		synchronized (this) {
			code = captchaCodes.containsKey(vid) ? String.format("%04d", random.nextInt(10000)) : null;
			if (code != null)
				captchaCodes.put(vid, code);
		}
		if (code == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		// segments a..g of each digit as x, y, width, height in a 12 x 22 cell
		int[][] seg = {{2, 0, 8, 2}, {10, 2, 2, 8}, {10, 12, 2, 8}, {2, 20, 8, 2}, {0, 12, 2, 8}, {0, 2, 2, 8}, {2, 10, 8, 2}};
		int[] digits = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(96, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, 96, 40);
		g.setColor(java.awt.Color.DARK_GRAY);
		for (int k = 0; k < 4; k++)
			for (int b = 0; b < 7; b++)
				if ((digits[code.charAt(k) - '0'] >> b & 1) != 0)
					g.fillRect(10 + k * 20 + seg[b][0], 9 + seg[b][1], seg[b][2], seg[b][3]);
		g.dispose();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", bo);
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(200, bo.size());
		ex.getResponseBody().write(bo.toByteArray());
		ex.close();
	}

	JSONObject newMall(int cid, JSONObject f) throws JSONException {
		JSONObject m = new JSONObject().put("id", ++nextId).put("cid", cid).put("deskmap", "").put("preset", "[]").put("pusher", 0)
				.put("cash_balance", 0.0).put("zfb_balance", 0.0).put("wx_balance", 0.0).put("created", now());
		copy(f, m);
		malls.put(m.getInt("id"), m);
		return m;
	}

	/** A retail store's deskmap is its customer list: a new customer (id "i" 0) gets its id here. */
	void numberCustomers(JSONObject mall) throws JSONException {
		if (mall.optInt("storetype") == 0 || mall.optString("deskmap").isEmpty())
			return;
		JSONArray list = new JSONArray(mall.getString("deskmap"));
		for (int k = 0; k < list.length(); k++)
			if (list.getJSONObject(k).optInt("i") <= 0)
				list.getJSONObject(k).put("i", "" + ++nextId);
		mall.put("deskmap", list.toString());
	}

	void addWorker(int cid, int id, String username, String passwd, String cname, int bid, int level, int permission) throws JSONException {
		JSONObject w = new JSONObject().put("id", id).put("cid", cid).put("bid", bid).put("username", username).put("passwd", passwd)
				.put("cname", cname).put("level", level).put("permission", permission).put("disable", 0);
		workers.put(id, w);
		users.put(username, w);
	}

	static JSONObject fields(Map<String, String> p, String... names) throws JSONException {
		JSONObject o = new JSONObject();
		for (String n : names)
			if (p.containsKey(n))
				o.put(n, p.get(n));
		return o;
	}

	static void copy(JSONObject from, JSONObject to) throws JSONException {
		for (Iterator<String> it = from.keys(); it.hasNext(); ) {
			String k = it.next();
			to.put(k, from.get(k));
		}
	}

	/** The balance field of capital store 1 cash, 2 Alipay, 3 WeChat. */
	static String balance(JSONObject mall, int store) {
		return store == 1 ? "cash_balance" : store == 2 ? "zfb_balance" : store == 3 ? "wx_balance" : null;
	}

	List<Map<String, JSONObject>> tablesNamed(String name) {
		List<Map<String, JSONObject>> l = new ArrayList<>();
		for (Map.Entry<String, Map<String, JSONObject>> e : tables.entrySet())
			if (e.getKey().endsWith("/" + name))
				l.add(e.getValue());
		return l;
	}

	/**
	 * Keeps uploaded rows by their client key; the server id goes in "id" (the local id, nid and
	 * sync flags stay on the device). Income and expenses move the branch balances, received
	 * purchase items add to the stock library.
	 */
	JSONObject upload(int cid, int bid, String name, JSONArray rows) throws JSONException {
		String key = null;
		for (int k = 0; k < KEYS.length; k += 2)
			if (KEYS[k].equals(name))
				key = KEYS[k + 1];
		if (key == null)
			return reply(1);
		Map<String, JSONObject> t = table(cid, name);
		JSONArray ids = new JSONArray();
		for (int k = 0; k < rows.length(); k++) {
			JSONObject row = rows.getJSONObject(k);
			for (String local : new String[]{"id", "nid", "bsync", "sync_id", "synch"})
				row.remove(local);
			JSONObject old = t.get(row.optString(key));
			row.put("id", old != null ? old.getInt("id") : ++nextId);
			if (name.equals("incomeandexpenses"))
				book(cid, old, -1);
			if (name.equals("purchase_item"))
				stock(cid, old, row);
			if (old != null && name.equals("disheslist") && !row.has("lid"))
				row.put("lid", old.optInt("lid")).put("lrate", old.optDouble("lrate", 0));
			if (old != null && old.optInt("payok") != 0)
				row.put("payok", 1);
			t.put(row.optString(key), row);
			if (name.equals("incomeandexpenses"))
				book(cid, row, 1);
			ids.put(row.getInt("id"));
		}
		return reply(ids);
	}

	void book(int cid, JSONObject ie, int sign) throws JSONException {
		JSONObject mall = ie == null ? null : malls.get(ie.optInt("bid"));
		String f = mall == null ? null : balance(mall, ie.optInt("method"));
		if (f != null && ie.optInt("incorrect") == 0)
			mall.put(f, mall.getDouble(f) + sign * (ie.optInt("ietype") == 1 ? 1 : -1) * ie.optDouble("amount", 0));
	}

	void stock(int cid, JSONObject old, JSONObject item) throws JSONException {
		double added = item.optDouble("recved", 0) - (old == null ? 0 : old.optDouble("recved", 0));
		if (added == 0)
			return;
		JSONObject lib = null;
		for (JSONObject l : table(cid, "library").values())
			if (l.getString("name").equals(item.optString("name")) && l.getString("barcode").equals(item.optString("barcode")))
				lib = l;
		if (lib == null) {
			lib = new JSONObject().put("id", ++nextId).put("name", item.optString("name")).put("barcode", item.optString("barcode"))
					.put("unit", item.optString("unit")).put("category", item.optString("descr")).put("count", 0.0);
			table(cid, "library").put("" + lib.getInt("id"), lib);
		}
		lib.put("count", lib.getDouble("count") + added).put("price", item.optDouble("price", 0));
		item.put("lid", lib.getInt("id"));
	}

	/** A paid QR payment settles what it was for: an order or a deposit. */
	void settlePayment(int cid, JSONObject pay) throws Exception {
		if (pay.has("orderid")) {
			for (JSONObject o : table(cid, "dishesorder").values())
				if (o.optString("checkcode").equals(pay.getString("orderid")))
					CloudCustomers.paid(this, cid, o, CloudCustomers.platform(pay.optString("auth")), pay.getDouble("amount"));
		}
		if (pay.has("deposit"))
			CloudCustomers.payDeposit(this, cid, pay.getInt("bid"), new JSONObject(pay.getString("deposit")), pay.optString("worker"));
	}
}
