package cn.evvoto.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import java.util.ArrayList;

import net.posprinter.service.PosprinterService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.evvoto.cateringsaas_tablet.BaseActivity;
import cn.evvoto.cateringsaas_tablet.Preference;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.device.XPrinterBridge;
import standin.NetReceiptPrinter;

/**
 * The dishes of a new order go, by their category, to the network printer set up for it: the
 * ticket with the table and the dish names arrives at the printer over TCP.
 */
@RunWith(RobolectricTestRunner.class)
public class KitchenTicketTest
{
	@Test
	public void newOrderTicketArrivesAtTheCategorysPrinter() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PosprinterService.class),
				Robolectric.buildService(PosprinterService.class).create().get().onBind(null));
		XPrinterBridge.xprinter_init(app);
		shadowOf(Looper.getMainLooper()).idle();

		try (NetReceiptPrinter printer = new NetReceiptPrinter(0))
		{
			JSONObject kitchen = new JSONObject().put("name", "后厨").put("brand", "XP").put("type", 0)
					.put("address", "127.0.0.1:" + printer.getPort()).put("modal", "80mm");
			Preference.setSetting("LanPrinterConfigure", new JSONArray().put(kitchen).toString());
			Preference.setSetting("category_热菜", "后厨[XP] : LANNET:127.0.0.1:" + printer.getPort());
			LocalCacher.LocalCacherInitia("ticket", app, null);
			LocalCacher.setCurrentMall(new JSONObject().put("cname", "小馆"));
			long order = LocalCacher.createOrder(null, 0, 5, "", 2, 0, false, 0, false);
			ArrayList<JSONObject> lines = new ArrayList<>();
			for (String dish : new String[] { "宫保鸡丁", "鱼香肉丝" })
			{
				long line = LocalCacher.addMenu(order, 7, dish, CheckSumFactory.getDateTime(), "热菜", "", "份", 1, 28f, 28f, "", false);
				lines.add(LocalCacher.dishesMenu_getMenu(line).put("pr_option", 1));
			}

			KitchenServer.print_order_task(Robolectric.buildActivity(BaseActivity.class).get(), "5号", order, lines,
					new String[] { "厨房联" });
			for (int i = 0; i < 300 && printer.jobs().isEmpty(); i++)
			{
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			assertEquals(1, printer.jobs().size());
			String ticket = NetReceiptPrinter.text(printer.jobs().get(0));
			assertTrue(ticket, ticket.contains("5号") && ticket.contains("宫保鸡丁") && ticket.contains("鱼香肉丝"));
		}
		finally
		{
			KitchenWebServer.stopServer();
		}
	}
}
