/*
 * Stand-in for the restaurant cloud API server, second half (see CloudApiServer): the customer
 * side it keeps per company and branch: deposits and their ledger, cards, members and points,
 * discount rules and cards, and the face-to-face (QR) payments, which it answers as the billing
 * service does: not signed / unpaid unless a test's own call says otherwise.
 */
package standin.cloud;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the customer-side actions by switching on the action name and reading or changing the
 * company's tables, which it gets from s.table(cid, name), with new ids taken from s.nextId. An
 * unknown action gets reply -1. A QR payment goes through three calls: create_payment records it,
 * pay_by_qr stores the payment code and the time of the scan, and query_payment reports "still
 * paying" for PAYING_MS after that scan, then gives each platform's unpaid state. Member payments
 * and deposits change the stored balances, and the order is booked by paid().
 */
class CloudCustomers {
	static final long PAYING_MS = 5000;

	static JSONObject answer(CloudApiServer s, String action, Map<String, String> p, int cid, int bid, JSONObject w, JSONObject company,
			JSONObject mall) throws Exception {
		Map<String, JSONObject> deposits = s.table(cid, "deposit"), logs = s.table(cid, "deposit_log"), cards = s.table(cid, "card"),
				vips = s.table(cid, "vip"), rules = s.table(cid, "discount"), dcards = s.table(cid, "discountcard"),
				payments = s.table(cid, "payment"), orders = s.table(cid, "dishesorder");
		String worker = p.get("worker");
		switch (action) {
			// ---- deposits
			case "list_deposit":
				return CloudApiServer.reply(CloudApiServer.list(deposits.values(), "bid", bid));
			case "add_deposit":
				payDeposit(s, cid, bid, CloudApiServer.fields(p, "account", "product", "amount", "expired", "did", "unit"), worker);
				return CloudApiServer.reply(0);
			case "update_deposit": {
				JSONObject d = deposits.get(p.get("id"));
				if (d == null)
					return CloudApiServer.reply(1);
				JSONObject v = new JSONObject(p.get("values"));
				if (v.has("value")) {
					double change = Double.parseDouble(v.getString("value"));
					boolean expired = d.optString("expired").length() > 0 && d.getString("expired").compareTo(CloudApiServer.now()) < 0;
					if (d.getDouble("amount") + change < 0 || change < 0 && expired)
						return CloudApiServer.reply(1);
					d.put("amount", d.getDouble("amount") + change);
					log(s, cid, d, change, worker);
				}
				for (String k : new String[]{"expired", "descr"})
					if (v.has(k))
						d.put(k, v.getString(k));
				if (v.has("uint"))
					d.put("unit", v.getString("uint")).put("uint", v.getString("uint"));
				return CloudApiServer.reply(0);
			}
			case "deposit_log":
				return CloudApiServer.reply(CloudApiServer.list(logs.values(), "did", p.get("id")));
			case "deposit_data": {
				JSONArray accounts = new JSONArray(), inrange = new JSONArray();
				for (JSONObject d : deposits.values())
					accounts.put(new JSONObject().put("id", d.getInt("id")).put("account", d.getString("account")).put("product", d.getString("product")));
				// the withdrawals of the range (statistics count what left the deposits)
				for (JSONObject l : logs.values())
					if (l.getDouble("amount") < 0 && l.getString("logdate").compareTo(p.get("begin")) >= 0 && l.getString("logdate").compareTo(p.get("end") + "~") <= 0)
						inrange.put(l);
				return CloudApiServer.reply(new JSONObject().put("accounts", accounts).put("logs", inrange));
			}
			case "bind_card":
				cards.put(p.get("uid"), new JSONObject().put("uid", p.get("uid")).put("ident", p.get("ident")));
				return CloudApiServer.reply(0);
			case "unbind_card":
				return CloudApiServer.reply(cards.values().removeIf(c -> c.optString("ident").equals(p.get("ident"))) ? 0 : 1);
			case "query_card": {
				JSONObject c = cards.get(p.get("uid"));
				return c == null ? CloudApiServer.reply(1) : CloudApiServer.reply(c.getString("ident"));
			}

			// ---- QR payments
			case "create_payment": {
				if (!company.optBoolean("m2f"))
					return CloudApiServer.reply(0).put("sub_error", 8389120);
				JSONObject pay = new JSONObject().put("id", "" + ++s.nextId).put("bid", bid).put("paid", 0).put("worker", worker);
				if (p.containsKey("orderid")) {
					JSONObject o = order(orders, p.get("orderid"));
					if (o == null)
						return CloudApiServer.reply(0).put("sub_error", 100003);
					if (o.optInt("payok") != 0)
						return CloudApiServer.reply(0).put("sub_error", 100011);
					pay.put("orderid", p.get("orderid")).put("amount", amount(s, cid, o));
				} else
					pay.put("amount", CloudApiServer.d(p, "amount")).put("descr", p.get("descr"));
				if (p.containsKey("deposit"))
					pay.put("deposit", p.get("deposit"));
				payments.put(pay.getString("id"), pay);
				return CloudApiServer.reply(0).put("sub_error", 8388608).put("orderid", pay.getString("id"))
						.put("cash_fee", Math.round(pay.getDouble("amount") * 100));
			}
			case "pay_by_qr":
				if (!payments.containsKey(p.get("id")))
					return CloudApiServer.reply(100003);
				payments.get(p.get("id")).put("auth", p.get("auth")).put("scanned", System.currentTimeMillis());
				return CloudApiServer.reply(0);
			case "query_payment": {
				JSONObject pay = payments.get(p.get("id"));
				if (pay == null)
					return CloudApiServer.reply(100003);
				int platform = platform(pay.optString("auth"));
				if (pay.getInt("paid") != 0)
					return CloudApiServer.reply(9437184).put("platform", platform).put("receipt_amount", pay.getDouble("amount"));
				// the customer is still paying (the app asks again) for PAYING_MS after the scan
				if (System.currentTimeMillis() - pay.optLong("scanned") < PAYING_MS)
					return CloudApiServer.reply(9437185);
				// then each platform answers in its own state names
				if (platform == 2)
					return CloudApiServer.reply(0).put("platform", 2).put("state", "WAIT_BUYER_PAY");
				return CloudApiServer.reply(0).put("platform", 3).put("state", "NOTPAY").put("state_desc", "用户未支付");
			}

			// ---- members
			case "query_vip": {
				JSONObject m = vip(vips, p.containsKey("passid") ? p.get("passid") : p.get("account"));
				if (m == null)
					return CloudApiServer.reply(1);
				// the member's level rule, with its settlement rule (a discount rule id) filled in
				JSONObject level = levelOf(s, cid, m);
				JSONObject discount = rules.get(level.optString("discount"));
				level.put("discount", discount == null ? new JSONObject() : discount);
				return CloudApiServer.reply(new JSONObject(m.toString()).put("rule", level));
			}
			case "submit_viprule":
				if (p.get("rules") != null)
					s.table(cid, "viprule").put("" + bid, new JSONObject().put("rules", new JSONArray(p.get("rules"))));
				return CloudApiServer.reply(viprules(s, cid, bid));
			case "vip_payment": {
				JSONObject m = vip(vips, p.get("account"));
				if (m == null || m.getInt("disabled") != 0)
					return CloudApiServer.reply(100001);
				JSONObject o = order(orders, p.get("orderid"));
				if (o == null)
					return CloudApiServer.reply(100003);
				if (o.optInt("payok") != 0)
					return CloudApiServer.reply(100011);
				double amount = amount(s, cid, o);
				if (amount <= 0)
					return CloudApiServer.reply(100004);
				double price = memberPrice(rules.get(levelOf(s, cid, m).optString("discount")), amount);
				if ("true".equals(p.get("confirm")))
					return CloudApiServer.reply(100030).put("vipinfo", new JSONObject().put("balance", m.getDouble("balance")))
							.put("business", new JSONObject().put("amount", amount).put("price", price));
				if (m.getDouble("balance") < price)
					return CloudApiServer.reply(100006).put("vipinfo", m);
				m.put("balance", m.getDouble("balance") - price);
				paid(s, cid, o.put("vbd", m.getInt("id")), 4, price);
				return CloudApiServer.reply(0).put("vipinfo", m).put("business", new JSONObject().put("amount", amount).put("price", price));
			}
			case "add_integral": {
				JSONObject m = vips.get(p.get("id"));
				if (m == null)
					return CloudApiServer.reply(1);
				m.put("bonus", m.getInt("bonus") + CloudApiServer.i(p, "integral"));
				return CloudApiServer.reply(0);
			}
			case "vip_cashier":
				mall.put("vip_order", p.get("orderid"));
				return CloudApiServer.reply(0);

			// ---- discount rules and cards
			case "submit_discount": {
				// one rule, or the whole list as DiscountActivity saves it
				String sent = p.get("rule");
				JSONArray sentRules = sent == null ? new JSONArray() : sent.startsWith("[") ? new JSONArray(sent) : new JSONArray().put(new JSONObject(sent));
				for (int k = 0; k < sentRules.length(); k++) {
					JSONObject r = sentRules.getJSONObject(k);
					JSONObject old = rules.get(r.optString("id"));
					if (old == null)
						r.put("id", ++s.nextId).put("bid", bid);
					rules.put("" + r.getInt("id"), old == null ? r : merge(old, r));
				}
				return CloudApiServer.reply(rulesOf(rules, bid, false));
			}
			case "remove_discount":
				return CloudApiServer.reply(rules.remove(p.get("id")) != null ? 0 : 1);
			case "list_discount":
				return CloudApiServer.reply(rulesOf(rules, bid, true));
			case "generate_discountcard": {
				JSONObject r = new JSONObject(p.get("rule"));
				JSONArray made = new JSONArray();
				long expires = System.currentTimeMillis() + Math.max(1, r.optInt("days", 1)) * 86400000L;
				for (int k = 0; k < Math.max(1, r.optInt("count", 1)); k++) {
					int vmin = r.optInt("vmin"), vmax = Math.max(vmin, r.optInt("vmax"));
					JSONObject c = new JSONObject().put("id", ++s.nextId).put("cid", cid).put("bid", bid).put("orderid", 0)
							.put("ctype", r.optInt("dtype")).put("discount", vmin + s.random.nextInt(vmax - vmin + 1)).put("cond", r.optInt("cond"))
							.put("allbr", r.optInt("allbr")).put("categories", r.optString("categories"))
							.put("expired", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(expires)))
							.put("ssid", Long.toHexString(s.random.nextLong())).put("mgid", r.optString("mgid")).put("mgtime", p.get("mgid"));
					dcards.put(c.getString("ssid"), c);
					made.put(c);
				}
				return CloudApiServer.reply(made);
			}
			case "list_discountcard":
				return CloudApiServer.reply(p.containsKey("used") ? used(dcards) : new JSONArray(dcards.values()));
			case "query_discountcard": {
				JSONObject c = card(dcards, p);
				return c == null ? CloudApiServer.reply(1) : CloudApiServer.reply(c);
			}
			case "apply_discountcard": {
				JSONObject c = card(dcards, p);
				String order = p.get("orderid");
				if (c == null || c.getLong("orderid") != 0 && !c.getString("orderid").equals(order)
						|| c.getString("expired").compareTo(CloudApiServer.now()) <= 0 || CloudApiServer.d(p, "total") < c.getInt("cond"))
					return CloudApiServer.reply(1);
				double total = CloudApiServer.d(p, "total");
				c.put("orderid", Long.parseLong(order)).put("usedate", CloudApiServer.now())
						.put("deduction", c.getInt("ctype") == 1 ? Math.min(total, c.getDouble("discount")) : 0);
				JSONObject o = order(orders, order);
				c.put("deskno", o == null ? 0 : o.optInt("deskno"));
				return CloudApiServer.reply(c);
			}
			case "unapply_discountcard": {
				for (JSONObject c : dcards.values())
					if (c.getInt("id") == CloudApiServer.i(p, "id") && c.getString("orderid").equals(p.get("orderid")))
						c.put("orderid", 0).remove("usedate");
				return CloudApiServer.reply(0);
			}
		}
		return CloudApiServer.reply(-1);
	}

	/** A deposit put in (new account+product, or added to the existing one), with its ledger line. */
	static void payDeposit(CloudApiServer s, int cid, int bid, JSONObject f, String worker) throws Exception {
		Map<String, JSONObject> deposits = s.table(cid, "deposit");
		JSONObject d = deposits.get(f.optString("id"));
		double amount = f.optDouble("amount", 0);
		if (d == null) {
			d = new JSONObject().put("id", ++s.nextId).put("bid", bid).put("account", f.optString("account")).put("product", f.optString("product"))
					.put("did", f.optInt("did")).put("amount", 0.0).put("descr", "").put("worker", worker);
			deposits.put("" + d.getInt("id"), d);
		}
		d.put("expired", f.optString("expired")).put("unit", f.optString("unit")).put("uint", f.optString("unit"));
		d.put("amount", d.getDouble("amount") + amount);
		log(s, cid, d, amount, worker);
	}

	static void log(CloudApiServer s, int cid, JSONObject d, double amount, String worker) throws Exception {
		JSONObject l = new JSONObject().put("id", ++s.nextId).put("did", d.getInt("id")).put("amount", amount).put("logdate", CloudApiServer.now())
				.put("worker", worker);
		s.table(cid, "deposit_log").put("" + l.getInt("id"), l);
	}

	static JSONArray viprules(CloudApiServer s, int cid, int bid) {
		JSONObject r = s.table(cid, "viprule").get("" + bid);
		return r == null ? new JSONArray() : r.optJSONArray("rules");
	}

	/** What is still to pay on an order: its total less its discount and prepayment. */
	static double amount(CloudApiServer s, int cid, JSONObject order) {
		return Math.round((total(s, cid, order) - order.optDouble("discount", 0) - order.optDouble("advance", 0)) * 100) / 100.0;
	}

	/** An order's total: its lines (not gifts, less returns), before any discount or prepayment. */
	static double total(CloudApiServer s, int cid, JSONObject order) {
		double total = 0;
		for (JSONObject m : s.table(cid, "dishesmenu").values())
			if (m.optString("orderid").equals(order.optString("checkcode")) && (m.optInt("flags") & 1) == 0)
				total += m.optDouble("single", 0) * (m.optDouble("count", 0) - m.optDouble("retreat", 0));
		return Math.round(total * 100) / 100.0;
	}

	/** A copy of the member's level among the branch's member levels (empty when none matches). */
	static JSONObject levelOf(CloudApiServer s, int cid, JSONObject m) throws Exception {
		JSONArray levels = viprules(s, cid, m.getInt("bid"));
		for (int k = 0; k < levels.length(); k++)
			if (levels.getJSONObject(k).optInt("id", k + 1) == m.getInt("level"))
				return new JSONObject(levels.getJSONObject(k).toString());
		return new JSONObject();
	}

	/** What a member pays for amount under the level's settlement rule: dtype 1 takes vmin off, dtype 2 keeps vmin percent, from cond up. */
	static double memberPrice(JSONObject rule, double amount) {
		if (rule == null || amount < rule.optInt("cond"))
			return amount;
		if (rule.optInt("dtype") == 1)
			return Math.max(0, amount - rule.optInt("vmin"));
		if (rule.optInt("dtype") == 2)
			return Math.round(amount * rule.optInt("vmin")) / 100.0;
		return amount;
	}

	/** An order paid through the cloud, booked as the tablet books a payment: its total as price, the amount received as balance,
	 * the difference as discount, its method, closed. */
	static void paid(CloudApiServer s, int cid, JSONObject o, int paymethod, double amount) throws Exception {
		double price = total(s, cid, o);
		o.put("payok", 1).put("paied", 1).put("paymethod", paymethod).put("price", price).put("balance", amount)
				.put("discount", Math.round((price - amount) * 100) / 100.0).put("closed", 1);
	}

	/** The platform of a customer's payment code: Alipay's codes start with 25 to 30 (2), WeChat's with 10 to 15 (3). */
	static int platform(String auth) {
		return auth.matches("(2[5-9]|30)\\d+") ? 2 : 3;
	}

	static JSONObject order(Map<String, JSONObject> orders, String checkcode) {
		return orders.get(checkcode);
	}

	static JSONObject vip(Map<String, JSONObject> vips, String key) {
		for (JSONObject m : vips.values())
			if (m.optString("vipid").equals(key) || m.optString("account").equals(key) || m.optString("passid").equals(key))
				return m;
		return null;
	}

	static JSONObject card(Map<String, JSONObject> dcards, Map<String, String> p) {
		for (JSONObject c : dcards.values())
			if (c.optString("ssid").equals(p.get("ssid")) || p.containsKey("id") && c.optInt("id") == CloudApiServer.i(p, "id")
					|| !p.containsKey("ssid") && !p.containsKey("id") && c.optString("orderid").equals(p.get("orderid")))
				return c;
		return null;
	}

	static JSONObject merge(JSONObject old, JSONObject r) throws Exception {
		CloudApiServer.copy(r, old);
		return old;
	}

	/** The branch's rules, plus the company-wide ones (allbr & 3 != 0); listed: only those with bit 2. */
	static JSONArray rulesOf(Map<String, JSONObject> rules, int bid, boolean listed) {
		JSONArray a = new JSONArray();
		for (JSONObject r : rules.values())
			if ((r.optInt("bid") == bid || (r.optInt("allbr") & 3) != 0) && (!listed || (r.optInt("allbr") & 4) != 0))
				a.put(r);
		return a;
	}

	static JSONArray used(Map<String, JSONObject> dcards) {
		JSONArray a = new JSONArray();
		for (JSONObject c : dcards.values())
			if (c.optLong("orderid") != 0)
				a.put(c);
		return a;
	}
}
