package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.CloudSession;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;

import com.welderen.checker.CMd5Checker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * A tablet with no local data: after the login the store's dishes and its orders of the last day,
 * uploaded by another tablet of the store, are downloaded and shown on the table board; dishes
 * added and edited while the cloud is out of reach go up at the next start, before the download.
 */
public class InitialLoadTest extends AppTest {
	@Test
	public void storeDataDownloadedAfterLogin() throws Exception {
		String phone = AppRun.newAccount("13900000067", true);
		// another tablet of the store: it orders and uploads, then signs off
		Synchronizer.loginserver(phone, CMd5Checker.getStringMD5("secret1"), "", "", (error, cid, bid, wid, rid, exp, manage, disable, token, xtoken, ui, uri, vs, ret) ->
				CheckSumFactory.setCIDBIDWID(phone, cid, bid, wid, rid, exp, manage, token, xtoken, uri, ret));
		CloudSession.openLocalData();
		assertTrue(LocalCacher.submitNewDishes(0, "水煮鱼", "热菜", "份", 58, "", ""));
		AppRun.idleUntil(() -> LocalCacher.getDishesList().optJSONObject(0).optInt("nid") > 0);
		long order = LocalCacher.createOrder(null, 0, 5, "", 2, 0, false, 0, false);
		LocalCacher.addMenu(order, LocalCacher.getDishesList().optJSONObject(0).optInt("nid"), "水煮鱼", CheckSumFactory.getDateTime(), "热菜", "", "份", 1, 58f, 58f, "", false);
		Synchronizer.upload_orders_packet(order, 0, true);
		CheckSumFactory.logoff();

		MainActivity main = AppRun.openMain(phone);
		AppRun.idleUntil(() -> AppRun.texts(main).contains("未结:1单"));
		JSONArray lines = LocalCacher.getOrderMenuList(order);
		assertEquals("水煮鱼", lines.getJSONObject(0).optString("dishesname"));
		assertEquals("水煮鱼", LocalCacher.getDishesList().getJSONObject(0).optString("name"));

		// dishes added and edited while the cloud is out of reach are uploaded at the next start
		DishesScreenTest.open(main, phone);
		System.setProperty(Synchronizer.API_ADDRESS_KEY, "http://127.0.0.1:9");
		DishesScreenTest.add(main, "豆浆", "3", "早点");
		DishesScreenTest.add(main, "油条", "2", "早点");
		DishesScreenTest.tapDish(main, "水煮鱼", "修改定价");
		Dialog digits = ShadowDialog.getLatestDialog();
		((TextView) digits.findViewById(R.id.editTextText2)).setText("60");
		digits.findViewById(R.id.btnOk).performClick();
		assertEquals(0, LocalCacher.getDishes("油条").optInt("nid"));
		System.setProperty(Synchronizer.API_ADDRESS_KEY, AppRun.cloud.address());
		AppRun.next(AppRun.launch());
		AppRun.idleUntil(() -> uploaded("豆浆", 3) && uploaded("油条", 2) && uploaded("水煮鱼", 60));
	}

	static boolean uploaded(String name, double price) {
		JSONObject dish = LocalCacher.getDishes(name);
		return dish != null && dish.optInt("nid") > 0 && dish.optDouble("price") == price;
	}
}
