package cn.evvoto.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.CloudSession;
import cn.evvoto.database.LocalCacher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Goods received by a purchase go into stock and a stock item is bound to a dish, as DishesActivity does. */
@RunWith(RobolectricTestRunner.class)
public class CloudStockTest extends SignedInCloudTest {
	@Test
	public void stockItemBoundToDish() throws Exception {
		CloudSession.openLocalData();
		long purchase = LocalCacher.createPurchaseOrder(0, bid, 0, false);
		assertTrue(LocalCacher.submitPurchaseItem("6901234567890", "五花肉", "斤", 10, 12.5, 125, 10, purchase, bid, CheckSumFactory.getCheckSum(), 0, "", 0));
		assertTrue(Synchronizer.updateSynchronizPurchaseOrder(purchase));
		JSONObject item = Synchronizer.listLibrary(false).optJSONObject(0);
		assertEquals(10.0, item.optDouble("count"), 0.001);
		assertTrue(LocalCacher.submitNewDishes(CheckSumFactory.getBranchId(), "红烧肉", "热菜", "", 28, "份", ""));
		assertTrue(Synchronizer.submitDishes(LocalCacher.getDishes("红烧肉")));
		int nid = LocalCacher.getDishes("红烧肉").optInt("nid");
		assertEquals(0, Synchronizer.query_librarybind().length());
		assertTrue(Synchronizer.updateDishesBind(nid, item.optInt("id"), 0.5f));
		JSONObject bind = Synchronizer.query_librarybind().optJSONObject(0);
		assertEquals(nid, bind.optInt("id"));
		assertEquals(item.optInt("id"), bind.optInt("lid"));
		assertFalse(Synchronizer.updateDishesBind(nid, 999999, 1f));
	}
}
