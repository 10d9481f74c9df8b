package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.evvoto.database.LocalCacher;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.QRScanner;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Checkout of a table's order from the table board: a manual discount (an amount above the total
 * is refused), the cash keypad's change, a split cash + WeChat payment; then the customer's
 * payment code is scanned: refused while the store has not signed the face-to-face contract,
 * answered unpaid, and paid once the customer pays.
 */
@Config(qualifiers = "w1280dp-h800dp-land")
public class CheckoutTest extends AppTest {
	static final String CODE = "134567890123456789", CODE2 = "281234567890654321", CODE3 = "134567890123456790";


	static String screen(MainActivity main) {
		return AppRun.texts(main);
	}

	/** Opens desk i for 4 and orders count of the grid's first dishes, then goes to checkout. */
	static void order(MainActivity main, int desk, String... counts) {
		HallRun.tapRow(main, R.id.deskview, desk);
		PrintingTest.digits("4");
		for (int i = 0; i < counts.length; i++) {
			HallRun.tapRow(main, R.id.dishesview, i);
			PrintingTest.digits(counts[i]);
		}
		main.findViewById(R.id.btnpay1).performClick();
		AppRun.idle();
		assertTrue(main.currentScreen() instanceof PrinterActivity);
	}

	static Camera camera(MainActivity main) throws Exception {
		Field f = QRScanner.class.getDeclaredField("camera");
		f.setAccessible(true);
		return (Camera) f.get(main.qrScanner);
	}

	/** The customer's code held before the camera of the scan dialog (after a frame with no code). */
	static void scan(MainActivity main, String text) throws Exception {
		SurfaceView preview = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBX_8888, 640, 480);
		Camera camera = camera(main);
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(nv21, (byte) 0xff);
		int side = Math.min(size.width, size.height) / 2, left = (size.width - side) / 2, top = (size.height - side) / 2;
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		for (int y = 0; y < side; y++)
			for (int x = 0; x < side; x++)
				if (m.get(x, y))
					nv21[(top + y) * size.width + left + x] = 0;
		shadowOf(camera).invokePreviewCallback(new byte[nv21.length]);
		shadowOf(camera).invokePreviewCallback(nv21);
		AppRun.idle();
	}

	/** The customer pays the payment the cashier's scan of code started, once it is there. */
	static void customerPays(String phone, String code) throws InterruptedException {
		AppRun.idleUntil(() -> {
			try {
				return AppRun.cloud.payByCode(phone, code);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	static SurfaceView find(View v) {
		if (v instanceof SurfaceView)
			return (SurfaceView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				SurfaceView s = find(((ViewGroup) v).getChildAt(i));
				if (s != null)
					return s;
			}
		}
		return null;
	}

	@Test
	public void checkoutCashSplitAndScanToPay() throws Exception {
		String phone = AppRun.newAccount("13900000042", true);
		MainActivity main = AppRun.openMain(phone);
		AppRun.settle();
		HallRun.twoDishes();

		order(main, 1, "2", "3");
		assertTrue(screen(main), screen(main).contains("应收金额:62元"));
		main.findViewById(R.id.btnPay).performClick();
		assertTrue(AppRun.dialogText().contains("选择收款方式"));
		AppRun.click(main, "好");

		// D4 a manual discount: more than the total is refused, 2 is taken off
		main.findViewById(R.id.button2).performClick();
		PrintingTest.digits("100");
		assertTrue(AppRun.dialogText().contains("金额填写不正确"));
		AppRun.click(main, "重填");
		main.findViewById(R.id.button2).performClick();
		PrintingTest.digits("2");
		assertTrue(screen(main), screen(main).contains("应付:60元, 已优惠 2 元"));
		// the amount due and the order's stored discount follow it
		assertTrue(screen(main), screen(main).contains("应收金额:60元"));
		assertEquals(2, LocalCacher.getOrder("" + ((PrinterActivity) main.currentScreen()).orderid).optDouble("discount"), 0.001);

		// D3 cash on the keypad: 100 given, 40 back
		AppRun.click(main, "现金");
		AppRun.click(main, "1");
		AppRun.click(main, "0");
		AppRun.click(main, "0");
		assertTrue(screen(main), screen(main).contains("找零 40 元"));

		// D2 split: 50 in cash, WeChat takes the rest
		AppRun.click(main, "微信");
		((EditText) main.findViewById(R.id.edcash)).setText("50");
		assertTrue(screen(main), ((EditText) main.findViewById(R.id.edwx)).getText().toString().equals("10"));
		main.findViewById(R.id.btnPay).performClick();
		AppRun.idle();
		assertTrue(screen(main), screen(main).contains("实收:60 元 (现金50,微信10)"));

		// D9 the customer's payment code on desk 2's order (D10 its e-bill QR first)
		main.onBackPressed();
		AppRun.idle();
		order(main, 2, "1");
		main.findViewById(R.id.fmsaas_ctrl_39).performClick();
		assertTrue(AppRun.dialogText().contains("使用微信或支付宝扫描"));
		AppRun.click(main, "关闭");
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// the scan closed before any code gives the camera back
		main.findViewById(R.id.fmsaas_ctrl_12).performClick();
		Camera camera = camera(main);
		AppRun.click(main, "取消");
		assertTrue(shadowOf(camera).isReleased());
		main.findViewById(R.id.fmsaas_ctrl_12).performClick();
		scan(main, CODE);
		AppRun.idleUntil(() -> AppRun.dialogText().contains("当面付业务未签约"));
		AppRun.click(main, "好");
		AppRun.cloud.setContractSigned(phone, true);
		main.findViewById(R.id.fmsaas_ctrl_12).performClick();
		scan(main, CODE);
		// the customer has not paid yet: the cashier is told so
		AppRun.idleUntil(() -> AppRun.texts(main).contains("用户未支付"));
		while (AppRun.texts(main).contains("注意"))
			AppRun.click(main, "好");
		// a fresh code (Alipay's), which the customer pays while the cashier waits
		main.findViewById(R.id.fmsaas_ctrl_12).performClick();
		scan(main, CODE2);
		customerPays(phone, CODE2);
		AppRun.idleUntil(() -> AppRun.dialogText().contains("收款成功:28元"));
		// the order is paid here too, as the cloud reports it, and its desk is free
		AppRun.click(main, "好");
		assertTrue(screen(main), screen(main).contains("实收:28 元 (支付宝)"));
		assertEquals(28, LocalCacher.getOrder("" + ((PrinterActivity) main.currentScreen()).orderid).optDouble("price"), 0);
		main.onBackPressed();
		AppRun.idle();
		assertTrue(screen(main), screen(main).contains("总台数:30 空闲:29"));

		// an amount whose cents come out one too low when truncated (20.05 as 2004) is collected too
		order(main, 3, "1");
		main.findViewById(R.id.button2).performClick();
		PrintingTest.digits("7.95");
		main.findViewById(R.id.fmsaas_ctrl_12).performClick();
		scan(main, CODE3);
		customerPays(phone, CODE3);
		AppRun.idleUntil(() -> AppRun.dialogText().contains("收款成功:20.05元"));
	}
}
