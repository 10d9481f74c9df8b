/*
 * Computes a sales summary for the range set in the two date editors and hands it to the list
 * adapter for display. Each reload shows a wait dialog and starts a worker thread that fetches
 * used discount cards and deposit logs through the synchronizer. The worker then walks the cached
 * orders between the two dates, feeding each order and its menu lines into a fresh GlobalResult.
 * Paid orders are totalled and split into voucher, discount-card, rounding, category and business
 * figures, while unpaid orders are repriced from their lines. The result returns to the UI thread,
 * where the adapter reads a row description string and fetches each row's AnalyzResult by its tid
 * index.
 */
package cn.evvoto.cateringsaas_tablet;

import android.os.Bundle;
import android.text.TextUtils;

import cn.evvoto.appdata.TurnoversAdapter;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.uicomponent.DateTimeEdit;
import cn.evvoto.uicomponent.DateTimeSubClass;
import cn.evvoto.uicomponent.ProgressView;
import cn.evvoto.uicomponent.SettingView;
import cn.evvoto.utils._Utils;

import com.welderen.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TurnoversActivity extends BaseFragment {
	/**
	 * Created in onFragmentCreate and given a new GlobalResult after every reload.
	 */
	TurnoversAdapter _adapter = null;
	DateTimeEdit startdate;
	DateTimeEdit enddate;
	/**
	 * Used discount cards keyed by order checkcode, refilled before each analysis; when null,
	 * analyze_sale does nothing, so neither card nor rounding figures are collected.
	 */
	Map<Long, JSONObject> discountcard_map = null;
	/**
	 * Deposit response holding "accounts" and "logs" arrays, fetched again for the current dates
	 * on every reload.
	 */
	JSONObject deposit_logs_objects = null;
	/**
	 * Wait dialog of the running reload, dismissed and cleared on the UI thread once the result is
	 * shown.
	 */
	ProgressView pv = null;
	/**
	 * A change to either date recomputes the whole summary for the new range.
	 */
	DateTimeSubClass.OnDateTimeChangeListener datelis = new DateTimeSubClass.OnDateTimeChangeListener() {
		@Override
		public void OnDateTimeChange(long time) {
			update_reload();
		}
	};

	/**
	 * Running totals for one group of orders or menu lines, with the JSON items of the group kept
	 * in contains; flag is set by GlobalResult.getItem to tell the adapter which kind of group it
	 * received.
	 */
	public static class AnalyzResult {
		public int days = 0; // 天数
		public int orders_count = 0; // 订单数
		public int paied_count = 0; // 结单数
		public double turnovers = 0d; // 应收
		public double amount = 0d;// 实收
		public int customers = 0;// 消费人数
		public int discount = 0;// 使用折扣券数
		public int cash_discount = 0; /// 现金券
		public double discount_value = 0d;// 折
		public double discount_cash_value = 0d;// 现金
		public double mal_discount = 0d; // 抹零
		public int flag = 0;
		public JSONArray contains = new JSONArray(); // 所有订单明细

		/**
		 * Adds only the line price; counters stay at zero, so a category or business group's size
		 * is read from contains.
		 */
		public void analyze_menu(JSONObject menu) {
			turnovers += Utils.getDoubleValue(menu.optString("price"));
			contains.put(menu);
		}

		/**
		 * Counts every order and its consumers, but adds price and balance and keeps the order
		 * only when "paied" is nonzero; the return value lets the caller route it. Example: price
		 * "120", balance "100", paied 1 gives turnovers +120 and amount +100.
		 */
		public boolean analyze(JSONObject jobj) {
			boolean paied = jobj.optInt("paied") != 0;
			orders_count += 1;
			customers += jobj.optInt("consumer");
			if (paied) {
				paied_count += 1;
				turnovers += Utils.getDoubleValue(jobj.optString("price"));
				amount += Utils.getDoubleValue(jobj.optString("balance"));
				contains.put(jobj);
				return true;
			}
			return false;
		}

		/**
		 * Prices an unpaid order from its lines as the sum of (count - retreat) * single, writes
		 * that sum into the order's "price" and adds it to turnovers. Example: count 3, retreat 1,
		 * single 25 contributes 50.
		 */
		public void analyze_unpaied(JSONObject order, JSONArray menus) {
			orders_count += 1;
			contains.put(order);
			double sum_price = 0d;
			for (int i = 0; i < menus.length(); i++) {
				JSONObject menu = menus.optJSONObject(i);
				if (menu != null) {
					double count = Utils.getDoubleValue(menu.optString("count"));
					double single = Utils
							.getDoubleValue(menu.optString("single"));
					int dishes = menu.optInt("dishes");
					double retreat = Utils.getDoubleValue(menu
							.optString("retreat"));
					sum_price += (count - retreat) * single;
				}
			}
			while (order.has("price"))
				order.remove("price");
			try {
				order.put("price", sum_price);
			} catch (Exception e) {
				_Utils.PrintStackTrace(e);
			}
			turnovers += sum_price;
		}

		/**
		 * Records an order whose payment fell short, adding the shortfall to amount and the order
		 * to contains.
		 */
		public void addRound(JSONObject order, double value) {
			amount += value;
			orders_count++;
			contains.put(order);
		}
	}

	/**
	 * Aggregates of one run: gar holds paid orders, garup unpaid ones, discountcard and salescard
	 * the card uses, round the shortfalls, deposit the withdrawals, and the two maps the
	 * per-category and per-business line totals.
	 */
	public static class GlobalResult {
		public AnalyzResult gar = new AnalyzResult();
		public AnalyzResult garup = new AnalyzResult();
		public AnalyzResult discountcard = new AnalyzResult();
		public AnalyzResult salescard = new AnalyzResult();
		public AnalyzResult round = new AnalyzResult();

		public Map<String, AnalyzResult> category_result = new HashMap<String, AnalyzResult>();
		public Map<String, AnalyzResult> business_result = new HashMap<String, AnalyzResult>();
		public JSONObject deposit_result = new JSONObject();
		public AnalyzResult deposit = new AnalyzResult();

		/**
		 * Only paid orders reach the card, rounding and per-line breakdown; menu lines of unpaid
		 * orders never enter the category or business maps.
		 */
		public void analyze(Map<Long, JSONObject> discountcard, long checkcode,
				JSONObject jorder, JSONArray menus) {
			int deskno = jorder.optInt("deskno", 0);
			if (gar.analyze(jorder)) {
				analyze_sale(discountcard, deskno, jorder, checkcode);
				analyze_category_business(deskno, menus);
			} else {
				garup.analyze_unpaied(jorder, menus);
			}
		}

		/**
		 * Joins logs to accounts by log "did" and account "id", keeping one summary per product
		 * and account name pair. Each log amount is subtracted from both the summary's "num" and
		 * deposit.amount, so totals come out negative, and orders_count counts distinct pairs.
		 * Example: two logs of 5 for the same pair give num "-10", amount -10, orders_count 1.
		 * Logs with an unknown account are dropped.
		 */
		public void analyze_deposit(JSONObject deposit_logs_objects) {
			JSONArray accounts = deposit_logs_objects.optJSONArray("accounts");
			deposit.contains = new JSONArray();
			JSONArray logs = deposit_logs_objects.optJSONArray("logs");
			Map<Integer, JSONObject> account_map = new HashMap<Integer, JSONObject>();
			Map<String, JSONObject> analysmap = new HashMap<String, JSONObject>();
			if (accounts != null) {
				for (int i = 0; i < accounts.length(); i++) {
					JSONObject account = accounts.optJSONObject(i);
					if (account != null) {
						account_map.put(account.optInt("id"), account);
					}
				}
				for (int i = 0; i < logs.length(); i++) {
					JSONObject log = logs.optJSONObject(i);
					if (log != null) {
						int did = log.optInt("did");
						JSONObject account = account_map.get(did);
						if (account != null) {
							String username = account.optString("account",
									"未知");
							String typename = account.optString("product",
									"未知");

							// Key joins product then account name, so each pair gets one summary.
							JSONObject summary = analysmap.get(typename
									+ username);
							if (summary == null) {
								deposit.orders_count++;
								summary = new JSONObject();
								try {
									summary.put("name", username);
									summary.put("desc1", typename);
									summary.put("category", "取出");
								} catch (JSONException e) {
									_Utils.PrintStackTrace(e);
								}
								analysmap
										.put(typename + username, summary);
							}
							double amount = Utils.getDoubleValue(log.optString(
									"amount", "0"));
							double sum = Utils.getDoubleValue(summary
									.optString("num", "0")) - amount;
							while (summary.has("num"))
								summary.remove("num");
							deposit.amount -= amount;
							try {
								summary.put("num",
										CheckSumFactory.doubleToString(sum));
							} catch (JSONException e) {
								_Utils.PrintStackTrace(e);
							}
						}
					}
				}

				for (JSONObject jobj : analysmap.values()) {
					deposit.contains.put(jobj);
				}
			}
		}

		/**
		 * If the order's checkcode has a card, the card analysis runs and the card is attached to
		 * the order; otherwise any gap between price and balance is recorded as rounding. Example:
		 * price 58.5, balance 58 gives "round" 0.5.
		 */
		public void analyze_sale(Map<Long, JSONObject> discountcard,
				int deskno, JSONObject order, long checkcode) {
			if (discountcard != null) {
				JSONObject dcard = discountcard.get(checkcode);
				if (dcard != null) {
					analyzeDiscountCard(deskno, order, dcard);
					try {
						order.put("discountcard", dcard);
					} catch (Exception e) {
					}
				} else {
					// 普通单的抹零
					double orders_numeric_value = order.optDouble("price", 0);
					double balance = Utils.getDoubleValue(order
							.optString("balance"));
					if (balance < orders_numeric_value) {
						try {
							order.put("round", orders_numeric_value - balance);
						} catch (Exception e) {
							_Utils.PrintStackTrace(e);
						}
						round.addRound(order, orders_numeric_value - balance);
					}
				}
			}
		}

		/**
		 * ctype 1 deducts discount as a fixed sum, ctype 2 deducts discount times price; any gap
		 * left between price and balance plus deduction counts as rounding. Example: ctype 2,
		 * discount "0.1", price 200, balance 178 gives deduction 20, paid 198 and round 2. Other
		 * ctype values still add the raw discount to paid but join neither group.
		 */
		public void analyzeDiscountCard(int deskno, JSONObject jorder,
				JSONObject dcard) {
			double discount = Utils.getDoubleValue(dcard.optString("discount"));
			int ctype = dcard.optInt("ctype"); // 1.代金券 , 2.折扣券
			double orders_numeric_value = jorder.optDouble("price", 0);
			double balance = Utils.getDoubleValue(jorder.optString("balance"));
			if (ctype == 1) { // 代金券
				discountcard.orders_count++;
				discountcard.contains.put(dcard);
				discountcard.amount += discount;
			} else if (ctype == 2) { // 折扣券
				salescard.orders_count++;
				salescard.contains.put(dcard);
				discount = discount * orders_numeric_value;
				salescard.amount += discount;
			}
			double paid = balance + discount;
			try {
				if (paid < orders_numeric_value) {
					double thisroud = orders_numeric_value - paid;
					jorder.put("round", thisroud);
					round.addRound(jorder, thisroud);
				}
				dcard.put("deskno", deskno);
				dcard.put("usedate", jorder.optString("servtime"));
				dcard.put("deduction", discount);
				jorder.put("saletype", ctype);
				jorder.put("deduction", discount);
			} catch (JSONException e) {
				_Utils.PrintStackTrace(e);
			}
		}

		/**
		 * Tags each line with its cached dish unit and the desk number, then adds it to both its
		 * category and its business group, creating a group the first time a name appears.
		 * optString returns an empty string for a missing key, so such lines share the empty name,
		 * shown as "未命名".
		 */
		public void analyze_category_business(int deskno, JSONArray jarray) {
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject menu = jarray.optJSONObject(i);
				if (menu != null) {
					int dishesno = menu.optInt("dishes");
					String unit = LocalCacher.getDishUnit(dishesno);
					try {
						menu.put("unit", unit);
						menu.put("deskno", deskno);
					} catch (Exception e) {
						_Utils.PrintStackTrace(e);
					}
					String category = menu.optString("category");
					AnalyzResult ar;
					if (category != null) {
						ar = category_result.get(category);
						if (ar == null) {
							ar = new AnalyzResult();
							category_result.put(category, ar);
						}
						ar.analyze_menu(menu);
					}
					String business = menu.optString("business");
					if (business != null) {
						ar = business_result.get(business);
						if (ar == null) {
							ar = new AnalyzResult();
							business_result.put(business, ar);
						}
						ar.analyze_menu(menu);
					}
				}
			}
		}

		/**
		 * Each row is written as "tid_N:{title$type:text};", with rows 1-9 fixed and then one row
		 * per category and per business. These N values are the indexes that getItem accepts.
		 */
		public String generate_Setting_Adapter() {
			StringBuilder sb = new StringBuilder();
			sb.append("|;");
			sb.append("tid_1:{订单数$t:" + gar.paied_count + "/"
					+ gar.orders_count + "};");
			sb.append("tid_2:{未结单数$t:" + garup.orders_count + "};");
			sb.append("tid_3:{总营业额$l:" + CheckSumFactory.doubleToString(gar.turnovers) + " 元};");
			sb.append("tid_4:{实收款$l:" + CheckSumFactory.doubleToString(gar.amount) + " 元};");
			// Average spend appears only when customers is nonzero, which avoids dividing by zero.
			if (gar.customers != 0) {
				sb.append("tid_5:{总消费人数$l:" + gar.customers + "人, 人均消费 "
						+ CheckSumFactory.doubleToString(gar.turnovers / (double) gar.customers) + " 元");
				sb.append("};");
			} else {
				sb.append("tid_5:{总消费人数$l:" + gar.customers + "};");
			}
			sb.append("tid_6:{代金券$l:使用" + discountcard.orders_count + ", 共计抵扣 "
									+ discountcard.amount + "元};");
			sb.append("tid_7:{折扣券$l:使用" + salescard.orders_count + ", 共计抵扣 "
										+ salescard.amount + "元};");
			sb.append("tid_8:{抹零$t:"
					+ round.orders_count
					+ "单,共计"
					+ CheckSumFactory.doubleToString(round.amount)
					+ " 元};");
			sb.append("tid_9:{寄存取出$t:"
										+ deposit.orders_count
										+ "人,共计"
										+ CheckSumFactory.doubleToString(deposit.amount)
										+ " 项};");
			// Numbering runs from 10 through the categories and then the businesses, in the same
			// order getItem walks them.
			int tid_index = 10;
			for (Map.Entry<String, AnalyzResult> entry : category_result
					.entrySet()) {
				String name = entry.getKey();
				if (TextUtils.isEmpty(name))
					name = "未命名";
				AnalyzResult ar = entry.getValue();
				sb.append("tid_" + (tid_index++) + ":{" + name + "(类)$t:共"
						+ ar.contains.length() + "单, 营业额 "
						+ CheckSumFactory.doubleToString(ar.turnovers) + " 元};");
			}
			for (Map.Entry<String, AnalyzResult> entry : business_result
					.entrySet()) {
				String name = entry.getKey();
				if (TextUtils.isEmpty(name))
					name = "未命名";
				AnalyzResult ar = entry.getValue();
				sb.append("tid_" + (tid_index++) + ":{" + name + "(商家)$t:共"
						+ ar.contains.length() + "单, 营业额 "
						+ CheckSumFactory.doubleToString(ar.turnovers) + " 元};");
			}
			return sb.toString();
		}

		/**
		 * Maps a description row to its group and sets its flag: 2 for paid, unpaid and rounding,
		 * 3 voucher, 4 discount card, 5 deposit, 0 category, 1 business. Rows 3-5 and out-of-range
		 * values give null. Category and business rows are found by walking the maps in the order
		 * generate_Setting_Adapter used, so the maps must not change between the two calls.
		 * Example: with 3 categories, rows 10-12 are categories and 13 is the first business.
		 */
		public AnalyzResult getItem(int i) {
			if (i == 1) {
				gar.flag = 2;
				return gar;
			} else if (i == 2) {
				garup.flag = 2;
				return this.garup;
			} else if (i == 6) {
				discountcard.flag = 3;
				return this.discountcard;
			} else if (i == 7) {
				salescard.flag = 4;
				return this.salescard;
			} else if (i == 8) {
				round.flag = 2;
				return this.round;
			} else if(i == 9) {
				deposit.flag = 5;
				return this.deposit;
			}
			else if (i > 9 && i <= category_result.size() + 9) {
				int index = 9;
				for (Map.Entry<String, AnalyzResult> entry : category_result
						.entrySet()) {
					AnalyzResult ar = entry.getValue();
					if (++index == i) {
						ar.flag = 0;
						return ar;
					}
				}
			} else if (i > category_result.size() + 9
					&& i <= category_result.size() + 9 + business_result.size()) {
				int index = 9 + category_result.size();
				for (Map.Entry<String, AnalyzResult> entry : business_result
						.entrySet()) {
					AnalyzResult ar = entry.getValue();
					if (++index == i) {
						ar.flag = 1;
						return ar;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Runs on the calling thread and reads orders newest first by "customtime", plus each order's
	 * lines by checkcode. It also reads deposit_logs_objects, so downloadUsedDiscountCard has to
	 * run first.
	 */
	private GlobalResult analyzeTurnovers(
			Map<Long, JSONObject> discountcard_map, String startdate,
			String enddate) {
		
		GlobalResult globel_result = new GlobalResult();
		JSONArray allorders = LocalCacher.getOrdersList(startdate, enddate,
				"customtime desc");
		if (allorders != null) {
			for (int i = 0; i < allorders.length(); i++) {
				JSONObject jobj = allorders.optJSONObject(i);
				if (jobj == null)
					continue;
				long checkcode = Utils.getLongValue(jobj
						.optString("checkcode"));
				JSONArray menus = LocalCacher.getOrderMenuList(checkcode);
				globel_result.analyze(discountcard_map, checkcode, jobj, menus);
			}
		}
		globel_result.analyze_deposit(deposit_logs_objects);
		return globel_result;
	}

	private void updateView(GlobalResult result) {
		_adapter.setResult(result);
		_adapter.notifyDataSetChanged();
	}

	/**
	 * The date texts are read on the UI thread before the worker starts. The worker downloads and
	 * analyzes, then posts the dialog dismissal and adapter update back to the UI thread.
	 */
	void update_reload() {
		pv = ProgressView.showWait(this, -1L);
		pv.setTitleText("正在统计..");
		final String start = startdate.getText().toString();
		final String end = enddate.getText().toString();
		new Thread() {
			@Override
			public void run() {
				downloadUsedDiscountCard();
				final GlobalResult result = analyzeTurnovers(discountcard_map,
						start, end);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pv.dismiss();
						pv = null;
						updateView(result);
					}
				});
				super.run();
			}
		}.start();
	}

	@Override
	protected void onFragmentCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_turnovers);
		if (!CheckSumFactory.isSaleAnalysis()) {
			finish();
			return;
		}
		startdate = (DateTimeEdit) findViewById(R.id.startdate);
		enddate = (DateTimeEdit) findViewById(R.id.enddate);
		// the last 7 days up to now, as the other statistics screens
		startdate.setDefault(CheckSumFactory.getDateTime(CheckSumFactory.currentTimeMillis() - 604800000L));
		enddate.setDefault(CheckSumFactory.getDateTime());
		_adapter = new TurnoversAdapter((BaseActivity) getActivity());
		startdate.setListener(datelis);
		enddate.setListener(datelis);
		SettingView settingview = (SettingView) findViewById(R.id.settingview);
		settingview.setDataSource(_adapter);
		update_reload();
	}

	/**
	 * Called from the worker thread in update_reload and fills both fields that analyzeTurnovers
	 * reads; the deposit query takes the date texts as they are at that moment.
	 */
	public void downloadUsedDiscountCard() {
		discountcard_map = Synchronizer.getUsedDiscountcard();
		deposit_logs_objects = Synchronizer.synchroniz_deposit_data(
				this.startdate.getText().toString(),
				this.enddate.getText().toString());
	}
}
