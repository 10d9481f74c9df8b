package cn.evvoto.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import cn.evvoto.cateringsaas_tablet.AppRun;
import cn.evvoto.cateringsaas_tablet.AppTest;
import cn.evvoto.cateringsaas_tablet.MainActivity;
import cn.evvoto.database.LocalCacher;

/**
 * What the kitchen page and other LAN clients ask the signed-in tablet on port 8086
 * (DataCentral, /query.x): the store's goods and desks, a table opened from a client, dishes
 * ordered on it with their options, served, and reservations.
 */
public class DataCentralTest extends AppTest
{
	/** Asks the tablet as a LAN client does; POST carries the arguments as a form. */
	static JSONObject query(String args, String form) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8086/query.x?function=" + args).openConnection();
		if (form != null)
		{
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream())
			{
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream())
		{
			JSONObject ans = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertEquals(0, ans.getInt("error"));
			return ans;
		}
	}

	@Test
	public void clientsOrderAndServeThroughTheTablet() throws Exception
	{
		MainActivity main = AppRun.openMain(AppRun.newAccount("13900000062", true));
		AppRun.settle();
		assertTrue("port 8086 is taken by another process", KitchenWebServer.serverRunning());
		assertTrue(LocalCacher.submitNewDishes(7, "酸菜鱼", "热菜", "份", 48, "", ""));
		AppRun.idleUntil(() -> LocalCacher.getDishesList().optJSONObject(0).optInt("nid") > 0);

		JSONArray goods = query("goods", null).getJSONArray("data");
		assertEquals("酸菜鱼", goods.getJSONObject(0).optString("name"));
		int nid = goods.getJSONObject(0).optInt("nid");
		// the store's named desks, as the desk list saves them
		LocalCacher.getCurrentMall().put("deskmap", "[{\"i\":3,\"n\":\"包间3\",\"c\":\"包间\"}]");
		assertEquals("包间3", query("deskmap", null).getJSONArray("data").getJSONObject(0).optString("n"));

		// a client opens table 3 for 4 guests; the table board lists it
		String order = query("createorder&desk=3&c=4", null).getString("order");
		JSONObject opened = query("order&id=" + order, null).getJSONArray("data").getJSONObject(0);
		assertEquals(3, opened.optInt("deskno"));
		assertEquals(4, opened.optInt("consumer"));
		AppRun.idleUntil(() -> AppRun.texts(main).contains("未结:1单"));

		// two portions ordered with an option, then served from the kitchen
		String content = "{\"data\":[{\"id\":" + nid + ",\"num\":2,\"opt\":\"微辣\"}]}";
		assertEquals("true", query("submit_order", "id=" + order + "&content=" + URLEncoder.encode(content, "UTF-8")).getString("result"));
		JSONObject line = query("orders_content&id=" + order, null).getJSONArray("data").getJSONObject(0);
		assertEquals("酸菜鱼", line.optString("dishesname"));
		assertEquals(2, line.optDouble("count"), 0);
		assertTrue(line.optString("option").contains("微辣"));
		assertEquals("true", query("do_passgive&id=" + line.optString("checkcode") + "&count=2", null).getString("result"));
		line = query("orders_content&id=" + order, null).getJSONArray("data").getJSONObject(0);
		assertEquals(2, line.optDouble("mycomplete"), 0);
		assertEquals("false", query("submit_order&id=" + order + "&content=x", null).getString("result"));

		assertTrue(LocalCacher.addResever("王先生", "13900000063", 6, 5, 0, "", 0, 0));
		assertEquals("王先生", query("resever", null).getJSONArray("data").getJSONObject(0).optString("callname"));
	}
}
