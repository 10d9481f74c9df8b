/*
 * Records a received stock line locally and polls the cloud's library list until the line is
 * there, waiting up to 150 × 200 ms. It then walks the settings rows to the stock screen and
 * checks that its single row carries the name and count.
 */
package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;

import org.json.JSONObject;
import org.junit.Test;

public class LibraryActivityTest extends SignedInTest {
	@Test
	public void stockItemListed() throws Exception {
		// The new purchase order's id ties the received item to it in submitPurchaseItem.
		long puid = LocalCacher.createPurchaseOrder(0, 0, 0, false);
		assertTrue(LocalCacher.submitPurchaseItem("6901234", "面粉", "袋", 10, 5, 50, 10, puid, bid, CheckSumFactory.getCheckSum(), 0, "原料", 0));
		// the app's sync queue uploads the received line once it has been idle for 15 s
		for (int i = 0; i < 150 && Synchronizer.listLibrary(false).length() == 0; i++)
			Thread.sleep(200);
		ListView leftbar = act.findViewById(R.id.leftbar);
		leftbar.performItemClick(leftbar.getAdapter().getView(6, null, leftbar), 6, 6);
		AppRun.settle();
		Rows.tap(act, "门店设置");
		AppRun.settle();
		Rows.tap(act, PHONE);
		AppRun.settle();
		// Opening the stock screen loads its list asynchronously, so the test idles until exactly
		// one row is present.
		act.findViewById(R.id.fmsaas_ctrl_50).performClick();
		final LibraryActivity lib = (LibraryActivity) current();
		AppRun.idleUntil(() -> lib.adapter.getCount() == 1);
		assertEquals("面粉", ((JSONObject) lib.adapter.getItem(0)).getString("name"));
		assertEquals(10, ((JSONObject) lib.adapter.getItem(0)).getDouble("count"), 0);
	}
}
