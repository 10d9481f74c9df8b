package cn.evvoto.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.CloudSession;
import cn.evvoto.database.LocalCacher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A member looked up (PrinterActivity, PaymentActivity) and a scan-to-pay that stays unpaid until the customer pays. */
@RunWith(RobolectricTestRunner.class)
public class CloudMemberPaymentTest extends SignedInCloudTest {
	@Test
	public void memberLookedUpAndScanToPayAnsweredUnpaid() throws Exception {
		JSONObject m = cloud.addMember(CloudSession.PHONE, bid, "13700000000", "李四", 100, 1);
		assertEquals(m.getInt("id"), Synchronizer.getViperRule("13700000000").optInt("id"));
		assertEquals("李四", Synchronizer.queryWXVip(m.getString("passid")).optString("name"));
		assertNull(Synchronizer.getViperRule("13700000009"));

		CloudSession.openLocalData();
		long order = LocalCacher.createOrder(null, 0, 1, "", 2, 0, false, 0, false);
		LocalCacher.addMenu(order, 1, "红烧肉", CheckSumFactory.getDateTime(), "热菜", "", "份", 2, 18f, 36f, "", false);
		assertTrue(Synchronizer.updateSynchronizOrder(order));
		// the merchant has not signed the face-to-face contract
		assertEquals(8389120, Synchronizer.createOrderM2FPayment("" + order).optInt("sub_error"));
		cloud.setContractSigned(CloudSession.PHONE, true);
		JSONObject pay = Synchronizer.createOrderM2FPayment("" + order);
		assertEquals(8388608, pay.optInt("sub_error"));
		assertEquals(3600, pay.optInt("cash_fee"));
		assertNotNull(Synchronizer.PaymentByQr(pay.optString("orderid"), "134567890123456789"));
		assertEquals("NOTPAY", Synchronizer.QueryM2FPayment(pay.optString("orderid")).optString("state"));
		assertEquals(0, Synchronizer.queryOrderState(order));
		cloud.payPayment(CloudSession.PHONE, pay.optString("orderid"));
		assertEquals(9437184, Synchronizer.QueryM2FPayment(pay.optString("orderid")).optInt("error"));
		assertEquals(1, Synchronizer.queryOrderState(order));
	}
}
