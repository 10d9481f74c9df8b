package cn.evvoto.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evvoto.cateringsaas_tablet.AppRun;
import cn.evvoto.cateringsaas_tablet.AppTest;
import cn.evvoto.cateringsaas_tablet.MainActivity;
import cn.evvoto.cateringsaas_tablet.Preference;
import cn.evvoto.cateringsaas_tablet.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;

/**
 * The customer display gets its presentation as the main window opens. The lock screen from the left bar: an unlock password is set as it opens, a wrong one is
 * refused with its message, the right one returns to the table board with the top bar; in
 * self-order mode it shows the store's QR code and keeps the password.
 */
public class LockScreenTest extends AppTest {
	static void typeInKeypad(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.editTextText2)).setText(text);
		d.findViewById(R.id.btnOk).performClick();
		AppRun.idle();
	}

	@Test
	public void lockAndUnlock() throws Exception {
		ShadowDisplayManager.addDisplay("w1024dp-h600dp");
		MainActivity main = AppRun.openMain(AppRun.newAccount("13900000061", true));
		AppRun.settle();
		// the customer display gets the presentation as the main window opens
		assertNotNull(SubPresentation.instance);
		assertTrue(SubPresentation.instance.isShowing());
		assertTrue(SubPresentation.instance.getDisplay().getDisplayId() != Display.DEFAULT_DISPLAY);

		AppRun.clickRow((ListView) main.findViewById(R.id.leftbar), "锁屏");
		AppRun.settle();
		typeInKeypad("4321");
		assertTrue(AppRun.texts(main).contains("已锁定"));
		AppRun.click(main, "解除锁定");
		typeInKeypad("1111");
		assertTrue(AppRun.dialogText().contains("锁屏密码错误"));
		AppRun.click(main, "确定");
		AppRun.click(main, "解除锁定");
		typeInKeypad("4321");
		AppRun.idle();
		assertTrue(main.getSupportFragmentManager().getFragments().toString(), !(main.getSupportFragmentManager().findFragmentById(R.id.main_body) instanceof ScreenActivity));
		assertEquals(View.VISIBLE, main.findViewById(R.id.topbar).getVisibility());

		// self-order mode: the QR code of the store, and the password kept from before
		Preference.setSetting("lockscr_mode", "展示点餐二维码");
		AppRun.clickRow((ListView) main.findViewById(R.id.leftbar), "锁屏");
		assertTrue(AppRun.dialogText().contains("是否重新设定解锁密码?"));
		AppRun.click(main, "否");
		assertTrue(AppRun.texts(main).contains("欢迎使用"));
		assertNotNull(((ImageView) main.findViewById(R.id.imageView2)).getDrawable());
		AppRun.click(main, "退出界面");
		typeInKeypad("4321");
		assertTrue(!(main.getSupportFragmentManager().findFragmentById(R.id.main_body) instanceof ScreenActivity));
	}
}
