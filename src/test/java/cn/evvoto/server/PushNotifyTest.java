package cn.evvoto.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.welderen.checker.CMd5Checker;
import com.welderen.pushsrv.VsyPushSrvWork;

import java.util.Locale;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import cn.evvoto.appdata.IPrinterDevice;
import cn.evvoto.cateringsaas_tablet.AppRun;
import cn.evvoto.cateringsaas_tablet.BaseActivity;
import cn.evvoto.cateringsaas_tablet.HallRun;
import cn.evvoto.cateringsaas_tablet.MainActivity;
import cn.evvoto.cateringsaas_tablet.Preference;
import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import standin.NetReceiptPrinter;
import standin.PushServer;

/**
 * The store's 总台 logs in and its push client signs in to the push host. A customer pays a
 * table's order online: the push (type 2, the order's cloud id) makes the tablet fetch the order,
 * announce it, print its bill (print_bysettle 打印) and keep it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotifyTest
{
	static PushServer push;
	static NetReceiptPrinter printer;

	@BeforeClass
	public static void hosts() throws Exception
	{
		AppRun.startCloud();
		push = new PushServer(0);
		System.setProperty(VsyPushSrvWork.PUSH_ADDRESS_KEY, push.address());
	}

	@AfterClass
	public static void stop() throws Exception
	{
		AppRun.stopAll();
		push.close();
		if (printer != null)
			printer.close();
	}

	@Test
	public void paidOnlinePushAnnouncedAndPrinted() throws Exception
	{
		String phone = AppRun.newAccount("13900000040", true);
		// the owner's side, as WorkerRegActivity's 设为总台 calls the cloud: the owner is the store's 总台
		int[] ids = { 0, 0 };
		Synchronizer.loginserver(phone, CMd5Checker.getStringMD5("secret1"), null, null,
				(error, cid, bid, wid, rid, exp, manage, disable, token, xtoken, ui, uri, vid, ret) -> { ids[0] = bid; ids[1] = wid; });
		assertTrue(Synchronizer.update_branch_pusher(ids[0], ids[1]));
		Preference.setSetting("ttsreport", true);
		ShadowTextToSpeech.addLanguageAvailability(Locale.SIMPLIFIED_CHINESE);

		MainActivity main = AppRun.openMain(phone);
		assertTrue(push.waitForClient(ids[1], 15000));
		AppRun.settle();
		printer = HallRun.kitchenPrinter("热菜");
		Preference.setSetting("bill_printer", IPrinterDevice.getPrinterString(new JSONArray(Preference.getString("LanPrinterConfigure")).getJSONObject(0)));
		Preference.setSetting("print_bysettle", "打印");
		LocalCacher.submitNewDishes(CheckSumFactory.getBranchId(), "宫保鸡丁", "热菜", "", 28, "份", "");
		BaseActivity.UpdateDishes();
		AppRun.idle();
		HallRun.tapDesk(main, "6号");
		HallRun.digits("2", "确定");
		HallRun.tapRow(main, R.id.dishesview, 0);
		HallRun.digits("1", "确定");
		String checkcode = LocalCacher.getUncloseOrder().optJSONObject(0).optString("checkcode");
		AppRun.idleUntil(() -> Synchronizer.queryOrderNid(Long.parseLong(checkcode)) > 0);

		// B27 paid by WeChat on the e-bill page; the push host tells the 总台
		int id = AppRun.cloud.payOrderOnline(phone, checkcode, 3, 28);
		assertTrue(push.push(ids[1], (2L << 32) | id));
		String bill = HallRun.printed(printer, 1);
		assertTrue(bill, bill.contains("账单") && bill.contains("6号") && bill.contains("宫保鸡丁"));
		assertEquals("6号已结账,微信收款28元", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		assertEquals(1, LocalCacher.getOrder(checkcode).optInt("paied"));
		assertEquals(1, LocalCacher.getOrder(checkcode).optInt("closed"));
		assertEquals(28, LocalCacher.getOrder(checkcode).optDouble("price"), 0);
	}
}
