package cn.evvoto.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.evvoto.server.KitchenWebServer;
import cn.evvoto.server.Synchronizer;

import com.welderen.checker.CMd5Checker;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudApiServer;

/** Test helper: the cloud stand-in on loopback with the app pointed at it, and the app's own sign-up and sign-in steps. */
public class CloudSession {
	public static final String PHONE = "13800000001", PASS = "secret1";

	public static CloudApiServer start() throws Exception {
		CloudApiServer cloud = new CloudApiServer();
		cloud.start();
		System.setProperty(Synchronizer.API_ADDRESS_KEY, cloud.address());
		return cloud;
	}

	/** Stops the stand-in (if any) and what the app started: the sync queue thread and the kitchen web server. */
	public static void stop(CloudApiServer cloud) throws Exception {
		LocalSynchronizer ls = LocalCacher.localSynchronizer;
		synchronized (ls.taskList) {
			ls.bQuit = true;
			ls.taskList.notify();
		}
		ls.join(5000);
		KitchenWebServer.stopServer();
		if (cloud != null)
			cloud.stop();
		System.setProperty(Synchronizer.API_ADDRESS_KEY, "http://127.0.0.1:9");
	}

	/** RegistryActivity's steps: an SMS code, then the registration with it. */
	public static void register(CloudApiServer cloud) {
		assertEquals(0, Synchronizer.sendRegSms(PHONE));
		assertTrue(Synchronizer.registry_standard(PHONE, CMd5Checker.getStringMD5(PASS), cloud.smsCode(PHONE), "", 0));
	}

	/** A registered, paid account signed in. */
	public static CloudApiServer startSignedIn() throws Exception {
		CloudApiServer cloud = start();
		register(cloud);
		cloud.setPaid(PHONE, 30);
		assertEquals(0, login(PHONE, PASS));
		return cloud;
	}

	/** LoginActivity.onLogin's path: gives the error; on 0 the answer becomes the session. */
	public static int login(final String user, String pass) {
		final int[] error = {-99};
		Synchronizer.loginserver(user, CMd5Checker.getStringMD5(pass), null, null, new Synchronizer.LoginListener() {
			@Override
			public void onLogin(int err, int cid, int bid, int wid, int rid, int exp, int manage, boolean disable, String token, String xtoken,
					String ui, String uri, String valueOfSession, JSONObject ret) {
				error[0] = err;
				if (err == 0 && wid != 0 && token != null) {
					LocalCacher.setCurrentMall(Synchronizer.queryCurrentMall(bid));
					Synchronizer.downloadMalls(token);
					CheckSumFactory.setCIDBIDWID(user, cid, bid, wid, rid, exp, manage, token, xtoken, uri, ret);
				}
			}
		});
		return error[0];
	}

	/** LocalCacherInitia, as at sign-in: opens the tables and runs the start-up pass; waits for its done(). */
	public static void openLocalData() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		LocalCacher.LocalCacherInitia("cloudsync", RuntimeEnvironment.getApplication(), new LocalCacher.onProgressListener() {
			public void reset() {}
			public void done() { done.countDown(); }
			public void setStatus(String text) {}
			public void onProgress(int pos, int total) {}
			public void addProgress(int progress, boolean isfinal) {}
			public void onComplete() {}
			public void setProgress(int progress) {}
			public void setTotal(int total) {}
			public int getTotal(int id) { return 0; }
		});
		assertTrue(done.await(20, TimeUnit.SECONDS));
	}
}
