package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import cn.evvoto.server.Synchronizer;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import standin.cloud.CloudApiServer;

/**
 * The deposit screen from the left bar: deposits put in through its form (with the form's
 * checks), searched by account, a row's log and remark, expired ones only on request, and an SMS
 * reminder to the ticked holders.
 */
public class DepositListScreenTest extends AppTest {
	MainActivity main;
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

	String rowText(int i) {
		return AppRun.texts(list().getAdapter().getView(i, null, list()));
	}

	/** Taps row i and picks action in the dialog that opens. */
	void rowAction(int i, String action) {
		list().performItemClick(list().getAdapter().getView(i, null, list()), i, i);
		AppRun.idle();
		DiscountScreenTest.pick(action);
	}

	@Test
	public void depositsListedSearchedLoggedRemarkedAndReminded() throws Exception {
		String phone = AppRun.newAccount("13900000034", true);
		AppRun.cloud.setModules(phone, CloudApiServer.CUSTOMER);
		main = AppRun.openMain(phone);
		ListView leftbar = main.findViewById(R.id.leftbar);
		leftbar.performItemClick(leftbar.getAdapter().getView(2, null, leftbar), 2, 2);
		AppRun.settle();
		screen = main.currentScreen().getView();

		// 2 bottles for 30 days paid 100 in cash: the account must be a mobile number, the product named
		((Spinner) screen.findViewById(R.id.charge_method)).setSelection(1);
		set(R.id.account, "abc");
		set(R.id.amount, "2");
		set(R.id.edtunit, "瓶");
		set(R.id.expired, "30");
		set(R.id.paiedvalue, "100");
		press(R.id.button1);
		StatisticsScreensTest.closeMessage("账号输入不正确,  请填写手机号");
		set(R.id.account, "13800000001");
		press(R.id.button1);
		StatisticsScreensTest.closeMessage("请填写要寄存的品名");
		set(R.id.product, "红酒");
		press(R.id.button1);
		AppRun.idleUntil(() -> list().getAdapter().getCount() == 1);
		// 6 beers kept without payment, confirmed as going to stock
		set(R.id.account, "13800000002");
		set(R.id.product, "啤酒");
		set(R.id.amount, "6");
		set(R.id.paiedvalue, "0");
		press(R.id.button1);
		AppRun.click(main, "好");
		AppRun.settle();
		// the list follows the account typed in
		AppRun.idleUntil(() -> list().getAdapter().getCount() == 1 && rowText(0).contains("啤酒 × 6瓶"));
		assertEquals(1, list().getAdapter().getCount());

		// search by part of an account, then all; none expired
		set(R.id.account, "800000001");
		press(R.id.button2);
		assertEquals(1, list().getAdapter().getCount());
		assertTrue(rowText(0).contains("红酒 × 2瓶"));
		set(R.id.account, "");
		press(R.id.button2);
		assertEquals(2, list().getAdapter().getCount());
		press(R.id.showexpired);
		assertEquals(0, list().getAdapter().getCount());
		press(R.id.showexpired);

		// take-out of 0 is refused; the log of the wine
		rowAction(0, "取出");
		PurchaseScreenTest.editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("0");
		AppRun.click(main, "确定");
		StatisticsScreensTest.closeMessage("数量不正确?");
		rowAction(0, "存取记录");
		AppRun.settle();
		assertTrue(main.currentScreen() instanceof MenusActivity);
		assertEquals(1, ((ListView) main.currentScreen().getView().findViewById(R.id.listview)).getAdapter().getCount());
		main.onBackPressed();
		AppRun.settle();
		screen = main.currentScreen().getView();
		AppRun.idleUntil(() -> list().getAdapter().getCount() == 2);

		// a remark of 20 characters is too long, a short one is kept by the cloud
		rowAction(0, "备注");
		PurchaseScreenTest.editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("12345678901234567890");
		AppRun.click(main, "确定");
		StatisticsScreensTest.closeMessage("长度必须小于20.");
		rowAction(0, "备注");
		PurchaseScreenTest.editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("放在酒柜");
		AppRun.click(main, "确定");
		AppRun.settle();
		JSONArray deposits = Synchronizer.list_deposit();
		assertEquals("放在酒柜", deposits.getJSONObject(0).getString("descr"));

		// an SMS reminder to the ticked holder of the beer, from the saved template
		View row = list().getAdapter().getView(1, null, list());
		CheckBox tick = PurchaseScreenTest.checkBox(row);
		tick.performClick();
		press(R.id.button3);
		EditText template = PurchaseScreenTest.editText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(template.getText().toString().startsWith("亲爱的顾客您好: 您在$(storename)存有$(count)份$(product)"));
		template.setText("您在$(storename)存有$(count)份$(product), 请于$(date)前消费.");
		AppRun.click(main, "发送");
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13800000002", sms.getDestinationAddress());
		assertTrue(sms.getText(), sms.getText().startsWith("您在" + phone + "存有6份啤酒, 请于20"));
	}
}
