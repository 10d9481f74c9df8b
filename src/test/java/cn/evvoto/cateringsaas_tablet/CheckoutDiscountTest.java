package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.EditText;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Discounts at checkout, on orders of the table board: the store's discount rule (refused below its
 * threshold), a scanned coupon, and a member's card found by phone, then paid from the member's
 * balance, by phone and by the member's scanned WeChat code.
 */
@Config(qualifiers = "w1280dp-h800dp-land")
public class CheckoutDiscountTest extends AppTest {
	/** Picks a rule in the rule dialog (the name its list puts in the field) and confirms it. */
	static void pick(MainActivity main, String rule) {
		PrintingTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(rule);
		AppRun.click(main, "选定");
	}

	static EditText find(Dialog d) {
		return Rows.firstEdit(d.getWindow().getDecorView());
	}

	@Test
	public void ruleCouponAndMember() throws Exception {
		String phone = AppRun.newAccount("13900000044", true);
		MainActivity main = AppRun.openMain(phone);
		AppRun.settle();
		int bid = CheckSumFactory.getBranchId();
		LocalCacher.submitNewDishes(bid, "宫保鸡丁", "热菜", "", 28, "份", "");
		BaseActivity.UpdateDishes();
		AppRun.idle();
		// the store's rule (as DiscountActivity saves it): 5 off from 50
		JSONArray rules = Synchronizer.submitDiscount(bid, "{\"name\":\"满50减5\",\"dtype\":1,\"vmin\":5,\"vmax\":5,\"cond\":50,\"count\":1,\"days\":3,\"allbr\":4}");

		// D5 one portion is below the rule's threshold
		CheckoutTest.order(main, 1, "1");
		main.findViewById(R.id.disrule).performClick();
		AppRun.settle();
		pick(main, "满50减5");
		assertTrue(AppRun.dialogText().contains("本次消费不满足优惠的条件"));
		AppRun.click(main, "好");
		main.onBackPressed();
		AppRun.idle();

		// D5 two portions: 5 off
		CheckoutTest.order(main, 2, "2");
		main.findViewById(R.id.disrule).performClick();
		AppRun.settle();
		pick(main, "满50减5");
		assertTrue(AppRun.dialogText().contains("此次优惠后应付 51 元."));
		AppRun.click(main, "确定");
		assertTrue(AppRun.texts(main).contains("应付:51元, 已优惠 5 元"));
		main.onBackPressed();
		AppRun.idle();

		// D6 a coupon of the rule, scanned
		String ssid = Synchronizer.manual_generate_discountcard(rules.getJSONObject(0).toString(), CheckSumFactory.currentTimeMillis()).getJSONObject(0).optString("ssid");
		CheckoutTest.order(main, 3, "2");
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		main.findViewById(R.id.button15).performClick();
		CheckoutTest.scan(main, "https://pay.example/bill/dc.html?ssid=" + ssid);
		AppRun.idleUntil(() -> AppRun.dialogText().contains("优惠后应付 51 元."));
		AppRun.click(main, "确定");
		AppRun.idleUntil(() -> AppRun.texts(main).contains("已优惠 5 元"));
		main.onBackPressed();
		AppRun.idle();
		// the order's checkout opened again finds its coupon
		HallRun.tapRow(main, R.id.deskview, 3);
		main.findViewById(R.id.btnpay1).performClick();
		AppRun.idleUntil(() -> AppRun.dialogText().contains("该订单使用了一个优惠券, 共减免5 元,应付 51 元"));
		AppRun.click(main, "好");
		main.onBackPressed();
		AppRun.idle();

		// D7 a member's card by phone: the level's rule takes 5 off; D8 then paid from the balance
		Synchronizer.submitVipRule(bid, "[{\"id\":1,\"name\":\"金卡\",\"discount\":\"" + rules.getJSONObject(0).optInt("id") + "\"}]");
		String passid = AppRun.cloud.addMember(phone, bid, "13800000001", "张三", 100, 1).getString("passid");
		CheckoutTest.order(main, 4, "2");
		main.findViewById(R.id.button16).performClick();
		((EditText) find(ShadowDialog.getLatestDialog())).setText("13800000009");
		AppRun.click(main, "确定");
		AppRun.settle();
		assertTrue(AppRun.dialogText().contains("会员不存在!"));
		AppRun.click(main, "好");
		main.findViewById(R.id.button16).performClick();
		((EditText) find(ShadowDialog.getLatestDialog())).setText("13800000001");
		AppRun.click(main, "确定");
		AppRun.settle();
		assertTrue(AppRun.dialogText().contains("使用会员卡后应付 51 元."));
		AppRun.click(main, "确定");
		assertTrue(AppRun.texts(main).contains("应付:51元, 已优惠 5 元"));
		main.findViewById(R.id.fmsaas_ctrl_).performClick();
		AppRun.idleUntil(() -> AppRun.dialogText().contains("是否代顾客进行手工结账?"));
		AppRun.click(main, "手工结账");
		AppRun.click(main, "确定");
		assertTrue(AppRun.dialogText().contains("会员手机号填写不正确"));
		AppRun.click(main, "重填");
		main.findViewById(R.id.fmsaas_ctrl_).performClick();
		AppRun.idleUntil(() -> AppRun.dialogText().contains("是否代顾客进行手工结账?"));
		AppRun.click(main, "手工结账");
		((EditText) find(ShadowDialog.getLatestDialog())).setText("13800000001");
		AppRun.click(main, "确定");
		AppRun.idleUntil(() -> AppRun.dialogText().contains("会员账户余额:100元"));
		assertTrue(AppRun.dialogText(), AppRun.dialogText().contains("应付:51元."));
		AppRun.click(main, "确认");
		AppRun.idleUntil(() -> AppRun.dialogText().contains("已成功支付!"));
		assertEquals(49, Synchronizer.getViperRule("13800000001").optDouble("balance"), 0.001);
		// the order is paid here too, as the cloud reports it
		AppRun.click(main, "好");
		assertTrue(AppRun.texts(main), AppRun.texts(main).contains("实收:51 元 (会员支付)"));
		JSONObject paid = LocalCacher.getOrder("" + ((PrinterActivity) main.currentScreen()).orderid);
		assertEquals(56, paid.optDouble("price"), 0);
		assertEquals(5, paid.optDouble("discount"), 0.001);
		main.onBackPressed();
		AppRun.idle();

		// D9 the member's WeChat code scanned at checkout: one portion (below the rule) paid from the balance
		CheckoutTest.order(main, 5, "1");
		main.findViewById(R.id.fmsaas_ctrl_12).performClick();
		CheckoutTest.scan(main, "evvoto-wx://?" + passid + ",0");
		AppRun.idleUntil(() -> AppRun.dialogText().contains("收款成功:28元"));
		assertEquals(21, Synchronizer.getViperRule("13800000001").optDouble("balance"), 0.001);
	}
}
