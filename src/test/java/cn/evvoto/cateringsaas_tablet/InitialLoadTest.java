package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;

import com.welderen.checker.CMd5Checker;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tablet with no local data: after the login the store's dishes and its orders of the last day,
 * uploaded by another tablet of the store, are downloaded and shown on the table board.
 */
@RunWith(RobolectricTestRunner.class)
public class InitialLoadTest {
	@BeforeClass
	public static void cloud() throws Exception {
		AppRun.startCloud();
	}

	@AfterClass
	public static void stop() {
		AppRun.stopAll();
	}

	@Test
	public void storeDataDownloadedAfterLogin() throws Exception {
		String phone = AppRun.newAccount("13900000067", true);
		// another tablet of the store: it orders and uploads, then signs off
		Synchronizer.loginserver(phone, CMd5Checker.getStringMD5("secret1"), "", "", (error, cid, bid, wid, rid, exp, manage, disable, token, xtoken, ui, uri, vs, ret) ->
				CheckSumFactory.setCIDBIDWID(phone, cid, bid, wid, rid, exp, manage, token, xtoken, uri, ret));
		LocalCacher.LocalCacherInitia("other-tablet", RuntimeEnvironment.getApplication(), null);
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
	}
}
