package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.evvoto.database.LocalCacher;
import cn.evvoto.uicomponent.caSlideableListView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dish list of the store, opened from settings → 门店设置 → the store → 商品: dishes are added
 * (with the messages for a bad price, no name and a duplicate), their price, sale status, options
 * and package content are edited, and a dish is deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DishesScreenTest {
	@BeforeClass
	public static void cloud() throws Exception {
		AppRun.startCloud();
	}

	@AfterClass
	public static void stop() {
		AppRun.stopAll();
	}

	static void add(MainActivity main, String name, String price, String category) {
		((EditText) main.findViewById(R.id.dishesname)).setText(name);
		((EditText) main.findViewById(R.id.dishesprice)).setText(price);
		((EditText) main.findViewById(R.id.dishcategory)).setText(category);
		main.findViewById(R.id.button1).performClick();
	}

	/** The name field filters the list too: it is emptied before a row is picked. */
	static void tapDish(MainActivity main, String name, String... menu) {
		((EditText) main.findViewById(R.id.dishesname)).setText("");
		((EditText) main.findViewById(R.id.dishcategory)).setText("");
		Rows.tap(main, name);
		for (String item : menu)
			Rows.tap(main, item);
	}

	@Test
	public void dishesAddedEditedDeleted() throws Exception {
		String phone = AppRun.newAccount("13900000041", true);
		MainActivity main = AppRun.openMain(phone);
		ListView leftbar = main.findViewById(R.id.leftbar);
		leftbar.performItemClick(leftbar.getAdapter().getView(6, null, leftbar), 6, 6);
		AppRun.settle();
		Rows.tap(main, "门店设置");
		AppRun.settle();
		Rows.tap(main, phone);
		AppRun.settle();
		main.findViewById(R.id.fmsaas_ctrl_48).performClick();
		AppRun.settle();
		assertTrue(main.currentScreen() instanceof DishesActivity);

		// C2 add, with the messages of a harmless mistake
		add(main, "宫保鸡丁", "-1", "热菜");
		assertTrue(AppRun.dialogText().contains("不正确的单价!"));
		AppRun.click(main, "重新编辑");
		add(main, "", "28", "热菜");
		assertTrue(AppRun.dialogText().contains("不正确的商品名!"));
		AppRun.click(main, "重新编辑");
		add(main, "宫保鸡丁", "28", "热菜");
		add(main, "宫保鸡丁", "28", "热菜");
		assertTrue(AppRun.dialogText().contains("同名商品已存在!"));
		AppRun.click(main, "重新编辑");
		add(main, "米饭", "2", "主食");
		assertEquals(2, LocalCacher.getDishesList().length());

		// C4 price, C5 sale status, C8 simple options: the row shows them
		tapDish(main, "宫保鸡丁", "修改定价");
		Dialog digits = ShadowDialog.getLatestDialog();
		((TextView) digits.findViewById(R.id.editTextText2)).setText("30");
		digits.findViewById(R.id.btnOk).performClick();
		tapDish(main, "宫保鸡丁", "更多..", "已售罄");
		tapDish(main, "宫保鸡丁", "设置选项");
		AppRun.click(main, "简单选项");
		Rows.typeInDialog("微辣，中辣");
		AppRun.click(main, "选定");
		JSONObject dish = LocalCacher.getDishes("宫保鸡丁");
		assertEquals(30, dish.optDouble("price"), 0);
		assertEquals("微辣;中辣", dish.optString("options"));
		Rows.tap(main, "30.00 元/份");
		AppRun.click(main, "取消");
		Rows.tap(main, "已售罄,起点:0");
		AppRun.click(main, "取消");

		// C11 package content: two bowls of rice; a line without quantity is refused
		tapDish(main, "宫保鸡丁", "更多..", "编辑套餐内容");
		AppRun.settle();
		assertTrue(main.currentScreen() instanceof EditDishPackageActivity);
		((EditText) main.findViewById(R.id.dishesspinner)).setText("米饭");
		main.findViewById(R.id.btnadd).performClick();
		assertTrue(AppRun.dialogText().contains("填写不完整"));
		AppRun.click(main, "重填");
		((EditText) main.findViewById(R.id.number)).setText("2");
		main.findViewById(R.id.btnadd).performClick();
		main.findViewById(R.id.btnsave).performClick();
		AppRun.settle();
		assertTrue(main.currentScreen() instanceof DishesActivity);
		JSONArray content = new JSONArray(LocalCacher.getDishes("宫保鸡丁").optString("packcontent"));
		assertEquals("米饭", content.getJSONObject(0).optString("n"));
		assertEquals("2", content.getJSONObject(0).optString("c"));

		// C3 delete by swiping the row away, after a confirmation
		caSlideableListView list = main.findViewById(R.id.disheslist);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((JSONObject) list.getAdapter().getItem(i)).optString("name").equals("米饭"))
				list.removeItem(i);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(AppRun.dialogText().contains("确定要删除 米饭 ?"));
		AppRun.click(main, "是");
		assertNull(LocalCacher.getDishes("米饭"));
		assertEquals(1, list.getAdapter().getCount());
	}
}
