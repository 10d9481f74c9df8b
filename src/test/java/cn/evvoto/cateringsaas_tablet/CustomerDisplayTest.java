package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cn.evvoto.device.SubPresentation;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;

/**
 * With a second display, the customer display lists the lines of the order open on the board
 * that are still to serve, and follows the order as dishes are added.
 */
public class CustomerDisplayTest extends AppTest {
	static String display() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof SubPresentation && d.isShowing())
				return AppRun.texts(d.getWindow().getDecorView());
		}
		return "";
	}

	@Test
	public void orderOnSecondDisplay() throws Exception {
		ShadowDisplayManager.addDisplay("w800dp-h480dp");
		String phone = AppRun.newAccount("13900000039", true);
		MainActivity main = AppRun.openMain(phone);
		AppRun.settle();
		HallRun.twoDishes();

		HallRun.tapDesk(main, "1号");
		HallRun.digits("2", "确定");
		HallRun.tapRow(main, R.id.dishesview, 0);
		HallRun.digits("2", "确定");
		String shown = display();
		assertTrue(shown, shown.contains(" × 2"));
		HallRun.tapRow(main, R.id.dishesview, 1);
		HallRun.digits("3", "确定");
		shown = display();
		assertTrue(shown, shown.contains("宫保鸡丁") && shown.contains("米饭") && shown.contains(" × 3"));
	}
}
