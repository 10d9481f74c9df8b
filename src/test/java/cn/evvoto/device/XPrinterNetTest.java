package cn.evvoto.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import cn.evvoto.appdata.IPrinterDevice;
import cn.evvoto.cateringsaas_tablet.Preference;
import cn.evvoto.server.KitchenServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.posprinter.service.PosprinterService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.NetReceiptPrinter;

/**
 * A bill printed through the network printer the app builds from its printer settings (XPrinter
 * over the printer SDK's service) arrives at the receipt printer on loopback as ESC/POS bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class XPrinterNetTest {
	NetReceiptPrinter printer;
	ServiceController<PosprinterService> service;

	@After
	public void tearDown() throws Exception {
		if (printer != null)
			printer.close();
		if (service != null)
			service.destroy();
	}

	static TableItem row(String... text) {
		TableItem item = new TableItem();
		item.setText(text);
		item.setWidth(new int[] { 5, 2, 2, 2 });
		item.setAlign(new int[] { 0, 0, 0, 0 });
		return item;
	}

	/** The bill of PrintlogcatActivity.rePrint / _Utils.printOrder on the printer named address; gives the callback's code. */
	static int printBill(String address, List<TableItem> items) throws Exception {
		JSONObject conf = new JSONObject().put("name", "前台").put("type", 0).put("address", address)
				.put("brand", "XP").put("modal", "80mm");
		Preference.setSetting("LanPrinterConfigure", new JSONArray().put(conf).toString());
		IPrinterDevice device = IPrinterDevice.getPrinterDevice(IPrinterDevice.getPrinterString(conf));
		final int[] result = { -1 };
		assertTrue(device.printTick(0, "示例餐厅", "中山路1号", "0571-0000000", "1001", "A1", 2, "2026-12-15 20:00",
				32, 32, 1, items, "账单", new KitchenServer.PrintCallback() {
					@Override
					public void allocTask(KitchenServer.PrintTask task) {
					}

					@Override
					public void onResult(String name, String host, KitchenServer.PrintTask task, int errcode) {
						result[0] = errcode;
					}
				}));
		for (long end = System.currentTimeMillis() + 10000; result[0] == -1 && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return result[0];
	}

	@Test
	public void billArrivesAtNetworkPrinterAsEscPos() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// FMService binds the SDK's service; Robolectric is told which binder answers the bind.
		Intent intent = new Intent(app, PosprinterService.class);
		service = Robolectric.buildService(PosprinterService.class, intent).create();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, PosprinterService.class), service.get().onBind(intent));
		XPrinterBridge.xprinter_init(app);
		shadowOf(Looper.getMainLooper()).idle();

		List<TableItem> items = new ArrayList<>();
		items.add(row("宫保鸡丁", "28", "1", "28"));
		items.add(row("米饭", "2", "2", "4"));

		// Nothing listens: the failure is reported and the printer is free for the next job.
		int closedPort;
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		assertEquals(1, printBill("127.0.0.1:" + closedPort, items));

		printer = new NetReceiptPrinter(0);
		assertEquals(0, printBill("127.0.0.1:" + printer.getPort(), items));
		for (long end = System.currentTimeMillis() + 5000; printer.jobs().isEmpty() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(1, printer.jobs().size());
		byte[] job = printer.jobs().get(0);
		assertArrayEquals(new byte[] { 0x1B, 0x40 }, Arrays.copyOf(job, 2));
		String text = NetReceiptPrinter.text(job);
		assertTrue(text, text.contains("示例餐厅") && text.contains("账单") && text.contains("宫保鸡丁")
				&& text.contains("米饭") && text.contains("电话:0571-0000000"));
		// paper cut, then the customer receipt's beep
		assertTrue(text.endsWith("\u001dV0\u001bB\u0001\u0003"));
	}
}
