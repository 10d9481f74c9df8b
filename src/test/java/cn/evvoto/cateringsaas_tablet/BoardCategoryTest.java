package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * A store whose tables are named and grouped (大厅, 包间): the board shows one button per group,
 * a group shows only its tables with their own count, and a new order gets the store's preset
 * goods.
 */
public class BoardCategoryTest extends AppTest {
	static JSONObject desk(int i, String n, String c) throws Exception {
		return new JSONObject().put("i", i).put("n", n).put("c", c);
	}

	@Test
	public void tablesFilteredByGroup() throws Exception {
		String phone = AppRun.newAccount("13900000038", true);
		MainActivity main = AppRun.openMain(phone);
		AppRun.settle();
		// the store's tables as 设置 → 门店 → 桌台 saves them
		JSONObject mall = LocalCacher.getCurrentMall();
		String deskmap = new JSONArray().put(desk(1, "A1", "大厅")).put(desk(2, "A2", "大厅")).put(desk(3, "V8", "包间")).toString();
		assertTrue(Synchronizer.updateBranch(mall.getInt("id"), mall.optString("cname"), mall.optInt("btype"), mall.optString("address"),
				mall.optString("themecolor"), mall.optString("phone"), mall.optString("bhours"), mall.optString("branchdetaile"), 5, deskmap,
				mall.optString("numpool"), mall.optInt("storetype")));
		// 茶位 per guest is preset for every new hall order
		LocalCacher.submitNewDishes(CheckSumFactory.getBranchId(), "茶位", "其他", "", 2, "位", "");
		assertTrue(Synchronizer.update_branch_preset(mall.getInt("id"), new JSONArray().put(new JSONObject().put("n", "茶位").put("c", "$consumers").put("s", 2)).toString()));
		Synchronizer.updateAllMall();
		Preference.setSetting("preset", true);

		main.findViewById(R.id.dc1).performClick();
		assertEquals("大厅", ((TextView) main.findViewById(R.id.dc3)).getText().toString());
		assertEquals("包间", ((TextView) main.findViewById(R.id.dc4)).getText().toString());
		String desks = HallRun.desks(main);
		assertTrue(desks, desks.contains(" A1 ") && desks.contains(" A2 ") && desks.contains(" V8 "));
		TextView tips = main.findViewById(R.id.simpletips);
		assertTrue(tips.getText().toString(), tips.getText().toString().startsWith("总台数:3 空闲:3 |"));

		main.findViewById(R.id.dc4).performClick();
		assertEquals("未开台 V8 --- \n", HallRun.desks(main));
		assertTrue(tips.getText().toString(), tips.getText().toString().startsWith("包间 - 台数:1 空闲:1 |"));

		// a table of the group opens under its name, with the preset 茶位 for its 6 guests
		HallRun.tapDesk(main, "V8");
		HallRun.digits("6", "确定");
		assertEquals("V8 - 6人", ((TextView) main.findViewById(R.id.rtitle)).getText().toString());
		assertEquals("￥12", ((TextView) main.findViewById(R.id.label_total)).getText().toString());

		// six groups: the five buttons after 全部 take the first five, and every table stays on the board
		deskmap = new JSONArray().put(desk(1, "A1", "大厅")).put(desk(2, "A2", "大厅")).put(desk(3, "V8", "包间")).put(desk(4, "T1", "露台"))
				.put(desk(5, "Y1", "雅座")).put(desk(6, "B1", "吧台")).put(desk(7, "E1", "二楼")).toString();
		assertTrue(Synchronizer.updateBranch(mall.getInt("id"), mall.optString("cname"), mall.optInt("btype"), mall.optString("address"),
				mall.optString("themecolor"), mall.optString("phone"), mall.optString("bhours"), mall.optString("branchdetaile"), 5, deskmap,
				mall.optString("numpool"), mall.optInt("storetype")));
		Synchronizer.updateAllMall();
		main.findViewById(R.id.dc1).performClick();
		assertEquals("吧台", ((TextView) main.findViewById(R.id.dc7)).getText().toString());
		desks = HallRun.desks(main);
		assertTrue(desks, desks.contains(" B1 ") && desks.contains(" E1 "));
	}
}
