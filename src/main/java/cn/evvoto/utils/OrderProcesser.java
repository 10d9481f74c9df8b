/*
 * Turns cached preorders into local orders and announces how much work is waiting.
 * updatePreordersNumber queues the count through FMApplication.sendRun. The core counts preorders
 * that OrderIsReady accepts, auto-processes them through processPreorder when confirmation is off,
 * adds nearby reservations or queue state and pending service calls, then plays a sound or speaks
 * and broadcasts the total. callsrvlist is shared static state, and every access to it
 * synchronizes on the list itself.
 */
package cn.evvoto.utils;

import android.content.Intent;

import cn.evvoto.TTSReporter;
import cn.evvoto.appdata.Setting;
import cn.evvoto.cateringsaas_tablet.BaseActivity;
import cn.evvoto.cateringsaas_tablet.FMApplication;
import cn.evvoto.cateringsaas_tablet.MainActivity;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.media.SoundMgr;
import cn.evvoto.server.KitchenServer;
import cn.evvoto.server.Synchronizer;

import com.welderen.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderProcesser {
	/**
	 * Desk numbers of pending service calls. Only its size affects the announcement.
	 */
	public static ArrayList<Integer> callsrvlist = new ArrayList<Integer>();

	/**
	 * Counts only the orders that are both ready and reported handled by processPreorderItemAuto.
	 * The order list is refreshed only when at least one was handled.
	 */
	private static int processPreordersAuto(BaseActivity activity, JSONArray orders) {
		int cnt = 0;
		
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = orders.optJSONObject(i);
			if (order != null && OrderIsReady(order) && processPreorderItemAuto(activity, order))
				cnt++;
		}
		
		if (cnt > 0) {
			FMApplication.refreshOrders();
		}

		return cnt;
	}

	/**
	 * Parses the "content" string as JSON, and unparseable content is not ready. Type 4 is never
	 * ready. Type 3 is ready only when the cached order found through its checksum exists and has
	 * "paied" equal to 1. Every other type is ready.
	 */
	public static boolean OrderIsReady(JSONObject order) {
		String orderStr = order.optString("content");
		JSONObject orderJSON = null;
		
		try {
			orderJSON = new JSONObject(orderStr);
		} catch (Exception e) {
			return false;
		}
		
		if (orderJSON == null)
			return false;
		
		int orderType = orderJSON.optInt("type");
		if (orderType == 4)
			return false;
		
		if (orderType == 3) {
			String checksum = orderJSON.optString("checksum");
			String checkcode = "" + Utils.getLongValue(checksum);
			JSONObject orderJSON2 = LocalCacher.getOrder(checkcode);
			if (orderJSON2 == null)
				return false;
			
			boolean isPaied = orderJSON2.optInt("paied") == 1;
			if (!isPaied)
				return false;
		}
		
		return true;
	}
	
	public static void updatePreordersNumber(final BaseActivity activity) {
		// The count and announcement run through FMApplication.sendRun instead of directly in the
		// caller.
		FMApplication.sendRun(new Runnable() {
			@Override
			public void run() {
				updatePreordersNumber_core(activity);
			}
		});
	}
	
	public static void updatePreordersNumber_core(final BaseActivity activity) {
		String notify = "请注意, 您有";
		int number = 0;

		//预订单
		JSONArray preOrders = LocalCacher.get_all_preorders(false);
		if (preOrders != null && preOrders.length() != 0) {
			int cnt = 0;
			for (int i = 0; i < preOrders.length(); i++) {
				JSONObject order = preOrders.optJSONObject(i);
				if (OrderIsReady(order))
					cnt++;
			}
			number = cnt;
		}
		
		// Auto-processing happens only when new orders need no confirmation, so the announced
		// number keeps just the ready orders left unhandled.
		if (number > 0 && preOrders != null && !Setting.newOrderConfirm()) {
			int proced = processPreordersAuto(activity, preOrders);
			// Only orders still needing manual confirmation are announced. The subtraction covers
			// only ready orders, the same ones OrderIsReady counted.
			number -= proced;
		}

		//如果自动处理成功了
		if (number == 0) {
			//不需要加
		} else {
			// For example, 3 ready orders with 1 auto-processed give a count of 2 in this text. A
			// count of 0 adds no text.
			notify += "" + number + "个新订单 , ";
		}

		//预定及状态
		JSONArray resevers = LocalCacher.getNearResever((int)(CheckSumFactory.currentTimeMillis()/1000));
		if (resevers != null && resevers.length() != 0) {
			int resn = resevers.length();
			number += resn;
			notify += "" + resn + "个预定 ,";
		} else {
			// With no nearby reservations, the queue-availability value adds to the total but adds
			// no text.
			number += LocalCacher.isQueueAvaiable();
		}

		synchronized (callsrvlist) {
			if (callsrvlist != null && callsrvlist.size() != 0) {
				int callnr = callsrvlist.size();
				// Any number of calls adds just 1 to the total, while the text names the real
				// count. For example, 3 calls add 1 to the total and put 3 in the spoken text.
				number += 1;
				notify += "" + callnr + " 个呼叫服务 ";
			}
		}

		// Sound or speech plays only when something is pending and new-order notification is
		// enabled. The TTS setting chooses which one.
		if (number > 0 && Setting.isNewOrderNotify()) {
			if (!Setting.isTTSReport())
				SoundMgr.preprocess_orders();
			else
				TTSReporter.say(notify + "需要确认并处理.");
		}
		// The broadcast is sent even for 0, so receivers can clear their badge.
		notifyNewOrder(number);
	}

	/**
	 * Sends the count as the "new_number" extra under the preorder-refresh action.
	 */
	static void notifyNewOrder(int number) {
		Intent intent = new Intent();
		intent.putExtra("new_number", number);
		intent.setAction("com.chaining-tect.fm.refresh-pre_orders");
		FMApplication.getApplication().sendBroadcast(intent);
	}

	/**
	 * Returns false only when the confirm setting is 1 and the order is not type 5, which leaves
	 * it for manual handling. Missing content or missing "data" counts as handled without creating
	 * anything.
	 */
	private static boolean processPreorderItemAuto(BaseActivity activity, JSONObject order) {
		String orderStr = order.optString("content");
		JSONObject orderJSON = null;
		
		try {
			orderJSON = new JSONObject(orderStr);
		} catch (Exception e) {}
		
		// An unparseable content counts as handled.
		if (orderJSON == null)
			return true;
		
		int orderConform = Setting.getOrderConfirm();
		
		int type = orderJSON.optInt("type");
		
		if (orderConform == 1 && type != 5)
			return false;
		
		JSONArray orders = null;
		try {
			orders = orderJSON.optJSONArray("data");
		} catch (Exception e) {}
		
		if (orders == null)
			return true;
		
		int customer = orderJSON.optInt("customer");
		int deskno = order.optInt("deskno");
		
		// A desk that is merged into another (an index other than -1) is replaced by that desk.
		int collagedDesk = LocalCacher.getCollagedIndex(deskno);
		if (collagedDesk != -1)
			deskno = collagedDesk;
		
		processPreorder(activity, type, deskno, customer, order, orders, true);
		
		return true;
	}

	public static void processPreorder(BaseActivity activity, int type, int deskno, int customer, 
		JSONObject order, JSONArray orders, boolean cloud) {
		LocalCacher.processItems(order);

		ArrayList<JSONObject> menus = new ArrayList<JSONObject>();

		JSONObject lastOrder = LocalCacher.getLastOrderByDeskno(deskno);

		String deskName = LocalCacher.getDeskName(deskno);

		// Type 5 always gets a fresh order. Other types append to the desk's last order unless
		// that order is closed or paid.
		boolean isNewOrder = (type == 5 
			|| lastOrder == null || lastOrder.optInt("closed") != 0 
			|| lastOrder.optInt("paied") != 0);
		
		String desc = null;
		long preid = 0;
		int acqid = 0;
		JSONObject paied = null;
		long checksum = 0;

		// Type 5 content supplies the order checksum (vlogid), preid, discount card (acqid) and
		// description. A parse failure sets the description to an empty string.
		if (type == 5) {
			try {
				String orderContentString = order.optString("content");
				paied = new JSONObject(orderContentString);
				checksum = 0;
				if (paied.has("vlogid"))
					checksum = paied.optInt("vlogid");

				if (paied.has("preid"))
					preid = Utils.getLongValue(paied.optString("preid"));

				if (paied.has("acqid"))
					acqid = paied.optInt("acqid");

				desc = paied.has("descr") ? paied.optString("descr") : null;
			} catch (Exception e) {
				desc = "";
			}
		}
		
		long new_order = 0;
		if (isNewOrder) {
			// A customer count of 0 or less is stored as 1.
			new_order = LocalCacher.createOrder(activity, preid, deskno, deskName, customer<=0? 1:customer, 
				(int) checksum, type != 5, 0, false);
		} else {
			new_order = Utils.getLongValue(lastOrder.optString("checkcode"));
		}

		double toPay = 0;
		// If no order id was obtained, no items, payment, printing or sync happen.
		if (new_order != 0) {
			if (desc != null)
				LocalCacher.setDescr(new_order, desc);

			for (int i = 0; i < orders.length(); i++) {
				JSONObject item = orders.optJSONObject(i);
				if (item == null)
					continue;
				int id = item.optInt("id");
				JSONObject menuRec = LocalCacher.getDisheByNId(id);
				if (menuRec != null) {
					// The price comes from the cached dish, not the incoming item. For example,
					// price "12.5" and num "2" add 25 to toPay.
					float price = Utils.getFloatValue(menuRec.optString("price"));
					float number = Utils.getFloatValue(item.optString("num"));
					String pack = item.optString("packcontent");

					long menuId = LocalCacher.addMenu(new_order, menuRec.optInt("nid"),
						menuRec.optString("name"),
						CheckSumFactory.getDateTime(),
						menuRec.optString("category"),
						menuRec.optString("business"),
						menuRec.optString("unit"), 
						Utils.getDoubleValue(item.optString("num")),
						price,
						price * number,
						pack, 
						false);
					toPay += price * number;

					if (menuId != 0) {
						LocalCacher.update_dish_description(menuId, item.optString("opt"));
	
						JSONObject menu = LocalCacher.dishesMenu_getMenu(menuId);
						if (menu != null) {
							try {
								// Each added dish is flagged with pr_option 1 before it goes to
								// the kitchen print task.
								menu.put("pr_option", 1);
							} catch (Exception e) {
								_Utils.PrintStackTrace(e);
							}
							menus.add(menu);
						}
					}
				}
			}

			// Only type 5 orders are marked paid, using the summed dish total and the reported
			// receipt amount.
			if (type == 5 && paied != null) {
				LocalCacher.payforOrder(new_order, toPay, Utils.getDoubleValue(paied.optString("receipt_amount")), 
					paied.optInt("method"), paied.optString("gmt_payment"), false);
			}

			if (cloud) {
				KitchenServer.print_order_task(activity, deskName, new_order, menus, Setting.getOrderTitles());
			}

			//print takeaway orders according to the setting
			if (LocalCacher.isTAWOrder(deskno)) {
				int taw = Setting.getPrintNetTAWOrder();
				// A setting of 0 never prints takeaway orders, 1 prints only type 5 orders, and
				// any other value always prints.
				if (taw != 0 && (taw != 1 || type == 5))
					_Utils.printOrder(activity, new_order, activity.getPrintCallbackPatch());
			}

			// When a discount card is named, a worker thread syncs the order first and then
			// applies the card. A card id other than 0 is stored on the order. Without a card,
			// only a sync request is queued.
			if (acqid != 0) {
				//the order asks for a discount card to be applied
				JSONObject order_p = LocalCacher.getOrder("" + new_order);
				if (order_p != null) {
					final long finalOrderid = new_order;
					final int finalAcqid = acqid;
					final double finalTotal = toPay;

					new Thread(){
						@Override
						public void run() {
							Synchronizer.updateSynchronizOrder(finalOrderid);
							//update info from server to get his bonus to be calculated.
							JSONObject discard = Synchronizer.applyDiscountCardById(finalAcqid, finalOrderid, finalTotal);
							if (discard != null){
								int card_id = discard.optInt("id");
								if (card_id != 0)
									LocalCacher.dishesOrder_updateDiscountCard(finalOrderid, card_id, true);
							}
							super.run();
						}
					}.start();
				}
			} else {
				//require cloud synchronizaiton
				LocalCacher.localSynchronizer.requestSynchronizeOrder(new_order);
			}
		}
	}
	
	public static void clearCallsrvlist() {
		synchronized (callsrvlist) {
			callsrvlist.clear();
		}
	}
	
	/**
	 * Each call triggers a full recount and announcement against the MainActivity instance.
	 */
	public static void addCallList(int deskno) {
		synchronized (callsrvlist) {
			callsrvlist.add(deskno);
		}

		updatePreordersNumber(MainActivity.getInstance());
	}

}
