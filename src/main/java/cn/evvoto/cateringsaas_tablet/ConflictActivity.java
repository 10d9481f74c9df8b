package cn.evvoto.cateringsaas_tablet;

import android.content.Intent;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.server.Server;

/**
 * Sends the user back to the login screen when the cloud answers -101 (session no longer valid)
 * or -102 (access denied). Called from HTTP threads; acts once per session token, and
 * LoginActivity shows the reason and logs off.
 */
public class ConflictActivity {
	static String conflictToken = null;

	public static void showConflict() {
		showConflict(Server.ERROR_TOKEN_INVALID);
	}

	public static void showConflict(final int error) {
		synchronized (ConflictActivity.class) {
			String token = CheckSumFactory.getTokenId();
			if (!CheckSumFactory.isUserLogin() || token == null || token.equals(conflictToken))
				return;
			conflictToken = token;
		}
		FMApplication.sendRun(new Runnable() {
			@Override
			public void run() {
				FMApplication app = FMApplication.getApplication();
				app.sendBroadcast(new Intent(FMApplication.BOARDCAST_SYSTEM_QUIT));
				Intent login = new Intent(app, LoginActivity.class);
				login.putExtra("error", error);
				login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				app.startActivity(login);
			}
		});
	}
}
