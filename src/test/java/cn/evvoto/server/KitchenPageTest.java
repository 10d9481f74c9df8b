/*
 * Signs in so the tablet serves its kitchen web page on port 8086. Checks the page, the
 * unclosed-order list holding one freshly opened order, and that order's lines. A request whose
 * path climbs above the web root with .. must get a 404 and none of the text of a file placed in
 * the app's files directory.
 */
package cn.evvoto.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.evvoto.cateringsaas_tablet.AppRun;
import cn.evvoto.cateringsaas_tablet.AppTest;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;

/**
 * The kitchen web page and its data (DataCentral, /query.x) on port 8086, served once signed in;
 * nothing outside the web root is served.
 */
public class KitchenPageTest extends AppTest
{
	/**
	 * Plain GET through HttpURLConnection, whose getInputStream throws on an error status, so only
	 * successful answers are returned.
	 */
	static String get(String path) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8086" + path).openConnection();
		try (InputStream in = c.getInputStream())
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Writes the request line by hand over a socket so the path goes out exactly as given, and the
	 * whole answer, status line included, comes back even for an error.
	 */
	static String raw(String path) throws Exception
	{
		try (Socket s = new Socket("127.0.0.1", 8086))
		{
			OutputStream out = s.getOutputStream();
			out.write(("GET " + path + " HTTP/1.0\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			return new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void kitchenPageAndOpenOrdersServedFromTheWebRootOnly() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		// A file with known text, so the request below can show whether it is returned.
		try (FileOutputStream f = new FileOutputStream(new File(app.getFilesDir(), "secret.txt")))
		{
			f.write("secret".getBytes());
		}
		AppRun.openMain(AppRun.newAccount("13900000070", true));
		AppRun.settle();
		assertTrue("port 8086 is taken by another process", KitchenWebServer.serverRunning());
		long order = LocalCacher.createOrder(null, 0, 5, "", 2, 0, false, 0, false);
		LocalCacher.addMenu(order, 7, "宫保鸡丁", CheckSumFactory.getDateTime(), "热菜", "", "份", 2, 28f, 56f, "", false);

		assertTrue(get("/index.html").contains("unclosed_orders"));
		JSONArray orders = new JSONObject(get("/query.x?function=unclosed_orders")).getJSONArray("data");
		assertEquals(1, orders.length());
		// The unclosed order's checkcode is the id that createOrder returned.
		assertEquals(String.valueOf(order), orders.getJSONObject(0).optString("checkcode"));
		JSONArray lines = new JSONObject(get("/query.x?function=passgive&id=" + order)).getJSONArray("data");
		assertEquals("宫保鸡丁", lines.getJSONObject(0).optString("dishesname"));

		String outside = raw("/../secret.txt");
		// A 404 status line is expected even though the request used HTTP/1.0.
		assertTrue(outside, outside.startsWith("HTTP/1.1 404"));
		assertFalse(outside.contains("secret\n") || outside.endsWith("secret"));
	}
}
