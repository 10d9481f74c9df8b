package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.evvoto.database.CheckSumFactory;

import org.json.JSONObject;
import org.junit.Test;

/**
 * From the start: the login screen answers an empty field and a wrong password with its messages,
 * sends an unpaid account to the renew page, and opens the main window on the table board once
 * the account is paid. A restart goes straight to the main window while the kept session lasts
 * and shows the login form once the account's paid time is over.
 */
public class LoginTest extends AppTest {
	@Test
	public void loginAnswers() throws Exception {
		String phone = AppRun.newAccount("13900000001", false);
		Activity login = AppRun.launch();

		AppRun.login(login, phone, "");
		assertTrue(AppRun.dialogText().contains("输入的用户名或者密码不正确"));
		AppRun.click(login, "重新输入");

		AppRun.login(login, phone, "wrong-password");
		AppRun.idleUntil(() -> AppRun.dialogText().contains("\n用户名或者密码不正确"));
		AppRun.click(login, "好");

		AppRun.login(login, phone, "secret1");
		AppRun.idleUntil(() -> AppRun.dialogText().contains("您账户已到期"));
		AppRun.click(login, "前往续费");
		AppRun.idleUntil(() -> ((LoginActivity) login).getSupportFragmentManager().findFragmentById(R.id.main_body) instanceof WebActivity);
		assertTrue(((LoginActivity) login).getSupportFragmentManager().findFragmentById(R.id.main_body).getArguments().getString("url").contains("pricing-cards"));
		assertFalse(CheckSumFactory.isUserLogin());

		long paidUntil = System.currentTimeMillis() + 10000;
		AppRun.cloud.setPaid(phone, 10 / 86400.0);
		MainActivity main = AppRun.openMain(phone);
		assertTrue(CheckSumFactory.isUserLogin());
		assertTrue(main.currentScreen() instanceof HallsitActivity);

		// A1 the session kept in setting.cfg: the main window at once, then the login form once it has expired
		assertTrue(restart(main).isFinishing());
		Thread.sleep(Math.max(0, paidUntil + 1000 - System.currentTimeMillis()));
		assertFalse(restart(main).isFinishing());
	}

	/** A restart: the window closes and the settings held in memory are lost (setting.cfg stays); the app is launched again. */
	static Activity restart(Activity open) throws Exception {
		open.finish();
		synchronized (Preference.lockObject) {
			Preference.loaded = false;
			Preference.jssetting = new JSONObject();
		}
		return AppRun.launch();
	}
}
