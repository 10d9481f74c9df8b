package cn.evvoto.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.evvoto.database.CheckSumFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A discount rule saved (DiscountActivity) and its card applied to an order (PrinterActivity), through Synchronizer. */
@RunWith(RobolectricTestRunner.class)
public class CloudDiscountTest extends SignedInCloudTest {
	@Test
	public void discountRuleSavedAndAppliedToOrder() throws Exception {
		JSONArray rules = Synchronizer.submitDiscount(bid, "{\"name\":\"满20减5\",\"dtype\":1,\"vmin\":5,\"vmax\":5,\"cond\":20,\"count\":1,\"days\":3,\"allbr\":4}");
		assertEquals(1, rules.length());
		assertEquals("满20减5", Synchronizer.query_discount_rule(bid).optJSONObject(0).optString("name"));
		JSONArray cards = Synchronizer.manual_generate_discountcard(rules.optJSONObject(0).toString(), CheckSumFactory.currentTimeMillis());
		String ssid = cards.optJSONObject(0).optString("ssid");
		long order = 8001, other = 8002;
		// below the card's condition it does not apply
		assertNull(Synchronizer.applyDiscountCard(ssid, order, 15));
		JSONObject card = Synchronizer.applyDiscountCard(ssid, order, 30);
		assertEquals(order, card.optLong("orderid"));
		assertEquals(5.0, card.optDouble("deduction"), 0.001);
		assertEquals(card.optInt("id"), Synchronizer.queryDiscountByOrder(order).optInt("id"));
		// a used card serves no other order
		assertNull(Synchronizer.applyDiscountCard(ssid, other, 30));
		assertTrue(Synchronizer.getUsedDiscountcard().containsKey(order));
		assertTrue(Synchronizer.removeDiscount(rules.optJSONObject(0).optInt("id")));
		assertNull(Synchronizer.query_discount_rule(bid));
	}
}
