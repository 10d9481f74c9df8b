package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.uicomponent.caSlideableListView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dish list of the store, opened from settings → 门店设置 → the store → 商品: dishes are added
 * (with the messages for a bad price, no name and a duplicate), their price, sale status, options,
 * barcode, stock binding, member-mall price, picture and package content are edited, a dish is
 * deleted, and the phone preview's QR code is shown, or the order saved on the adjusting page is loaded.
 */
@Config(qualifiers = "w1280dp-h800dp-land")
public class DishesScreenTest extends AppTest {
	/** 设置 › 门店设置 › the store › 商品: the dish screen as a user reaches it. */
	static void open(MainActivity main, String store) throws Exception {
		AppRun.clickRow((ListView) main.findViewById(R.id.leftbar), "设置");
		AppRun.settle();
		Rows.tap(main, "门店设置");
		AppRun.settle();
		Rows.tap(main, store);
		AppRun.settle();
		main.findViewById(R.id.fmsaas_ctrl_48).performClick();
		AppRun.settle();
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
		open(main, phone);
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

		// C6 a barcode scanned onto the dish; the same code on another dish is refused
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		tapDish(main, "宫保鸡丁", "扫描条形码");
		CheckoutTest.scan(main, "6901234567892");
		assertEquals("6901234567892", LocalCacher.getDishes("宫保鸡丁").optString("barcode"));
		tapDish(main, "米饭", "扫描条形码");
		CheckoutTest.scan(main, "6901234567892");
		assertTrue(AppRun.dialogText().contains("此条形码商品已存在!"));
		AppRun.click(main, "重新扫描");

		// C7 the dish takes 0.5 of a stock item (one a purchase put in stock); a ratio of 0 is refused
		long purchase = LocalCacher.createPurchaseOrder(0, CheckSumFactory.getBranchId(), 0, false);
		LocalCacher.submitPurchaseItem("", "鸡肉", "斤", 10, 12.5, 125, 10, purchase, CheckSumFactory.getBranchId(), CheckSumFactory.getCheckSum(), 0, "", 0);
		assertTrue(Synchronizer.updateSynchronizPurchaseOrder(purchase));
		AppRun.idleUntil(() -> LocalCacher.getDishes("宫保鸡丁").optInt("bsync") == 1);
		// the list reopens from the store screen to load the stock
		main.onBackPressed();
		AppRun.settle();
		main.findViewById(R.id.fmsaas_ctrl_48).performClick();
		AppRun.settle();
		for (String ratio : new String[] { "0", "0.5" }) {
			tapDish(main, "宫保鸡丁", "绑定库存");
			Dialog bind = ShadowDialog.getLatestDialog();
			((EditText) bind.findViewById(R.id.sel1)).setText("鸡肉");
			((EditText) bind.findViewById(R.id.edt2)).setText(ratio);
			AppRun.click(main, "选定");
		}
		assertTrue(AppRun.texts(main).contains("所填数字必须大于0"));
		AppRun.click(main, "重填");
		AppRun.settle();
		JSONObject bound = Synchronizer.query_librarybind().getJSONObject(0);
		assertEquals(LocalCacher.getDishes("宫保鸡丁").optInt("nid"), bound.optInt("id"));
		assertEquals(0.5, bound.optDouble("lrate"), 0.001);
		// the row names the stock and its ratio after the dish's name
		String bounddish = "宫保鸡丁 1 ∞ 0.5 鸡肉";

		// C10 sold in the member mall for 20 points
		tapDish(main, bounddish, "更多..", "会员商城");
		Dialog mall = ShadowDialog.getLatestDialog();
		((android.widget.CheckBox) mall.findViewById(R.id.payonline)).setChecked(true);
		((android.widget.CheckBox) mall.findViewById(R.id.ckpayopt)).setChecked(true);
		((EditText) mall.findViewById(R.id.payprice)).setText("20");
		AppRun.click(main, "好");
		JSONObject onmall = new JSONObject(LocalCacher.getDishesMallOption(LocalCacher.getDishes("宫保鸡丁").optString("checksum")));
		assertEquals(1, onmall.getJSONObject("p").optInt("p"));
		assertEquals(2000, onmall.getJSONObject("p").optInt("i"));

		// C9 a picture from the device, cut in the image editor, goes to the picture store
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		tapDish(main, bounddish, "上传图片");
		AppRun.click(main, "本地上传");
		Intent toEditor = shadowOf(main).getNextStartedActivityForResult().intent;
		ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class, toEditor).setup().get();
		Intent toPicker = shadowOf(editor).getNextStartedActivityForResult().intent;
		File photo = new File(editor.getCacheDir(), "dish.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(editor).receiveResult(toPicker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		editor.findViewById(R.id.editComplete).performClick();
		assertTrue(editor.isFinishing());
		shadowOf(main).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		AppRun.idleUntil(() -> LocalCacher.getDishes("宫保鸡丁").optString("url").contains("/dcstorage/get?load="));
		// once the picture is up in the cloud, 鸡丁 finds it as a similar picture and takes it
		String url = LocalCacher.getDishes("宫保鸡丁").optString("url");
		AppRun.idleUntil(() -> Synchronizer.getReachedImages("鸡丁", 0, 20).length() > 0);
		add(main, "鸡丁", "20", "热菜");
		tapDish(main, "鸡丁", "上传图片");
		AppRun.click(main, "查找近似配图");
		Dialog search = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.imglist) != null)
				search = d;
		android.widget.GridView found = search.findViewById(R.id.imglist);
		AppRun.idleUntil(() -> found.getAdapter().getCount() == 1);
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		search.findViewById(R.id.btnok).performClick();
		assertEquals(url, LocalCacher.getDishes("鸡丁").optString("url"));

		// C11 package content: two bowls of rice; a line without quantity is refused
		tapDish(main, bounddish, "更多..", "编辑套餐内容");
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

		// C3 delete: the list filtered to 米饭 by its name, its row swiped away, after a confirmation
		caSlideableListView list = main.findViewById(R.id.disheslist);
		((EditText) main.findViewById(R.id.dishesname)).setText("米饭");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, list.getAdapter().getCount());
		list.removeItem(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(AppRun.dialogText().contains("确定要删除 米饭 ?"));
		AppRun.click(main, "是");
		assertNull(LocalCacher.getDishes("米饭"));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(2, LocalCacher.getDishesList().length());

		// C12 the menu's order is adjusted on a phone: its QR code is shown and the list closes
		main.findViewById(R.id.button12).performClick();
		AppRun.click(main, "是");
		assertTrue(AppRun.dialogText().contains("扫码预览调整顺序"));
		AppRun.idle();
		assertTrue(main.currentScreen() instanceof UpdateInfoActivity);
		// or on the tablet's page: once it has saved a new order to the cloud (played here), it reports
		// SaveSuccess through its JS bridge and closes, and the list loads the new order
		AppRun.click(main, "关闭");
		main.findViewById(R.id.fmsaas_ctrl_48).performClick();
		AppRun.settle();
		JSONObject moved = LocalCacher.getDishes("鸡丁").put("zorder", 9);
		assertTrue(Synchronizer.submitDishes(moved));
		main.findViewById(R.id.button12).performClick();
		AppRun.click(main, "否");
		AppRun.idle();
		((WebActivity) main.currentScreen()).invokeMethod("SaveSuccess");
		main.onBackPressed();
		AppRun.idleUntil(() -> LocalCacher.getDishes("鸡丁").optInt("zorder") == 9);
	}
}
