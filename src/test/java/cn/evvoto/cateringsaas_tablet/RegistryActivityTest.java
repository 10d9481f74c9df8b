/*
 * Registers a new owner end to end: the login screen's button opens the registration screen, which
 * asks the cloud for an SMS code that the test reads back and types in with the password. Once
 * registration closes, the account is marked paid and the same login screen signs in.
 */
package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import cn.evvoto.database.CheckSumFactory;

import org.junit.Test;

/** A new owner registers through the login screen's 注册 with the SMS code, then logs in. */
public class RegistryActivityTest extends AppTest {
	@Test
	public void registration() throws Exception {
		String phone = "13900000003";
		Activity login = AppRun.launch();
		// The click is repeated on each idle round until a started activity is queued, so a click
		// that starts nothing is retried.
		AppRun.idleUntil(() -> {
			login.findViewById(R.id.Button01).performClick();
			return org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null;
		});
		Activity reg = AppRun.next(login);
		assertTrue(reg instanceof RegistryActivity);
		((EditText) reg.findViewById(R.id.username)).setText(phone);
		reg.findViewById(R.id.button11).performClick();
		// Reading the code before the cloud holds one would type null into the code field.
		AppRun.idleUntil(() -> AppRun.cloud.smsCode(phone) != null);
		((EditText) reg.findViewById(R.id.passwd)).setText("secret1");
		((EditText) reg.findViewById(R.id.passwdrep)).setText("secret1");
		((EditText) reg.findViewById(R.id.checkcode)).setText(AppRun.cloud.smsCode(phone));
		reg.findViewById(R.id.radio0).performClick();
		reg.findViewById(R.id.checkBox3).performClick();
		reg.findViewById(R.id.btnreg).performClick();
		AppRun.click(reg, "无需服务商");
		AppRun.idleUntil(reg::isFinishing);

		AppRun.cloud.setPaid(phone, 30);
		AppRun.login(login, phone, "secret1");
		AppRun.idleUntil(login::isFinishing);
		assertTrue(CheckSumFactory.isUserLogin());
	}
}
