package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.server.Synchronizer;

import org.junit.Test;

/**
 * The login screen's other jobs: 记住密码 on, 忘记密码 resets the password by SMS code, three
 * wrong passwords bring the captcha (its image refreshes on a tap; a code of the wrong length is
 * refused here), the new password with the code logs in; when the cloud later denies access
 * (-102) the login screen opens again with the reason and the remembered account filled in.
 */
public class LoginCaptchaTest extends AppTest {
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void resetCaptchaRememberAndDenied() throws Exception {
		String phone = AppRun.newAccount("13900000024", true);
		AppRun.newAccount("13900000025", true); // another company: its store is the next id but one
		Activity login = AppRun.launch();
		login.findViewById(R.id.customSwitch).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(Preference.getBool("rememberme"));

		AppRun.idleUntil(() -> {
			login.findViewById(R.id.textView12).performClick();
			return shadowOf(login).peekNextStartedActivity() != null;
		});
		Activity reset = AppRun.next(login);
		assertEquals("重置密码", ((TextView) reset.findViewById(R.id.textView1)).getText().toString());
		type(reset, R.id.username, phone);
		reset.findViewById(R.id.button11).performClick();
		AppRun.idleUntil(() -> AppRun.progressTitle().equals("操作频繁")); // the sign-up code came a moment ago
		AppRun.settle();
		AppRun.cloud.smsWaitOver(phone);
		reset.findViewById(R.id.button11).performClick();
		AppRun.idleUntil(() -> AppRun.cloud.smsCode(phone) != null);
		type(reset, R.id.passwd, "secret9");
		type(reset, R.id.passwdrep, "secret9");
		type(reset, R.id.checkcode, AppRun.cloud.smsCode(phone));
		reset.findViewById(R.id.btnreg).performClick();
		AppRun.idleUntil(reset::isFinishing);

		for (int i = 0; i < 2; i++) {
			AppRun.login(login, phone, "secret1");
			AppRun.idleUntil(() -> AppRun.dialogText().contains("用户名或者密码不正确"));
			AppRun.click(login, "好");
		}
		AppRun.login(login, phone, "secret1");
		ImageView image = login.findViewById(R.id.imageView4);
		AppRun.idleUntil(() -> image.getDrawable() != null);
		assertEquals(View.VISIBLE, login.findViewById(R.id.checkfrm).getVisibility());
		AppRun.settle();
		String shown = AppRun.cloud.captchaCode(phone);
		image.performClick();
		AppRun.idleUntil(() -> !shown.equals(AppRun.cloud.captchaCode(phone)));
		AppRun.settle();

		type(login, R.id.code, "123");
		AppRun.login(login, phone, "secret9");
		assertTrue(AppRun.dialogText().contains("请输入正确的验证码."));
		AppRun.click(login, "好");
		type(login, R.id.code, AppRun.cloud.captchaCode(phone));
		AppRun.login(login, phone, "secret9");
		AppRun.idleUntil(login::isFinishing);
		MainActivity main = (MainActivity) AppRun.next(login);
		assertTrue(CheckSumFactory.isUserLogin());

		// another company's store: the cloud denies access and the app returns to login
		assertEquals(null, Synchronizer.queryCurrentMall(CheckSumFactory.getBranchId() + 2));
		AppRun.idleUntil(main::isFinishing);
		Activity again = AppRun.next(main);
		assertTrue(AppRun.dialogText().contains("您的的权限不足,请重新登录."));
		assertFalse(CheckSumFactory.isUserLogin());
		assertEquals(phone, ((EditText) again.findViewById(R.id.username)).getText().toString());
		assertEquals("secret9", ((EditText) again.findViewById(R.id.passwd)).getText().toString());
	}
}
