/*
 * Connects the app to the push framework and turns incoming notifications into sync requests or
 * waiting callbacks. initializePushService either resets an already registered service or creates
 * this one and, if creation succeeds, starts a timer that requests preorder and message
 * synchronization. Lifecycle hooks report network state through a broadcast: 1 on initialize, 0 on
 * client id update, -1 on error and -2 on uninitialize. Callbacks can be parked by exact
 * notification value or by type, and each is removed when it fires.
 */
package cn.evvoto.server;

import android.content.Context;

import cn.evvoto.cateringsaas_tablet.FMApplication;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;

import com.welderen.pushsrv.VsyPushComponent;
import com.welderen.pushsrv.VsyPushSrvFrame;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class FMPushSrv extends VsyPushComponent
{
	public static String BOARDCAST_PUSHSRV_NETSTATE = "FmSaas.evvoto.cn.pushsrv.netstat";
	public static Timer detect_preorder;
	public static void initializePushService(Context context)
	{
		VsyPushComponent service = VsyPushSrvFrame.getService();
		// A polling timer left from an earlier service is cancelled before a new service is
		// created.
		if(service == null && detect_preorder != null)
		{
			detect_preorder.cancel();
			detect_preorder = null;
		}
		if(service == null)
		{
			VsyPushComponent.enabledLogger(true);
			
			service = new FMPushSrv();
			if(service.create())
			{
				detect_preorder = new Timer();
				// Both the first run and every later run come three minutes (180000 ms) apart.
				detect_preorder.schedule(new TimerTask()
				{

					@Override
					public void run() 
					{
						LocalCacher.localSynchronizer.requestSynchronizePreorder();
						LocalCacher.localSynchronizer.requestSynchronizeMessage();
					}
					
				}, 3 * 60L * 1000, 3 * 60L * 1000);
			}
		}
		else
		{
			service.resetService();
		}
	}

	static Object lisObject = new Object();
	static PushCallbackListener _listener;
	@Override
	public int AliveDetected() {
		return 1;
	}

	@Override
	public int getActiveTick() {
		return 120;
	}

	@Override
	public void ExpiredAliveResponse(int arg0, int arg1) {
	}

	@Override
	public boolean serviceEnabled() {
		// The service counts as enabled only once a pusher id greater than 0 exists.
		return getClientId() > 0;
	}

	@Override
	public void serviceInitialize() {
		FMApplication.sendBoardcast(BOARDCAST_PUSHSRV_NETSTATE, 1);
	}

	@Override
	public void serviceUninitialize() {
		FMApplication.sendBoardcast(BOARDCAST_PUSHSRV_NETSTATE, -2);
	}

	@Override
	public void updateClientId(int arg0) {
		FMApplication.sendBoardcast(BOARDCAST_PUSHSRV_NETSTATE, 0);
	}
	
	HashMap<Integer, Runnable> _typewaitlist = new HashMap<>();
	public void setTypeWaitCallback(int type, Runnable runnable)
	{
		synchronized(_typewaitlist)
		{
			_typewaitlist.put(type, runnable);
		}
	}
	
	public Runnable removeTypeWaitCallback(int type)
	{	
		synchronized(_typewaitlist)
		{
			return _typewaitlist.remove(type);
		}
	}
	
	HashMap<Long, Runnable> waitlist = new HashMap<>();
	public void setWaitCallback(long id, Runnable runnable)
	{
		synchronized(waitlist)
		{
			waitlist.put(id, runnable);
		}
	}
	
	public Runnable removeWaitCallback(long id)
	{
		synchronized(waitlist)
		{
			return waitlist.remove(id);
		}
	}
	
	@Override
	public void onPushNotify(int arg0, long arg1) 
	{
		// Notifications for any other client id are dropped.
		if(arg0 != getClientId())
			return;
		
		
		// The type is bits 32 to 59 of the value: (64L << 32) | 7 gives type 64, which requests
		// message sync, while type 1 requests preorder sync.
		int type = (int)((arg1 >> 32) & 0xfffffffL);
		if(type == 64)
		{
			LocalCacher.localSynchronizer.requestSynchronizeMessage();
		}
		else if(type == 1)
		{
			LocalCacher.localSynchronizer.requestSynchronizePreorder();
		}
		else
		{
			// An exact-value callback takes priority over a type callback; both are removed before
			// running, so each runs once, and unclaimed values go to FMApplication.onPushNotify.
			Runnable callback = removeWaitCallback(arg1);
			if(callback != null)
			{
				callback.run();
			}
			else
			{
				callback = removeTypeWaitCallback(type);
				if(callback != null)
				{
					callback.run();
				}
				else
				{
					FMApplication.onPushNotify(arg1);
				}
			}
		}
	}

	@Override
	public void pushNotifyCallback(long arg0, int arg1) 
	{
		// Holding lisObject keeps _listener from changing between the null check and the call.
		synchronized(lisObject)
		{
			if(_listener != null)
				_listener.onPushNotifyResult(arg0, arg1);
		}
	}

	@Override
	public byte getExpriedTime() {
		return 24;
	}

	@Override
	public Context getContext() 
	{
		return FMApplication.getApplication();
	}

	@Override
	public int getClientId() 
	{
		return CheckSumFactory.getPusherId();
	}

	@Override
	public void onLastPushNotifyExpired() 
	{
		
	}

	@Override
	public void onError() 
	{
		FMApplication.sendBoardcast(BOARDCAST_PUSHSRV_NETSTATE, -1);
		
		LocalCacher.localSynchronizer.checkToken();
	}
	
	public static interface PushCallbackListener
	{
		void onPushNotifyResult(long arg0, int arg1);
	}
}
