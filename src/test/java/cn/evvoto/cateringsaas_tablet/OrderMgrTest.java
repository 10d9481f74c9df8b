package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;

import cn.evvoto.appdata.TurnoversDetailsAdapter;
import cn.evvoto.database.LocalCacher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class OrderMgrTest extends SignedInTest {
	@Test
	public void turnoverOrdersListed() throws Exception {
		long orderid = LocalCacher.createOrder(act, 0, 3, "", 2, 0, false, 0, false);
		JSONArray rows = new JSONArray().put(new JSONObject().put("checkcode", "" + orderid));
		new TurnoversDetailsAdapter(act, rows.toString(), 2).onItemClick(null, null, 0, 0);
		OrderMgr mgr = (OrderMgr) current();
		assertEquals("1 个结果", mgr.binding.searchrst.getText().toString());
		assertEquals(orderid, ((OrderAdapter.Item) mgr.adapter.getItem(1)).data.getLong("checkcode"));
	}
}
