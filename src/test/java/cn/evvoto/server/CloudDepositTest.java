package cn.evvoto.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules a deposit movement rests on, through Synchronizer as DepositActivity and HallsitActivity call it. */
@RunWith(RobolectricTestRunner.class)
public class CloudDepositTest extends SignedInCloudTest {
	@Test
	public void takingOutMoreThanKeptOrAfterExpiryIsRefused() throws Exception {
		assertTrue(Synchronizer.add_deposit("13900000000", "红酒", 2, "2099-12-31 00:00:00", 0, true, "瓶"));
		assertTrue(Synchronizer.add_deposit("13900000001", "白酒", 1, "2000-01-01 00:00:00", 0, true, "瓶"));
		JSONArray list = Synchronizer.list_deposit();
		int kept = list.optJSONObject(0).optInt("id"), expired = list.optJSONObject(1).optInt("id");
		assertFalse(Synchronizer.updateDeposit(kept, new String[]{"value"}, new String[]{"-3"}, true));
		assertFalse(Synchronizer.updateDeposit(expired, new String[]{"value"}, new String[]{"-1"}, true));
		assertTrue(Synchronizer.updateDeposit(expired, new String[]{"expired"}, new String[]{"2099-12-31 00:00:00"}, false));
		assertTrue(Synchronizer.updateDeposit(expired, new String[]{"value"}, new String[]{"-1"}, true));
		assertEquals(2.0, Synchronizer.list_deposit().optJSONObject(0).optDouble("amount"), 0.001);
		assertEquals(0.0, Synchronizer.list_deposit().optJSONObject(1).optDouble("amount"), 0.001);
		// the statistics read the withdrawals; callers that dereference get no null
		assertEquals(1, Synchronizer.synchroniz_deposit_data("2000-01-01", "2099-12-31").optJSONArray("logs").length());
		assertEquals(0, Synchronizer.get_deposit_log(-1).length());
	}
}
