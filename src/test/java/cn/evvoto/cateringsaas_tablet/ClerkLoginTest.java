/*
 * Registers a clerk through the owner's cloud calls with a single permission bit, disables it, and
 * then logs the clerk in through the launched login screen twice: refused while disabled, admitted
 * once enabled again. The admitted login is detected by the login activity finishing, and the
 * activity it started is taken as MainActivity before the session's name, administrator flag and
 * permissions are checked. The calls must run in this order, because disableworker needs the
 * clerk's id, which exists in LocalCacher.workers only after downloadWorkers.
 */
package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;

import com.welderen.checker.CMd5Checker;

import org.junit.Test;

/**
 * A clerk account the owner disabled is refused at login; enabled again it logs in with its name
 * and permissions, and its settings list has no store settings (those are for administrators).
 */
public class ClerkLoginTest extends AppTest {
	@Test
	public void disabledClerkRefusedEnabledClerkWithoutStoreSettings() throws Exception {
		String owner = AppRun.newAccount("13900000028", true);
		// A one-element array lets the login callback lambda store the branch id, since a lambda
		// may only capture effectively final locals.
		int[] bid = { 0 };
		// the owner's side, as WorkerRegActivity and WorksAdapter call the cloud
		Synchronizer.loginserver(owner, CMd5Checker.getStringMD5("secret1"), null, null,
				(error, cid, b, wid, rid, exp, manage, disable, token, xtoken, ui, uri, vid, ret) -> bid[0] = b);
		// The mask 1 << PERMISSION_AUDIT_PURCHASE grants that one permission alone, so the later
		// checks find it granted and PERMISSION_PURCHASE_LIBRARY refused.
		assertTrue(Synchronizer.registryWorker("clerk02", CMd5Checker.getStringMD5("secret2"), "小李", bid[0], 1, 1 << Permission.PERMISSION_AUDIT_PURCHASE));
		Synchronizer.downloadWorkers();
		// Takes the second downloaded worker as the clerk registered just above.
		int wid = LocalCacher.workers.getJSONObject(1).getInt("id");
		assertTrue(Synchronizer.disableworker(wid, true));

		Activity login = AppRun.launch();
		AppRun.login(login, "clerk02", "secret2");
		AppRun.idleUntil(() -> AppRun.dialogText().contains("您的帐户已被禁用"));
		AppRun.click(login, "确定");
		// The refused login leaves no session behind.
		assertFalse(CheckSumFactory.isUserLogin());

		assertTrue(Synchronizer.disableworker(wid, false));
		AppRun.login(login, "clerk02", "secret2");
		// Only a successful login finishes the login activity, so this wait is what tells a
		// refusal from a success.
		AppRun.idleUntil(login::isFinishing);
		MainActivity main = (MainActivity) AppRun.next(login);
		AppRun.idleUntil(() -> main.currentScreen() != null);
		assertFalse(CheckSumFactory.isAdministrator());
		assertEquals("小李", CheckSumFactory.getWorkerName());
		assertTrue(CheckSumFactory.HasPermission(Permission.PERMISSION_AUDIT_PURCHASE));
		assertFalse(CheckSumFactory.HasPermission(Permission.PERMISSION_PURCHASE_LIBRARY));
		AppRun.clickRow(main.findViewById(R.id.leftbar), "设置");
		String settings = AppRun.texts((ListView) main.currentScreen().getView().findViewById(R.id.settingView1));
		assertTrue(settings.contains("打印机配置"));
		assertFalse(settings.contains("门店设置"));
	}
}
