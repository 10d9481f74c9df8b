package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.evvoto.database.LocalCacher;
import cn.evvoto.uicomponent.ScanEditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Scanning with a barcode gun (scan mode "扫码器或扫描枪"): the dish's barcode is scanned from the
 * dishes screen into the scan field, saved on the end of line, and a barcode another dish has is
 * refused.
 */
@Config(qualifiers = "w1280dp-h800dp-land")
public class ScanGunTest extends AppTest {
	/** The gun types the code into the focused scan field and ends it with Enter. */
	static void scan(MainActivity main, String dish, String code) {
		((EditText) main.findViewById(R.id.dishesname)).setText("");
		Rows.tap(main, dish);
		Rows.tap(main, "扫描条形码");
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(AppRun.dialogText().contains("等待扫描..."));
		ScanEditText field = d.findViewById(R.id.scanEditText);
		field.setText(code);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		AppRun.idle();
	}

	@Test
	public void barcodeScannedWithTheGun() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Preference.setSetting("scanqr_mode", "扫码器或扫描枪");
		String phone = AppRun.newAccount("13900000065", true);
		MainActivity main = AppRun.openMain(phone);
		DishesScreenTest.open(main, phone);
		DishesScreenTest.add(main, "可乐", "5", "饮料");
		DishesScreenTest.add(main, "雪碧", "5", "饮料");

		scan(main, "可乐", "6901234567892");
		assertEquals("可乐", LocalCacher.getDishByBarcode("6901234567892").getJSONObject(0).optString("name"));
		scan(main, "雪碧", "6901234567892");
		assertTrue(AppRun.dialogText().contains("此条形码商品已存在!"));
		assertEquals(1, LocalCacher.getDishByBarcode("6901234567892").length());
	}
}
