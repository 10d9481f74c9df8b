package cn.evvoto.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.welderen.pushsrv.VsyPushSrvFrame;
import com.welderen.pushsrv.VsyPushSrvWork;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import cn.evvoto.cateringsaas_tablet.Preference;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import standin.PushServer;
import standin.cloud.CloudApiServer;

/**
 * An order paid online: the push server notifies the tablet (type 2 and the order's cloud id),
 * the push client hands it to FMApplication.onPushNotify, which fetches the order and announces
 * its table.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotifyTest
{
	@Test
	public void paymentPushAnnouncesTheTable() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		CloudApiServer cloud = new CloudApiServer();
		cloud.start();
		System.setProperty(Synchronizer.API_ADDRESS_KEY, cloud.address());
		PushServer push = new PushServer(0);
		System.setProperty(VsyPushSrvWork.PUSH_ADDRESS_KEY, push.address());
		try
		{
			// an account of the cloud, paid, signed in on this tablet, which is its branch's pusher
			String phone = "13800000001", pass = "e10adc3949ba59abbe56e057f20f883e";
			Synchronizer.sendRegSms(phone);
			assertTrue(Synchronizer.registry_standard(phone, pass, cloud.smsCode(phone), "", 0));
			cloud.setPaid(phone, 30);
			Synchronizer.loginserver(phone, pass, "", "", (error, cid, bid, wid, rid, exp, manage, disable, token, xtoken, ui, uri, vs, ret) ->
					CheckSumFactory.setCIDBIDWID(phone, cid, bid, wid, rid, exp, manage, token, xtoken, uri, ret));
			CheckSumFactory.setPusherId(CheckSumFactory.getWorkerId());
			LocalCacher.LocalCacherInitia("push", app, null);
			long order = LocalCacher.createOrder(null, 0, 5, "", 2, 0, false, 0, false);
			Synchronizer.upload_orders_packet(order, 0, true);
			int cloudId = Synchronizer.queryOrderNid(order);

			// the tablet's push service: its app key and signature, as an installed app has them
			PackageInfo pi = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
			pi.applicationInfo.metaData = new Bundle();
			pi.applicationInfo.metaData.putString("Welderen_pushsrv_accessKey", "00112233445566778899aabbccddeeff");
			pi.signatures = new Signature[] { new Signature("0102030405") };
			Preference.setSetting("ttsreport", true);
			ShadowTextToSpeech.addLanguageAvailability(Locale.SIMPLIFIED_CHINESE);
			shadowOf(Looper.getMainLooper()).idle();
			FMPushSrv.initializePushService(app);
			assertTrue(push.waitForClient(CheckSumFactory.getWorkerId(), 15000));

			assertTrue(push.push(CheckSumFactory.getWorkerId(), (2L << 32) | cloudId));
			ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
			for (int i = 0; i < 300 && tts.getLastSpokenText() == null; i++)
			{
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			assertEquals("5号已结账,收款0元", tts.getLastSpokenText());
		}
		finally
		{
			push.close();
			if (VsyPushSrvFrame.getService() != null)
				VsyPushSrvFrame.getService().doDestroy();
			if (FMPushSrv.detect_preorder != null)
				FMPushSrv.detect_preorder.cancel();
			KitchenWebServer.stopServer();
			cloud.stop();
		}
	}
}
