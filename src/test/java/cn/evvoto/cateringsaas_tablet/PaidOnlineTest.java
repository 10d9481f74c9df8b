package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertTrue;

import cn.evvoto.appdata.IPrinterDevice;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.NetReceiptPrinter;

/**
 * A customer pays a table's order online: the push (target 2, the order's cloud id) makes the
 * tablet fetch the order and print its bill (print_bysettle 打印).
 */
@RunWith(RobolectricTestRunner.class)
public class PaidOnlineTest {
	static NetReceiptPrinter printer;

	@BeforeClass
	public static void cloud() throws Exception {
		AppRun.startCloud();
	}

	@AfterClass
	public static void stop() throws Exception {
		AppRun.stopAll();
		if (printer != null)
			printer.close();
	}

	@Test
	public void paidOnlinePrinted() throws Exception {
		String phone = AppRun.newAccount("13900000040", true);
		MainActivity main = AppRun.openMain(phone);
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

		// B27 paid by WeChat on the e-bill page; the cloud pushes the paid order
		int id = AppRun.cloud.payOrderOnline(phone, checkcode, 3, 28);
		FMApplication.onPushNotify((2L << 32) | id);
		String bill = HallRun.printed(printer, 1);
		assertTrue(bill, bill.contains("账单") && bill.contains("6号") && bill.contains("宫保鸡丁"));
	}
}
