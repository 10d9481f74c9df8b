package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.media.SoundMgr;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

/**
 * Device jobs of the running app: a Bluetooth printer found by discovery and picked on the printer
 * screen, a paid amount announced in spoken digits, the per-minute tick updating the clock of
 * the top bar, and the cash drawer on the host opened by its broadcast on a cash payment.
 */
public class DevicesTest extends AppTest {
	static byte[] raw(String... names) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String name : names) {
			try (InputStream in = app.getResources().openRawResource(app.getResources().getIdentifier(name, "raw", app.getPackageName()))) {
				out.write(in.readAllBytes());
			}
		}
		return out.toByteArray();
	}

	@Test
	public void bluetoothPrinterVoiceAndClock() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		MainActivity main = AppRun.openMain(AppRun.newAccount("13900000066", true));
		AppRun.settle();

		// K5 a Bluetooth printer: discovery lists the printer found (once), a tap takes its address
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		bt.enable();
		PrintingTest.settings(main, "打印机配置");
		main.findViewById(R.id.button1).performClick();
		AppRun.settle();
		AppRun.click(main, "蓝牙");
		main.findViewById(R.id.btnscan).performClick();
		AppRun.idle();
		Dialog list = ShadowDialog.getLatestDialog();
		assertTrue(AppRun.dialogText().contains("选择蓝牙打印机"));
		BluetoothDevice printer = bt.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(printer).setName("KP-80");
		Intent found = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer);
		app.sendBroadcast(found);
		app.sendBroadcast(found);
		AppRun.idle();
		ListView foundList = list.findViewById(R.id.listView2);
		assertEquals(1, foundList.getAdapter().getCount());
		assertEquals("KP-80\n00:11:22:33:44:55", foundList.getAdapter().getItem(0));
		foundList.performItemClick(null, 0, 0);
		AppRun.idle();
		assertFalse(list.isShowing());
		assertEquals("00:11:22:33:44:55", ((EditText) main.findViewById(R.id.address)).getText().toString());

		// K4 1005.5 paid by WeChat is spoken as 微信 1 千 0 5 点 5 元
		ByteArrayOutputStream spoken = new ByteArrayOutputStream();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> spoken.write(data, 0, data.length));
		SoundMgr.playSettlementInfo(3, 1005.5);
		byte[] expected = raw("wx", "s1", "q", "s0", "s5", "d", "s5", "yuan");
		for (int i = 0; i < 200 && spoken.size() < expected.length; i++)
			Thread.sleep(20);
		assertArrayEquals(expected, spoken.toByteArray());

		// K8 the minute tick sets the top bar's clock
		TextView clock = main.findViewById(R.id.topclock);
		clock.setText("");
		FMApplication._gtimertask.run();
		AppRun.idle();
		assertEquals(CheckSumFactory.getDateTimeZHM(CheckSumFactory.currentTimeMillis()), clock.getText().toString());

		// E13 the drawer on the host opens on a cash payment by the broadcast the settings show
		LocalCacher.submitNewDishes(CheckSumFactory.getBranchId(), "米饭", "主食", "", 2, "碗", "");
		BaseActivity.UpdateDishes();
		PrintingTest.settings(main, "系统设置");
		PrintingTest.choose(main, "cashboxtype", "连接到主机的钱箱");
		PrintingTest.choose(main, "cashopenbox", "自动打开");
		AppRun.clickRow(main.findViewById(R.id.leftbar), "桌台");
		AppRun.settle();
		HallRun.tapRow(main, R.id.deskview, 1);
		PrintingTest.digits("1");
		HallRun.tapRow(main, R.id.dishesview, 0);
		PrintingTest.digits("1");
		main.findViewById(R.id.btnpay1).performClick();
		AppRun.settle();
		AppRun.click(main, "现金");
		main.findViewById(R.id.btnPay).performClick();
		AppRun.settle();
		assertTrue(shadowOf((android.app.Application) app).getBroadcastIntents().stream().anyMatch(i -> "android.intent.cashbox_open".equals(i.getAction())));
		// a split with cash ticked but no cash share (all by WeChat) leaves the drawer shut
		long opened = drawerOpens(app);
		main.onBackPressed();
		AppRun.idle();
		CheckoutTest.order(main, 2, "1");
		AppRun.click(main, "现金");
		AppRun.click(main, "微信");
		((EditText) main.findViewById(R.id.edcash)).setText("0");
		main.findViewById(R.id.btnPay).performClick();
		AppRun.settle();
		assertTrue(AppRun.texts(main), AppRun.texts(main).contains("实收:2 元"));
		assertEquals(opened, drawerOpens(app));
	}

	static long drawerOpens(Context app) {
		return shadowOf((android.app.Application) app).getBroadcastIntents().stream().filter(i -> "android.intent.cashbox_open".equals(i.getAction())).count();
	}
}
