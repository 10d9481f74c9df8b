package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * 寄存 from the left bar: a deposit put in (paid in cash), topped up and partly taken out (more than
 * kept is refused): the deposit and the cash balance follow; then one paid by the customer's code.
 */
public class DepositScreenTest extends SignedInTest {
	View screen;

	void set(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	void press(int id) throws Exception {
		screen.findViewById(id).performClick();
		AppRun.settle();
	}

	ListView list() {
		return screen.findViewById(R.id.disheslist);
	}

	double kept() {
		return ((JSONObject) list().getAdapter().getItem(0)).optDouble("amount");
	}

	void takeOut(String count) {
		list().performItemClick(list().getAdapter().getView(0, null, list()), 0, 0);
		AppRun.idle();
		DiscountScreenTest.pick("取出");
		PurchaseScreenTest.editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(count);
		AppRun.click(act, "确定");
	}

	@Test
	public void depositToppedUpSpentAndPaidByScan() throws Exception {
		AppRun.clickRow(act.findViewById(R.id.leftbar), "寄存");
		AppRun.settle();
		screen = current().getView();

		// 2 bottles kept for 30 days, 100 paid in cash; then 3 more put in, 6 refused, 4 taken out
		((Spinner) screen.findViewById(R.id.charge_method)).setSelection(1);
		set(R.id.account, "13900000000");
		set(R.id.product, "红酒");
		set(R.id.amount, "2");
		set(R.id.expired, "30");
		set(R.id.paiedvalue, "100");
		press(R.id.button1);
		AppRun.idleUntil(() -> list().getAdapter().getCount() == 1);
		set(R.id.amount, "3");
		set(R.id.expired, "0");
		set(R.id.paiedvalue, "0");
		press(R.id.button1);
		AppRun.click(act, "好");
		AppRun.idleUntil(() -> kept() == 5);
		takeOut("6");
		AppRun.settle();
		StatisticsScreensTest.closeMessage("取出失败");
		takeOut("4");
		AppRun.idleUntil(() -> kept() == 1);
		assertEquals(3, Synchronizer.get_deposit_log(((JSONObject) list().getAdapter().getItem(0)).optInt("id")).length());
		// the income went up with the sync queue and the branch's cash balance follows it
		AppRun.idleUntil(() -> {
			Synchronizer.updateAllMall();
			return LocalCacher.getCashCapital() == 100;
		});

		// a bottle of 白酒 paid 50 by the customer's code: the closing message tells the amount
		AppRun.cloud.setContractSigned(PHONE, true);
		((Spinner) screen.findViewById(R.id.charge_method)).setSelection(0);
		set(R.id.product, "白酒");
		set(R.id.amount, "1");
		set(R.id.expired, "30");
		set(R.id.paiedvalue, "50");
		shadowOf(act.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		press(R.id.button1);
		CheckoutTest.scan(act, CheckoutTest.CODE);
		Thread.sleep(1500);   // paid while the app asks the cloud again
		CheckoutTest.customerPays(PHONE, CheckoutTest.CODE);
		AppRun.idleUntil(() -> AppRun.texts(act).contains("收款成功:50元"));
		AppRun.click(act, "好");
		AppRun.idleUntil(() -> list().getAdapter().getCount() == 2);
	}
}
