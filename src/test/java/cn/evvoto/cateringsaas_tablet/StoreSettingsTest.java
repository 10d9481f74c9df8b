/*
 * Runs the store settings flow for an account registered directly through the sync layer. It
 * creates two extra stores and checks that the plan's quota refuses the third. It then edits the
 * first store's address and desks, adds a preset dish, and deletes the second store. Every helper
 * looks views up in the current screen's fragment, so each call follows whichever screen the last
 * click opened.
 */
package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;

import com.welderen.checker.CMd5Checker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * 设置 > 门店设置: a second store is created and listed, a third is refused by the plan's quota;
 * the store's address (after the empty-address message) and its desk list (after the
 * duplicate-name message) are saved to the cloud; preset goods are saved with the store.
 */
public class StoreSettingsTest extends AppTest {
	static View view(MainActivity main, int id) {
		// This is looked up again on every call, because the current screen changes after each
		// navigation.
		return main.currentScreen().getView().findViewById(id);
	}

	static void text(MainActivity main, int id, String text) {
		((EditText) view(main, id)).setText(text);
	}

	@Test
	public void storeAddressDesksAndPresetSaved() throws Exception {
		// the largest plan: two stores
		String phone = "13900000022";
		// The SMS is sent first so that the cloud has a code to return for the registration call
		// below.
		Synchronizer.sendRegSms(phone);
		Synchronizer.registry_standard(phone, CMd5Checker.getStringMD5("secret1"), AppRun.cloud.smsCode(phone), "", 2);
		AppRun.cloud.setPaid(phone, 30);
		MainActivity main = AppRun.openMain(phone);
		// The first store's id is kept here; the address, desk map and preset checks below all
		// read this branch.
		int bid = CheckSumFactory.getBranchId();
		AppRun.clickRow(main.findViewById(R.id.leftbar), "设置");
		AppRun.clickRow((ListView) view(main, R.id.settingView1), "门店设置");
		assertTrue(main.currentScreen() instanceof MallActivity);

		for (String name : new String[] { "二号店", "三号店" }) {
			AppRun.click(main, "创建门店");
			text(main, R.id.mallName, name);
			text(main, R.id.mallAddress, "人民路2号");
			view(main, R.id.btnSubmit).performClick();
			// Settling after each submit lets the cloud's answer be applied before the next 创建门店
			// click.
			AppRun.settle();
		}
		// the second store is listed, the third one is past the plan's quota
		assertTrue(AppRun.dialogText().contains("门店已达上限!"));
		AppRun.click(main, "好");
		// The original store plus 二号店 gives 2, which shows that 三号店 was not added.
		assertEquals(2, LocalCacher.malls.length());
		main.onBackPressed();
		AppRun.idle();
		assertTrue(AppRun.texts(view(main, R.id.settingView1)).contains("二号店"));

		AppRun.clickRow((ListView) view(main, R.id.settingView1), phone);
		assertTrue(main.currentScreen() instanceof UpdateInfoActivity);
		view(main, R.id.btnSubmit).performClick();
		// Submitting without an address is refused, so an address must be typed before the final
		// submit.
		assertTrue(AppRun.dialogText().contains("地址不可为空"));
		AppRun.click(main, "好");
		text(main, R.id.mallAddress, "人民路1号");

		view(main, R.id.deskfrm).performClick();
		AppRun.idle();
		assertTrue(main.currentScreen() instanceof DeskNameActivity);
		// The third entry repeats 1号桌, so that add is refused and the saved desk map keeps two
		// entries.
		for (String[] d : new String[][] { { "1号桌", "大厅" }, { "包间A", "包间" }, { "1号桌", "大厅" } }) {
			text(main, R.id.deskname, d[0]);
			text(main, R.id.deskcate, d[1]);
			view(main, R.id.btnadd).performClick();
			AppRun.idle();
		}
		assertTrue(AppRun.dialogText().contains("该名称已存在"));
		AppRun.click(main, "好");
		// Saving the desks only returns to the store screen; its own submit must still run to send
		// the address and desks to the cloud.
		view(main, R.id.btnsave).performClick();
		AppRun.idle();
		assertTrue(main.currentScreen() instanceof UpdateInfoActivity);
		view(main, R.id.btnSubmit).performClick();
		AppRun.idleUntil(() -> main.currentScreen() instanceof MallActivity);
		JSONObject mall = LocalCacher.getBranchObject(bid);
		assertEquals("人民路1号", mall.getString("address"));
		JSONArray desks = new JSONArray(mall.getString("deskmap"));
		assertEquals(2, desks.length());
		// Index 1 holds 包间A, which shows the desks are saved in the order they were added.
		assertEquals("包间A", desks.getJSONObject(1).getString("n"));

		// preset goods: a dish the store sells, one per guest
		LocalCacher.submitNewDishes(0, "茶位", "", "位", 2, "", "");
		// The dish is created on the device first, and its nid becomes positive only once the
		// cloud has answered.
		AppRun.idleUntil(() -> LocalCacher.getDishes("茶位") != null && LocalCacher.getDishes("茶位").optInt("nid") > 0);
		AppRun.clickRow((ListView) view(main, R.id.settingView1), phone);
		view(main, R.id.fmsaas_ctrl_49).performClick();
		AppRun.idle();
		assertTrue(main.currentScreen() instanceof PresetActivity);
		view(main, R.id.number).performClick();
		// The number dialog is accepted as it stands; the preset entry saved from it has
		// "$consumers" as its count.
		AppRun.click(main, "好");
		view(main, R.id.btnadd).performClick();
		view(main, R.id.btnsave).performClick();
		AppRun.idleUntil(() -> main.currentScreen() instanceof UpdateInfoActivity);
		JSONObject preset = new JSONArray(LocalCacher.getBranchObject(bid).getString("preset")).getJSONObject(0);
		assertEquals("茶位", preset.getString("n"));
		assertEquals("$consumers", preset.getString("c"));

		// the second store is deleted from its own screen
		main.onBackPressed();
		AppRun.idle();
		AppRun.clickRow((ListView) view(main, R.id.settingView1), "二号店");
		view(main, R.id.btnDelete).performClick();
		// Deletion completes asynchronously, so the test waits until only the first store is left
		// in the local list.
		AppRun.idleUntil(() -> LocalCacher.malls.length() == 1);
	}
}
