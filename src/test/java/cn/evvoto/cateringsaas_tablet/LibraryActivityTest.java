package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;

import org.json.JSONObject;
import org.junit.Test;

public class LibraryActivityTest extends SignedInTest {
	@Test
	public void stockItemListed() throws Exception {
		long puid = LocalCacher.createPurchaseOrder(0, 0, 0, false);
		assertTrue(LocalCacher.submitPurchaseItem("6901234", "面粉", "袋", 10, 5, 50, 10, puid, bid, CheckSumFactory.getCheckSum(), 0, "原料", 0));
		Synchronizer.submitAllPurchaseItems();
		BaseFragment.showWithIntArg(act, UpdateInfoActivity.class, "id", bid);
		current().getView().findViewById(R.id.fmsaas_ctrl_50).performClick();
		final LibraryActivity lib = (LibraryActivity) current();
		AppRun.idleUntil(() -> lib.adapter.getCount() == 1);
		assertEquals("面粉", ((JSONObject) lib.adapter.getItem(0)).getString("name"));
		assertEquals(10, ((JSONObject) lib.adapter.getItem(0)).getDouble("count"), 0);
	}
}
