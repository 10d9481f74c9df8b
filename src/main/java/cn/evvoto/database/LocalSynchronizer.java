/*
 * Runs one background thread that drains a queue of sync requests and hands each to a Synchronizer
 * call. The request methods add a SynchTask to taskList under its lock and notify the thread,
 * unless a task with the same type and key is already queued. run waits on the same lock for up to
 * 15 seconds and serves the newest task first. When a wait ends with nothing queued, it does a
 * general upload instead. run also registers NetStatusReceiver, whose listener queues order, IE
 * and host syncs on each connectivity broadcast that is not "unavailable" while a user is logged
 * in.
 */
package cn.evvoto.database;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.evvoto.cateringsaas_tablet.BaseActivity;
import cn.evvoto.cateringsaas_tablet.FMApplication;
import cn.evvoto.cateringsaas_tablet.MainActivity;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.utils.OrderProcesser;
import cn.evvoto.utils._Utils;

import java.util.Iterator;
import java.util.LinkedList;

public class LocalSynchronizer extends Thread {
	/**
	 * Task type codes. runTask switches on them, and the request methods pair them with a task's
	 * id or sid as the de-duplication key.
	 */
	static final int SYNCHRONIZED_ORDER = 0;	
	static final int SYNCHRONIZED_MENUS_FORORDER = 1;
	static final int SYNCHRONIZED_IES = 2;
	static final int SYNCHRONIZED_HOST = 3;
	static final int SYNCHRONIZED_PREORDER = 4;
	static final int SYNCHRONIZED_MENU = 5;
	static final int SYNCHRONIZED_REPLYPREORDER = 6;
	static final int SYNCHRONIZED_UPDATECOMPONENT = 7;
	static final int SYNCHRONIZED_IENAMES = 8;
	static final int SYNCHRONIZED_DISHES = 9;
	static final int SYNCHRONIZED_CHECKTOKEN = 10;
	public static final int SYNCHRONIZED_ORDERS_PACKET = 11;	
	public static final int SYNCHRONIZED_REPLYMESSAGE = 12;
	public static final int SYNCHRONIZED_MESSAGE = 13;	
	public static final int SYNCHRONIZED_PURCHASEORDER = 14;
	
	
	
	/**
	 * Registered with the application context only when run starts; setNetListener runs just
	 * before, so the listener is already set for the first broadcast.
	 */
	NetStatusReceiver netReceiver = new NetStatusReceiver();
	public void setRegisterReceiver(NetStatusReceiver netReceiver){
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		FMApplication.getApplication().registerReceiver(netReceiver, mFilter);
	}
	
	boolean bQuit = false;
	/**
	 * Shared queue and the lock for run and every request method. Tasks are appended at the tail
	 * and run takes them from the tail, so the latest request is served first.
	 */
	LinkedList<SynchTask> taskList = new LinkedList<SynchTask>();
	
	public LocalSynchronizer() {
	}
	
	/**
	 * A queued request. type picks the runTask branch, and id or sid narrows it; for ORDER, IES
	 * and PURCHASEORDER, an id of 0 takes the submit-all branch.
	 */
	static class SynchTask {
		public int type = 0;
		public long id = 0;
		public String sid = null;
		
		public SynchTask(int type, long id) {
			this.type = type;
			this.id = id;
		}
		
		/**
		 * Leaves id at 0, which runTask reads as the all-items case for types that check id.
		 */
		public SynchTask(int type, String sid) {
			this.type = type;
			this.sid = sid;
		}
	}
	
	public static class NetStatusReceiver extends  BroadcastReceiver{
		public static final int NETSTATUS_INAVAILABLE = 0;
		public static final int NETSTATUS_WIFI = 1;
		public static final int NETSTATUS_MOBILE= 2;
		public static boolean updateSuccess = false;
		/**
		 * Static, so the last status computed by any instance is visible everywhere; it stays
		 * unavailable until the first broadcast.
		 */
		public static int netStatus = NETSTATUS_INAVAILABLE;
		public interface INetStatusListener{
			public void getNetState(int netStatus);
		}
		private INetStatusListener mINetStatusListener;

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectMgr != null) {
				// 获取网络状态
				NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();

				// With no active network, mobile is checked before Wi-Fi, and connecting counts as
				// connected.
				if (activeNetInfo == null) {
					if (mobNetInfo != null && (mobNetInfo.isConnected() || mobNetInfo.isConnectedOrConnecting())) {
						netStatus = NETSTATUS_MOBILE;
					}
					else if (wifiNetInfo != null && (wifiNetInfo.isConnected() || wifiNetInfo.isConnectedOrConnecting())) {
						netStatus = NETSTATUS_WIFI;
					}
					else {
						netStatus = NETSTATUS_INAVAILABLE;
					}
				} else {
					// When the active network is up, anything other than a connected mobile
					// network is reported as Wi-Fi.
					if (activeNetInfo.isConnected() || activeNetInfo.isConnectedOrConnecting()) {
						// 判断当前网络是移动网络还是WIFI网络
						if (mobNetInfo != null && (mobNetInfo.isConnected() || mobNetInfo.isConnectedOrConnecting()))
							netStatus = NETSTATUS_MOBILE;
						else
							netStatus = NETSTATUS_WIFI;
					} else {
						netStatus = NETSTATUS_INAVAILABLE;
					}
				}
				// 接口回调传过去状态的类型
				if (null != mINetStatusListener) {
					mINetStatusListener.getNetState(netStatus);
				}
			}
		}
		
			public void setNetStateListener(INetStatusListener netListener){
			this.mINetStatusListener = netListener;
		}
		
	}
	
	/**
	 * TextUtils.equals treats two null categories as the same task; a null sid makes runTask
	 * submit all names.
	 */
	public void requestSynchronizeIENames(String iecategory) {
		synchronized (taskList) {
			boolean bfound = false;
			for (SynchTask i : taskList) {
				if (i.type == SYNCHRONIZED_IENAMES && TextUtils.equals(i.sid, iecategory)) {
					bfound = true;
					break;
				}
			}
			if (!bfound) {
				taskList.add(new SynchTask(SYNCHRONIZED_IENAMES, iecategory));
				taskList.notify();
			}
		}
	}
	
	public void setNetListener(){
		netReceiver.setNetStateListener(new NetStatusReceiver.INetStatusListener() {
			@Override
			public void getNetState(int netStatus) {
				// A change to "unavailable" queues nothing. Any other status queues order id 0
				// (all orders), all IEs and the host, each only if not already waiting.
				if(NetStatusReceiver.NETSTATUS_INAVAILABLE==netStatus){
					return;
				}
				else if(CheckSumFactory.isUserLogin()){
					requestSynchronizeOrder(0);
					requestSynchronizeIEs(null);
					requestSynchronizeHost();
				}
					
			}
		});
	}
	
	@Override
	public void run() {
		setNetListener();
		setRegisterReceiver(netReceiver);
		while (!bQuit) {
			boolean bsynchtime = true;
			SynchTask task = null;
			synchronized (taskList) {
				// Waits only on an empty queue. A notify or the 15 s timeout ends the wait, and
				// the size is checked again afterwards either way.
				if (taskList.size() == 0 && !bQuit) {
					try {
						taskList.wait(15 * 1000);
					} catch (Exception e) {
						_Utils.PrintStackTrace(e);
					}
				}
				if (taskList.size() > 0) {
					task = taskList.pollLast();
				} else {
					// false marks a wait that ended with nothing queued, which triggers the
					// periodic upload below.
					bsynchtime = false;
				}
			}
			// This check comes after the task has been removed, so a task taken while not logged
			// in is dropped, not requeued.
			if (!CheckSumFactory.isLogined())
				continue;
			
			if (!bsynchtime) {
				Synchronizer.synchronize_upload(0x7f, 0, 0, 0, null);
			}
			if(task != null)
			{				
				// runTask's boolean result is not used, and a task that reports failure is not
				// queued again.
				runTask(task);
			}
			
		}

		super.run();
	}

	public void requestSynchronizeDish(int menuType) {
		synchronized (taskList) {
			boolean bfound = false;
			for (SynchTask i : taskList) {
				// Matches only id-keyed tasks (sid null), so a queued category request never
				// counts as a duplicate here.
				if (i.type == SYNCHRONIZED_DISHES && i.id == menuType && i.sid == null) {
					bfound = true;
					break;
				}
			}
			if (!bfound) {
				taskList.add(new SynchTask(SYNCHRONIZED_DISHES, menuType));
				taskList.notify();
			}
		}
	}
	
	public void requestSynchronizeDish(String category) {
		synchronized (taskList) {
			boolean bfound = false;
			for (SynchTask i : taskList) {
				// A null category never matches, so every null request is queued again. runTask
				// then sees id 0 and sid null and submits all dishes.
				if (i.type == SYNCHRONIZED_DISHES && category != null && category.equals(i.sid)) {
					bfound = true;
					break;
				}
			}
			if (!bfound) {
				taskList.add(new SynchTask(SYNCHRONIZED_DISHES, category));
				taskList.notify();
			}
		}
	}
	
	public void requestSynchronizePreorder() {
		synchronized (taskList) {
			boolean bfound = false;
			for (SynchTask i : taskList) {
				if (i.type == SYNCHRONIZED_PREORDER) {
					bfound = true;
					break;
				}
			}
			if (!bfound) {
				taskList.add(new SynchTask(SYNCHRONIZED_PREORDER, 0));
				taskList.notify();
			}
		}
	}
	
	public void requestSynchronizeMessage() {
		synchronized (taskList) {
			boolean bfound = false;
			for (SynchTask i : taskList) {
				if (i.type == SYNCHRONIZED_MESSAGE) {
					bfound = true;
					break;
				}
			}
			if (!bfound) {
				taskList.add(new SynchTask(SYNCHRONIZED_MESSAGE, 0));
				taskList.notify();
			}
		}
	}
	
	public void requestSynchronizeHost() {
		synchronized (taskList) {
			boolean bfound = false;
			for (SynchTask i : taskList) {
				if (i.type == SYNCHRONIZED_HOST) {
					bfound = true;
					break;
				}
			}
			if (!bfound) {
				taskList.add(new SynchTask(SYNCHRONIZED_HOST, 0));
				taskList.notify();
			}
		}
	}
	
	public void requestSynchronizeIEs(String checksum) {
		synchronized (taskList) {
			boolean bfound = false;
			for (SynchTask i : taskList) {
				// The checksum only tells queued tasks apart. runTask reads just id for this type,
				// so any such task (id 0) calls submitIEs.
				if (i.type == SYNCHRONIZED_IES && i.id == 0 && TextUtils.equals(i.sid, checksum)) {
					bfound = true;
					break;
				}
			}
			if (!bfound) {
				taskList.add(new SynchTask(SYNCHRONIZED_IES, checksum));
				taskList.notify();
			}
		}
	}
	
	public void requestSynchronizePurchaseOrder(long orderid) {
		synchronized (taskList) {
			boolean bfound = false;
			for (SynchTask i : taskList) {
				if (i.type == SYNCHRONIZED_PURCHASEORDER && i.id == orderid) {
					bfound = true;
					break;
				}
			}
			if (!bfound) {
				taskList.add(new SynchTask(SYNCHRONIZED_PURCHASEORDER, orderid));
				taskList.notify();
			}
		}
	}
	
	public void requestSynchronizeIEsByCheckcode(long id) {
		synchronized (taskList) {
			boolean bfound = false;
			for (SynchTask i : taskList) {
				// Matches on id alone, so a queued checksum task, whose id is 0, also absorbs a
				// request for id 0.
				if (i.type == SYNCHRONIZED_IES && i.id == id) {
					bfound = true;
					break;
				}
			}
			if (!bfound) {
				taskList.add(new SynchTask(SYNCHRONIZED_IES, id));
				taskList.notify();
			}
		}
	}	
	public void requestSynchronizeMenu(long id) {
		synchronized (taskList) {
			boolean bfound = false;
			for (SynchTask i : taskList) {
				if (i.type == SYNCHRONIZED_MENU && i.id == id) {
					bfound = true;
					break;
				}
			}
			if (!bfound) {
				taskList.add(new SynchTask(SYNCHRONIZED_MENU, id));
				taskList.notify();
			}
		}
	}
	
	public void requestSynchronizeMenusForOrder(long id) {
		synchronized (taskList) {
			boolean bfound = false;
			for (SynchTask i : taskList) {
				if (i.type == SYNCHRONIZED_MENUS_FORORDER && i.id == id) {
					bfound = true;
					break;
				}
			}
			if (!bfound) {
				taskList.add(new SynchTask(SYNCHRONIZED_MENUS_FORORDER, id));
				taskList.notify();
			}
		}
	}
	
	public void requestSynchronizeOrder(long OrderId) {
		synchronized (taskList) {
			boolean bfound = false;
			for (SynchTask i : taskList) {
				if (i.type == SYNCHRONIZED_ORDER && i.id == OrderId) {
					bfound = true;
					break;
				}
			}
			if (!bfound) {
				taskList.add(new SynchTask(SYNCHRONIZED_ORDER, OrderId));
				taskList.notify();
			}
		}
	}
	public void requestReplyPreorder(long id) {
		synchronized (taskList) {
			boolean bfound = false;
			for (SynchTask i : taskList) {
				if (i.type == SYNCHRONIZED_REPLYPREORDER && i.id == id) {
					bfound = true;
					break;
				}
			}

			if (!bfound) {
				taskList
						.add(new SynchTask(SYNCHRONIZED_REPLYPREORDER, id));
				taskList.notify();
			}
		}
	}

	public void requestUpdateComponent() {
		synchronized (taskList) {
			boolean bfound = false;
			for (SynchTask i : taskList) {
				if (i.type == SYNCHRONIZED_UPDATECOMPONENT) {
					bfound = true;
					break;
				}
			}
			if (!bfound) {
				taskList.add(new SynchTask(SYNCHRONIZED_UPDATECOMPONENT, 0));
				taskList.notify();
			}
		}
	}

	public void checkToken() {
		synchronized (taskList) {
			// Queued every time, with no duplicate check.
			taskList.add(new SynchTask(SYNCHRONIZED_CHECKTOKEN, 0));
			taskList.notify();
		}
	}
	
	public void uploadOrdersPackage(long packageID){
		synchronized (taskList) {
			boolean bfound = false;
			for (SynchTask i : taskList) {
				if (i.type == SYNCHRONIZED_ORDERS_PACKET && i.id == packageID) {
					bfound = true;
					break;
				}
			}
			if(!bfound){
				taskList.add(new SynchTask(SYNCHRONIZED_ORDERS_PACKET,packageID));
				taskList.notify();
			}
		}
	}
	
	public void requestReplyMessage(long id){
		synchronized (taskList) {
			boolean bfound = false;
			for (SynchTask i : taskList) {
				if (i.type == SYNCHRONIZED_REPLYMESSAGE && i.id == id) {
					bfound = true;
					break;
				}
			}
			if (!bfound) {
				taskList.add(new SynchTask(SYNCHRONIZED_REPLYMESSAGE, id));
				taskList.notify();
			}
		}
	}
	
	private boolean runTask(SynchTask task)
	{
		// Every Synchronizer call runs on this thread, so a slow call holds up all later tasks.
		switch (task.type) {
		case SYNCHRONIZED_ORDER:
			// id 0 submits all menus before all orders; any other id updates only that order.
			if (task.id == 0) {
				//submit all orders
				Synchronizer.submitAllMenus();
				return Synchronizer.submitOrders();
			} else
				return Synchronizer.updateSynchronizOrder(task.id);
		case SYNCHRONIZED_MENUS_FORORDER:
			return Synchronizer.submitMenus(task.id);
		case SYNCHRONIZED_IES:
			if (task.id == 0) {
				//submit all ies
				return Synchronizer.submitIEs();
			} else
				return Synchronizer.submitIEByCheckcode(task.id);
		case SYNCHRONIZED_HOST:
			Synchronizer.submitHost();
			break;
		case SYNCHRONIZED_PREORDER:
			int rslt = Synchronizer.syncPreorder();
			// A positive result refreshes the preorder count on the main activity; a negative one
			// pauses this thread 5 s before the next task.
			if (rslt > 0) {
				OrderProcesser.updatePreordersNumber(MainActivity.getInstance());
			} else if (rslt < 0) {
				try {Thread.sleep(5000);} catch (InterruptedException e) {_Utils.PrintStackTrace(e);}
			}
			break;
		case SYNCHRONIZED_MENU:
			return Synchronizer.updateSynchronizMenu(task.id);
		case SYNCHRONIZED_REPLYPREORDER:
			Synchronizer.synchrPreorder((int) task.id);
			break;
		case SYNCHRONIZED_UPDATECOMPONENT:
			Synchronizer.updateCompany();
			break;
		case SYNCHRONIZED_IENAMES:
			if (task.sid == null)
				return Synchronizer.submitIENames();
			else
				return Synchronizer.submitIEName(task.sid);
		case SYNCHRONIZED_DISHES:
			// id wins over sid; with neither set, all dishes are submitted.
			if (task.id != 0)
				return Synchronizer.submitDishes((int) task.id);
			else if(task.sid != null)
				return Synchronizer.submitDishes(task.sid);
			else
				return Synchronizer.submitAllDishes();
		case SYNCHRONIZED_CHECKTOKEN:
			Synchronizer.downloadMenusForOrder("0");
			break;
			
		case SYNCHRONIZED_ORDERS_PACKET:
			Synchronizer.upload_orders_packet(task.id,0,false);
			break;	
			
		case SYNCHRONIZED_REPLYMESSAGE:
			Synchronizer.synchMessage(task.id);
			break;
			
		case SYNCHRONIZED_MESSAGE:
			Synchronizer.syncMessage();
			BaseActivity.UpdateMessage();
			break;			
		case SYNCHRONIZED_PURCHASEORDER:
			if (task.id == 0) {
				Synchronizer.submitAllPurchaseItems();
				return Synchronizer.submitPurchaseOrders();
			} else
				return Synchronizer.updateSynchronizPurchaseOrder(task.id);
		}
		
		// Cases that break instead of returning report true.
		return true;		
	}
}
