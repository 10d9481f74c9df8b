package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudApiServer;

/**
 * Discount rules from the store settings: a voucher rule created, checked, saved to the cloud,
 * its coupons generated as a QR sheet and listed, a duplicate name refused, the rule deleted; a
 * package rule with its contents; then a discount rule with its own type.
 */
public class DiscountScreenTest extends AppTest {
	MainActivity main;

	/** Taps the row titled title of the setting list on the current screen. */
	void item(String title) throws Exception {
		StatisticsScreensTest.tap(main.currentScreen().getView().findViewById(R.id.settingView1), title);
	}

	/** Picks the entry text of the list in the dialog on top. */
	static void pick(String text) {
		AdapterView<?> list = adapterView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(list.getAdapter().getItem(i).toString())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				AppRun.idle();
				return;
			}
		}
		fail("no entry " + text);
	}

	static AdapterView<?> adapterView(View v) {
		if (v instanceof AdapterView)
			return (AdapterView<?>) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			AdapterView<?> a = adapterView(((ViewGroup) v).getChildAt(i));
			if (a != null)
				return a;
		}
		return null;
	}

	void newRule(String kind, String name) {
		main.currentScreen().getView().findViewById(R.id.newrule).performClick();
		AppRun.idle();
		pick(kind);
		Dialog d = ShadowDialog.getLatestDialog();
		PurchaseScreenTest.editText(d.getWindow().getDecorView()).setText(name);
		AppRun.click(main, "好");
	}

	void set(int id, String text) {
		((EditText) main.currentScreen().getView().findViewById(id)).setText(text);
	}

	void press(int id) throws Exception {
		main.currentScreen().getView().findViewById(id).performClick();
		AppRun.settle();
	}

	@Test
	public void voucherRuleSavedCouponsGeneratedRuleDeleted() throws Exception {
		String phone = AppRun.newAccount("13900000033", true);
		AppRun.cloud.setModules(phone, CloudApiServer.CUSTOMER);
		main = AppRun.openMain(phone);
		int bid = LocalCacher.getCurrentMallId();
		// a dish the cloud has taken (only those can go into a package)
		LocalCacher.submitNewDishes(0, "果盘", "", "份", 38, "", "");
		AppRun.idleUntil(() -> LocalCacher.getDishes("果盘").optInt("nid") > 0);
		int nid = LocalCacher.getDishes("果盘").optInt("nid");
		ListView leftbar = main.findViewById(R.id.leftbar);
		leftbar.performItemClick(leftbar.getAdapter().getView(6, null, leftbar), 6, 6);
		AppRun.settle();
		item("门店设置");
		item(phone);
		press(R.id.fmsaas_ctrl_52);
		assertTrue(main.currentScreen() instanceof DiscountActivity);

		// a voucher rule of 10 off from 50 spent
		newRule("代金优惠", "满50减10");
		set(R.id.edtmin, "40");
		set(R.id.edtmax, "10");
		press(R.id.fmsaas_ctrl_14);
		StatisticsScreensTest.closeMessage("范围不正确");
		// nor is the rule saved to the cloud with that range
		press(R.id.btnsave);
		StatisticsScreensTest.closeMessage("范围不正确");
		assertEquals(0, Synchronizer.submitDiscount(bid, null).length());
		set(R.id.edtmin, "10");
		set(R.id.edtmax, "10");
		set(R.id.edtcod, "50");
		press(R.id.fmsaas_ctrl_14);
		StatisticsScreensTest.closeMessage("生成数量不正确, 应为1~100");
		// usable at checkout (结算时可用): the rule goes to the checkout's list
		((CheckBox) main.currentScreen().getView().findViewById(R.id.anyuse)).setChecked(true);
		press(R.id.btnsave);
		JSONArray rules = Synchronizer.submitDiscount(bid, null);
		assertEquals(1, rules.length());
		assertEquals("满50减10", rules.getJSONObject(0).getString("name"));
		assertEquals(10, rules.getJSONObject(0).getInt("vmin"));
		assertEquals(50, rules.getJSONObject(0).getInt("cond"));
		assertEquals(DiscountActivity.APPLY_SETTLEMENT, rules.getJSONObject(0).getInt("allbr"));

		// the name is taken
		newRule("代金优惠", "满50减10");
		StatisticsScreensTest.closeMessage("名称已存在!");

		// three coupons valid 30 days: a QR sheet saved to the gallery and the coupons listed
		((CheckBox) main.currentScreen().getView().findViewById(R.id.chkcnt)).setChecked(true);
		set(R.id.edtcnt, "3");
		set(R.id.edtdays, "30");
		press(R.id.fmsaas_ctrl_14);
		StatisticsScreensTest.closeMessage("已保存至相册");
		assertTrue(main.currentScreen() instanceof MenusActivity);
		assertEquals(3, ((ListView) main.currentScreen().getView().findViewById(R.id.listview)).getAdapter().getCount());
		main.onBackPressed();
		AppRun.settle();
		press(R.id.fmsaas_ctrl_15);
		assertTrue(main.currentScreen() instanceof MenusActivity);
		assertEquals(3, ((ListView) main.currentScreen().getView().findViewById(R.id.listview)).getAdapter().getCount());
		main.onBackPressed();
		AppRun.settle();

		// deleted, here and in the cloud
		press(R.id.fmsaas_ctrl_13);
		assertEquals(0, ((android.widget.Spinner) main.currentScreen().getView().findViewById(R.id.spinner3)).getCount());
		AppRun.idleUntil(() -> Synchronizer.submitDiscount(bid, null).length() == 0);

		// a package rule: two fruit plates, the quantity checked
		newRule("代金优惠", "双人套餐");
		((android.widget.Spinner) main.currentScreen().getView().findViewById(R.id.saletype)).setSelection(2);
		AppRun.idle();
		press(R.id.layout11);
		assertTrue(main.currentScreen() instanceof PacketActivity);
		press(R.id.btnadd);
		StatisticsScreensTest.closeMessage("填写不完整");
		set(R.id.number, "0");
		press(R.id.btnadd);
		StatisticsScreensTest.closeMessage("所填数量必须大于0");
		set(R.id.number, "2");
		press(R.id.btnadd);
		assertEquals(1, ((ListView) main.currentScreen().getView().findViewById(R.id.presetlist)).getAdapter().getCount());
		press(R.id.btnsave);
		assertTrue(main.currentScreen() instanceof DiscountActivity);
		set(R.id.rule_settlementprice, "60");
		press(R.id.btnsave);
		rules = Synchronizer.submitDiscount(bid, null);
		assertEquals(1, rules.length());
		assertEquals(3, rules.getJSONObject(0).getInt("dtype"));
		org.json.JSONObject content = new org.json.JSONObject(rules.getJSONObject(0).getString("categories"));
		assertEquals(60, content.getDouble("settlement_price"), 0);
		assertEquals(1, content.getJSONArray("c").length());
		assertTrue(content.getJSONArray("c").get(0).toString(), content.getJSONArray("c").get(0).toString().contains("" + nid));

		// a discount rule made next shows its own type, and is saved with it and its values
		newRule("折扣优惠", "会员九折");
		assertEquals("打折优惠", ((android.widget.Spinner) main.currentScreen().getView().findViewById(R.id.saletype)).getSelectedItem());
		set(R.id.edtmin, "90");
		set(R.id.edtmax, "90");
		press(R.id.btnsave);
		rules = Synchronizer.submitDiscount(bid, null);
		assertEquals("会员九折", rules.getJSONObject(1).getString("name"));
		assertEquals(2, rules.getJSONObject(1).getInt("dtype"));
		assertEquals(90, rules.getJSONObject(1).getInt("vmin"));
	}
}
