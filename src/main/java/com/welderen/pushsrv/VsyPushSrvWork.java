/*
 * Runs a background thread that keeps one TCP connection to a push server, registers this client
 * on it, then loops reading fixed 22-byte frames and dispatching each by its leading byte.
 * Outgoing packets are queued as BufferBuild objects in sendArray and written by
 * processSendRequest; heartbeats stay queued until the server echoes their serial.
 * Client-to-client alive checks are tracked in m_ackMap, and callers block on lock objects until
 * the reader thread fills in a result and notifies them. netWorkSerial counts connection attempts,
 * so a failure seen on an old connection cannot tear down a newer one. All multi-byte fields are
 * little-endian.
 */
package com.welderen.pushsrv;

import android.content.Context;
import android.os.PowerManager;

import com.welderen.InOut.FileInOut;
import com.welderen.appInfo.Info;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VsyPushSrvWork extends Thread {
	
	/**
	 * Result codes returned by postAckClient; ACK_ACCEPTED and ACK_BUSY are also compared against
	 * the error field of a server CLIENT_ACK reply.
	 */
	private final static int ACK_ACCEPTED		=	0;   //服务器接收了客户端发过来的索取确认的消息
	private final static int ACK_TIMEOUT		=	-1;  //处理超时，可能是离线或者是被检测的客户端没有回应
	private final static int ACK_BUSY           =   -2;  //客户端在和服务器通讯还未完成时，又开始下一次的通讯
	private final static int ACK_NETWORKERROR   =   -16; //未发送ACK 网络错误
	/**
	 * Frame type bytes, used as byte 0 of a frame or, in server replies, as byte 1.
	 * REGISTRY_PUSHER and SERVER_REPLY share one value, so processNotify handles every frame
	 * starting with it as a server reply.
	 */
	private final static byte ACTIVITE_PUSHER   =   97;
	private final static byte REGISTRY_PUSHER	=	114;
	private final static byte NOTIFY_PUSHER		=	110;
	private final static byte CLIENT_REPLY		=	121;
	private final static byte CLIENT_REPLY_RACK	=	108;
	private final static byte CLIENT_RACK       =   75;
	private final static byte CLIENT_ACK        =   107;
	private final static byte SERVER_REPLY		=	114;
	
	public final static int ACK_NORMAL			= 0;  
	public final static int ACK_ACTIVE         = 1; //客户端仍然活跃

	/**
	 * Registration frame: type, 2-byte server id, 4-byte client id and 1 expiry byte fill offsets
	 * 0 to 7, leaving 20 bytes from offset 8 for the signature.
	 */
	final static int REGISTRY_BUFFER_SIZE = 28;
	/**
	 * Size of every other frame sent or received; recv turns a read of any other length into -1.
	 */
	final static int PUSHER_BUFFER_SIZE = 22;
	static int nPushSrvPort = -1;
	static String szPushSrvHost = "";
	static String szAccessKey   = "";
	static long lastUpdateTime = 0;
	
	/**
	 * Milliseconds. socketTimeout is both the read timeout, whose expiry makes recv return 0, and
	 * the pause between endless reconnect attempts; syncTimeout bounds the wait for a heartbeat
	 * echo.
	 */
	final static int connectTimeout = 15*1000;
	final static int socketTimeout = 30*1000;
	final static int syncTimeout = 5*1000;
	final static int registryTimeout = 35*1000;
	
	/**
	 * NEW_SERIAL is the serial of packets the server never echoes; RETRY_INFINITE makes
	 * checkPrepare retry until it connects or bQuit is set.
	 */
	private final static int NEW_SERIAL = -1;
	private final static int RETRY_INFINITE = -1;
	
	private static String debug_address;
	/** System property that points the client at another push server, "host[:port]". */
	public static final String PUSH_ADDRESS_KEY = "com.welderen.pushsrv.address";
	
	/**
	 * Replaced by prepareWork on each connect and nulled by processSocketError.
	 */
	protected Socket tcpSocket = null;
	
	/**
	 * Raised once per connection attempt. Callers copy it before an operation and pass the copy to
	 * processSocketError, so a failure only resets the connection if no reconnect happened in
	 * between.
	 */
	private long netWorkSerial  = 0;
	/**
	 * ackLock wakes postAckClient when a result for its request arrives; activiteLock wakes
	 * alarmSend on a heartbeat echo; pushNotifyLock serializes postNotifyData; registryLock keeps
	 * loginServer and the read loop from reading the socket at the same time. A false result from
	 * waitFor is treated as a timeout.
	 */
	private caObject ackLock = new caObject();
	private caObject activiteLock = new caObject();
	private caObject pushNotifyLock = new caObject();
	private caObject registryLock = new caObject();
	
	/**
	 * listLock guards every read and change of sendArray.
	 */
	private Object listLock = new Object();
	List<taskItem> sendArray  = new LinkedList<taskItem>();
	
	
	/**
	 * Pairs a packet builder with a flag. A secure item stays queued after it is written and is
	 * only dropped by removeTask when the server echoes its serial. The bytes are rebuilt on each
	 * getBuffer call, so they carry the ids current at send time.
	 */
	static class taskItem {
		private boolean _bSecurity = false;
		private BufferBuild _bufferBuild;
		
		public taskItem(BufferBuild buildObj, boolean bSecurity) {
			_bufferBuild = buildObj;
			_bSecurity = bSecurity;
		}
		
		public boolean isSecurity() 
		{
			return _bSecurity;
		}
		
		public byte[] getBuffer()
		{
			return _bufferBuild.getBuffer();
		}
		
		public int getType()
		{
			return _bufferBuild.getType();
		}
		
		public int getSerial()
		{
			return _bufferBuild.getSerial();
		}
	}
	
	private Object ackMapLock = new Object();
	/**
	 * Keyed by a client id, so each key holds at most one pending item and a new put replaces the
	 * old one. bRack false marks a request this client sent; bRack true marks a reply this client
	 * owes a peer.
	 */
	Map<Integer, AckItem> m_ackMap = new HashMap<Integer, AckItem>();
	
	/**
	 * Takes effect on the next updateHostInfo call, which happens only when prepareWork
	 * reconnects.
	 */
	public static void setDebug_address(String debug_address) {
		VsyPushSrvWork.debug_address = debug_address;
	}
	
	/**
	 * For an outgoing request, ackStatus moves from INITIAL to SENT when the server accepts it,
	 * then to ACTIVED when the peer's result arrives, or to BUSY if the server reports the peer
	 * busy.
	 */
	static class AckItem {
		//状态//0 刚刚初始化， 1 已发送， 2. 已应答
		public final static int ACK_STATUS_INITIAL = 0;
		public final static int ACK_STATUS_SENT    = 1;
		public final static int ACK_STATUS_ACTIVED = 2;
		public final static int ACK_STATUS_BUSY    = 15;
		public short categoryId = 0;
		public boolean bAlwaysNotify = false;
		public int clientId = 0;
		public int destClient = 0;
		public int ExpiredTime = 0;
		public int ackStatus = 0;
		public int startTime = 0;
		public int returnTime = 0;
		public boolean bRack = false;
		public int statusCode = 0;
		
		public AckItem(short categoryId, int clientId, int destClient, int expiredTime, int startTime, int nStatusCode, boolean bAlwaysNotify, boolean bRack) {
			this.clientId = clientId;
			this.destClient = destClient;
			this.ExpiredTime = expiredTime;
			this.startTime = startTime;
			this.bRack = bRack;
			this.bAlwaysNotify = bAlwaysNotify;
			this.categoryId = categoryId;
			this.statusCode = nStatusCode;
		}
		
		/**
		 * object to store response
		 *
		 */
		static class AckResponse {
			/**
			 * Stays -1, the same value as ACK_TIMEOUT, when no map entry exists for the client.
			 */
			public int responseCode = -1;
			public int ackStatusCode = 0;
		}
	}
	
	/**
	 * Both are null while disconnected. send and recv copy them into locals first, so a concurrent
	 * processSocketError cannot null them halfway through a call.
	 */
	InputStream recvPipe = null;
	OutputStream sendPipe = null;
	
	/**
	 * A push repeating the last timestamp is replied to again but not passed to the component a
	 * second time.
	 */
	private short lastPushedTimestamp = 0;
	/**
	 * True means the next prepareWork must connect. It is cleared at the start of an attempt and
	 * set again by processSocketError after a failure.
	 */
	private boolean socketNeedInitialize = true;
	private Object prepareLock = new Object();
	
	private Context _parentContext = null;
	
	public VsyPushSrvWork(Context ct) {
		_parentContext = ct;
	}
	
	public int messageSeries = 1;
	public Object serialLock = new Object();
	/**
	 * Held while this thread works and released only around the blocking read in recv.
	 */
	private PowerManager.WakeLock wakeLock = null;
	
	/**
	 * Creates a fresh partial wake lock whenever the field is null; releaseWakeLock nulls it, so
	 * each acquire after a release builds a new one.
	 */
	private void acquireWakeLock() {
		
		if (null == wakeLock) {
			PowerManager pm = (PowerManager) _parentContext.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VsyPushSrv");
			if (wakeLock != null) {
				wakeLock.acquire();
			}
		}
	}
	
	private void releaseWakeLock() {
		
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
		
	}
	
	/**
	 * Increments before returning, so the first serial handed out is 2.
	 */
	private int getFreeSerial() {
		synchronized(serialLock) {
			++messageSeries;
			return messageSeries;
		}
	}
	
	/**
	 * Resets host and port to the built-in defaults on every call, then overrides them from a
	 * debug address if one is set. The text is split at its last colon: "host:9000" gives host
	 * "host" and port 9000, while "host" alone keeps the default port. A non-numeric port throws,
	 * and prepareWork catches that as a failed connect.
	 */
	private boolean updateHostInfo()
	{
		szPushSrvHost = "203.0.113.10";
		nPushSrvPort = 7613;
		// a debug address "host[:port]" (setDebug_address, or the system property) takes their place
		String addr = debug_address != null ? debug_address : System.getProperty(PUSH_ADDRESS_KEY);
		if (addr != null && addr.length() > 0) {
			int i = addr.lastIndexOf(':');
			szPushSrvHost = i < 0 ? addr : addr.substring(0, i);
			if (i >= 0)
				nPushSrvPort = Integer.parseInt(addr.substring(i + 1));
		}
		
		return true;
	}
	
	/**
	 * Returns at once with true when a connection is already marked ready; otherwise it connects
	 * and logs in while holding prepareLock, so concurrent callers wait and then see the result.
	 * On any failure it resets the connection through processSocketError and returns false.
	 */
	protected boolean prepareWork() {
		
		synchronized(prepareLock) {
			if (socketNeedInitialize) {
				socketNeedInitialize = false;
			} else {
				return true;
			}
			
			long tmpWorkSerial = 0;
			
			try {
				
				if (!updateHostInfo()) {
					return false;
				}
				
				InetSocketAddress ai = new InetSocketAddress(szPushSrvHost, nPushSrvPort);
				
				// Raised before connecting, so errors in this attempt carry its serial.
				++netWorkSerial;
				tmpWorkSerial = netWorkSerial;
				
				tcpSocket = new Socket();
				tcpSocket.connect(ai, connectTimeout);
				
				tcpSocket.setKeepAlive(true);
				// A read that waits this long throws SocketTimeoutException, which recv turns into
				// 0, the loop's idle point.
				tcpSocket.setSoTimeout(socketTimeout);
				tcpSocket.setTcpNoDelay(true);
				recvPipe = tcpSocket.getInputStream();
				sendPipe = tcpSocket.getOutputStream();
				
			} catch(Exception ex) {
				processSocketError(tmpWorkSerial);
				return false;
			}
			
			// Login only happens when a component exists and its instance id is not -1; otherwise
			// the bare connection counts as ready.
			VsyPushComponent vsyComponent = VsyPushSrvFrame.getService();
			
			if (vsyComponent != null) {
				short serverId = vsyComponent.getInstanceId();
				byte expiredInterval = vsyComponent.getExpriedTime(); 
				if (-1 != serverId) {
                    int clientId = loginServer(serverId, expiredInterval);
					
                    if (clientId == -1) {
                    	processSocketError(tmpWorkSerial);
                    	return false;
                    }
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Does nothing when the given serial belongs to an older connection. The component's onError
	 * runs before the flag check, so it fires even when another caller has already closed this
	 * connection.
	 */
	void processSocketError(long serial)
	{
		if (serial != netWorkSerial) {
			return;
		}
		
		VsyPushComponent vsyComponent = VsyPushSrvFrame.getService();
		if (vsyComponent != null) {
			vsyComponent.onError();
		}
		
		synchronized(prepareLock) {
			// If the flag is already set, the connection has already been torn down and nothing is
			// left to close.
			if (socketNeedInitialize == false) {
				socketNeedInitialize = true;
			} else {
				return ;
			}
			
			// Each field is nulled before its stream is closed, so other threads see the
			// disconnected state, and a close failure is only printed.
			InputStream tmpRecv = recvPipe;
			recvPipe = null;
			if (tmpRecv != null) {
				try {
					tmpRecv.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			OutputStream tmpSend = sendPipe;
			sendPipe = null;
			if (tmpSend != null) {
				try {
					tmpSend.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			Socket tmpSocket = tcpSocket;
			tcpSocket = null;
			
			if (tmpSocket != null) {
			    try {
			    	tmpSocket.close();
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
		}
	}
	
	/**
	 * Little-endian: bytes {0x01, 0x02, 0x00, 0x00} give 0x0201 = 513. Each byte is masked to
	 * 0..255 before shifting, so sign bits do not spread.
	 */
	public static int bufferToInt(byte[] buffer, int offset) {
		int result = 0;
		for (int cnt = 0; cnt < 4; cnt++) {
			result |= (0x000000ff & (long)buffer[cnt + offset]) << (cnt * 8);
		}
		return result;
	}
	
	/**
	 * Writes the low byte first and returns the input value unchanged.
	 */
	public static int intToBuffer(byte[] buffer, int offset, int result) {
		for (int cnt = 0; cnt < 4; cnt ++) {
			buffer[cnt + offset] = (byte)((result >> (cnt * 8)) & 0xff);
		}
		
		return result;
	}
	
	/**
	 * The compound assignment narrows to short, so {0xFF, 0xFF} reads as -1.
	 */
	public static short bufferToShort(byte[] buffer, int offset) {
		short result = 0;
		for (int cnt = 0; cnt < 2; cnt++) {
			result |= (0x000000ff & (long)buffer[cnt + offset]) << (cnt * 8);
		}
		return result;
	}
	
	public static int shortToBuffer(byte[] buffer, int offset, int result) {
		for (int cnt = 0; cnt < 2; cnt ++) {
			buffer[cnt + offset] = (byte)((result >> (cnt * 8)) & 0xff);
		}
		
		return result;
	}
	
	/**
	 * Same little-endian scheme over 8 bytes.
	 */
	public static long bufferToQuad(byte[] buffer, int offset) {
		long result = 0;
		for (int cnt = 0; cnt < 8; cnt++) {
			result |= (0x000000ff & (long)buffer[cnt + offset]) << (cnt * 8);
		}
		return result;
	}
	
	public static long quadToBuffer(byte[] buffer, int offset, long result) {
		for (int cnt = 0; cnt < 8; cnt ++) {
			buffer[cnt + offset] = (byte)((result >> (cnt * 8)) & 0xff);
		}
		
		return result;
	}
	
	/**
	 * Only queues the packet; nothing is written until processSendRequest runs.
	 */
	private void postSend(BufferBuild bufferBuild, boolean bSecurity) {
		
		synchronized(listLock) {
			sendArray.add(new taskItem(bufferBuild, bSecurity));
		}
	}
	
	/**
	 * Push frame layout: data at 1 (8 bytes), client id at 9, instance id at 13, timestamp at 15.
	 * A push addressed to another instance or client is dropped without a reply.
	 */
	void processNotify(byte[] data)
	{
		if (data[0] == NOTIFY_PUSHER) {
			long pushData = bufferToQuad(data, 1);
			int clientId = bufferToInt(data, 9);
			short instanceId = bufferToShort(data, 13);
			short timeStamp = bufferToShort(data, 15);
			VsyPushComponent vsyComponent = VsyPushSrvFrame.getService();
			
			if (vsyComponent != null) {
				if (vsyComponent.getInstanceId() != instanceId || vsyComponent.getClientId() != clientId) {
					return;
				}
				
				if (lastPushedTimestamp != timeStamp) {
					lastPushedTimestamp = timeStamp;
					vsyComponent.onPushNotify(clientId, pushData);
				}
				
				// The reply is queued and flushed even when the timestamp repeats.
				postSend(new ClientReply(pushData, timeStamp), false);
				
				processSendRequest();
			}
		} else
			if (data[0] == REGISTRY_PUSHER) {
				
				if (data[1] == NOTIFY_PUSHER) {
					
					long lastSuccessIdentity = bufferToQuad(data, 4);
					int pushClientId = bufferToInt(data, 12);
					VsyPushComponent vsyComponent = VsyPushSrvFrame.getService();
					
					if (vsyComponent != null) {
						vsyComponent.pushNotifyCallback(lastSuccessIdentity, pushClientId);
					}
				} else if (data[1] == ACTIVITE_PUSHER) {
					synchronized(activiteLock) {
						if ( removeTask(bufferToInt(data, 8)) ) {
							//移除成功
							VsyPushComponent.writeLog(String.format("移除了对应任务"));
						} else {
							VsyPushComponent.writeLog(String.format("没有找到对应任务"));
						}
						// Notifies whether or not the task was found, so a waiting alarmSend
						// always wakes and counts the heartbeat as answered.
						activiteLock.notify();
					}
				} else if (data[1] == CLIENT_ACK) {
					int errorCode = bufferToInt(data, 8);
					int destClient = bufferToInt(data, 4);
					
					// Acceptance only marks the request as sent and does not wake the waiter,
					// which keeps waiting for the peer's result; busy wakes it at once.
					if (errorCode == ACK_ACCEPTED) {
						setAckSended(destClient);
					} else if (errorCode == ACK_BUSY) {
						setAckBusy(destClient);
					}
					
				} else if (data[1] == CLIENT_RACK) {
					int clientCategoryId = bufferToInt(data, 2);
					int destClient = 0;
					int resultCode = 0;
					
					destClient = bufferToInt(data, 4);
					resultCode = bufferToInt(data, 4);
					
					// Uses bRack true, so only the reply entry under that key is removed and an
					// outgoing request is left alone.
					removeAckRequest(bufferToInt(data, 4), true);
				}
			} else if (data[0] == CLIENT_ACK) {
				short categoryId = bufferToShort(data, 1);
				int clientId = bufferToInt(data, 3);
				int destClient = bufferToInt(data, 7);
				VsyPushComponent vsyComponent = null;
				
				synchronized(ackMapLock) {
					vsyComponent = VsyPushSrvFrame.getService();
					int nStatusCode = vsyComponent.AliveDetected();    
					// the requesting client becomes the destination of the reply
					m_ackMap.put(destClient, new AckItem(categoryId, destClient, clientId, 0, 0, nStatusCode, false, true));
				}
				
				processAckTask();
				processSendRequest();
			} else if (data[0] == CLIENT_RACK) {
				short categoryId = bufferToShort(data, 1);
				int clientId = bufferToInt(data, 3);
				int srcClient = bufferToInt(data, 7);
				int resultCode = bufferToInt(data, 11);
				
				postSend(new ClientReplyRack(srcClient), false);
				processSendRequest();
				if(!setAckActived(srcClient, resultCode))
				{
					//客户端的对应ack请求已超时，通知用户更新客户端资源
					ACKResponse(srcClient, resultCode);
				}
			}
	}
	
	/**
	 * Runs the callback on its own thread so the reader loop is not blocked by the component.
	 */
	void ACKResponse(final int nDestClient, final int nStatusCode)
	{
	    new Thread(){
	    	@Override
	    	public void run() {
	    		VsyPushComponent vsyComponent = VsyPushSrvFrame.getService();
				
				if (vsyComponent != null) {
					vsyComponent.ExpiredAliveResponse(nDestClient, nStatusCode);
				}
	    		super.run();
	    	}
	    }.start();
	}
	
	/**
	 * Walks from the last item to the first, so removing index i does not shift items not yet
	 * visited, and newer packets go out first. It stops at the first failed write and leaves that
	 * item and all earlier ones queued. Items whose buffer is null, because no component exists,
	 * are skipped and stay queued. Returns true when every attempted write succeeded, including
	 * when the queue is empty.
	 */
	boolean processSendRequest() {
		
		boolean bReturn = true;
		
		synchronized(listLock) {
			int i;
			for (i = sendArray.size() - 1; i >= 0; i--) {
				taskItem tmp = sendArray.get(i);
				byte[] sendData = tmp.getBuffer();
				if (sendData != null) {
					if (!send(sendData)) {
						bReturn = false;
						break;
					}
					
					if (!tmp.isSecurity()) {
						sendArray.remove(i);
					}
				}
			}
		}
		
		VsyPushComponent.writeLog(String.format("发送了数据"));
		
		return bReturn;
	}
	
	/**
	 * ACTIVED gives the peer's status code, BUSY gives ACK_BUSY, and INITIAL or SENT give
	 * ACK_TIMEOUT.
	 */
	AckItem.AckResponse getAckResponse(int destClient) {
		
		AckItem.AckResponse result = new AckItem.AckResponse();
		
		synchronized(ackMapLock) {
			if (m_ackMap.containsKey(destClient)) {
				AckItem ackItem = m_ackMap.get(destClient);
				
				result.ackStatusCode = ackItem.ackStatus;
				
				if (result.ackStatusCode == AckItem.ACK_STATUS_ACTIVED) {
					result.responseCode = ackItem.statusCode;
				} else if (result.ackStatusCode == AckItem.ACK_STATUS_BUSY) {
					result.responseCode = ACK_BUSY;
				} else {
					result.responseCode = ACK_TIMEOUT;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Removes only when bRack matches, so clearing a request never drops a reply owed under the
	 * same key, and the reverse.
	 */
	void removeAckRequest(int destClient, boolean bRack) {
		synchronized(ackMapLock) {
			AckItem ackItem = m_ackMap.get(destClient);
			if (ackItem != null 
					&& ackItem.bRack == bRack) {
				m_ackMap.remove(destClient);
			}
		}
	}
	
	void setAckSended(int destClient){
		synchronized(ackMapLock) {
			
			if (m_ackMap.containsKey(destClient)){
				AckItem ackItem = m_ackMap.get(destClient);
				
				if (null != ackItem) {
					ackItem.ackStatus = AckItem.ACK_STATUS_SENT;
				}
			}
		}
	}
	
	/**
	 * 设置为忙碌状态跳出循环
	 */
	void setAckBusy(int destClient) {
		synchronized(ackMapLock) {
			synchronized(ackLock) {
				if (m_ackMap.containsKey(destClient)){
					AckItem ackItem = m_ackMap.get(destClient);

					if (null != ackItem) {
						ackItem.ackStatus = AckItem.ACK_STATUS_BUSY;
						ackLock.notify();
					}
				}
			}
		}
	}
	
	/**
	 * Returns true whenever an outgoing request entry exists, but records the result only if the
	 * server has already accepted the request. If the entry is still INITIAL, the waiter is woken
	 * anyway, the result is dropped, and the caller sees ACK_TIMEOUT.
	 */
	boolean setAckActived(int srcClient, int resultCode) {
		boolean bActived = false;
		synchronized(ackMapLock) {
			synchronized(ackLock) {
				if (m_ackMap.containsKey(srcClient)){
					AckItem ackItem = m_ackMap.get(srcClient);
				if (null != ackItem && !ackItem.bRack) {
					if (ackItem.ackStatus == AckItem.ACK_STATUS_SENT) {
						ackItem.statusCode = resultCode;
						ackItem.ackStatus = AckItem.ACK_STATUS_ACTIVED;
					}
						
					ackLock.notify();
					bActived = true;
				}
				}
			}
		}
		return bActived;
	}
	
	/**
	 * Queues one packet per map entry: ClientAck for outgoing requests, ClientRack for owed
	 * replies. Always returns true.
	 */
	public boolean processAckTask() {
		AckItem ackItem;
		synchronized(ackMapLock) {
			Set entryset = m_ackMap.entrySet();
			 Iterator it = entryset.iterator();
			 while (it.hasNext()) {
				 Map.Entry entry=(Map.Entry) it.next(); 
				 ackItem = (AckItem)entry.getValue();
				 
				 
				 if (ackItem != null) {
					 if (!ackItem.bRack) {
						 postSend(new ClientAck(ackItem.destClient, ackItem.ExpiredTime, ackItem.bAlwaysNotify), false);
					 } else {
						 postSend(new ClientRack(ackItem.destClient, ackItem.statusCode), false);
					 }
				 }
			 }
		}
		
		return true;
	}
	
	/**
	 * Records the request, queues packets for every map entry, sends them and waits on ackLock for
	 * up to expiredInterval seconds; 10 gives a 10000 ms wait. A timeout overrides any status
	 * already recorded, and the entry is removed on every path. With bReconnect, one failed send
	 * triggers a single reconnect and a resend.
	 */
	int postAckClient(short categoryId, int clientId, int destClient, int expiredInterval, boolean bAlwaysNotify, boolean bReconnect) {
		AckItem.AckResponse response = new AckItem.AckResponse();
		
		synchronized(ackMapLock) {
			int nStartTime = (int)(System.currentTimeMillis() / 1000);
			m_ackMap.put(destClient, new AckItem(categoryId, clientId, destClient, expiredInterval, nStartTime, 0, bAlwaysNotify, false));
		}

		processAckTask();
			
		//post send queue
		synchronized(ackLock) {
			// Copied before sending, so the reset below only closes this connection if nobody has
			// replaced it meanwhile.
			long tmpSerial = netWorkSerial;
			boolean bSended = processSendRequest();
			
			if (!bSended && bReconnect) {
				processSocketError(tmpSerial);
				if (checkPrepare(1)) {
					bSended = processSendRequest();
				}
			}
			
			if (bSended) {
				boolean bTimeOut = !ackLock.waitFor(expiredInterval * 1000);
				response = getAckResponse(destClient);
				
				if (bTimeOut) {
					response.responseCode = ACK_TIMEOUT;
				}
			} else {
				response.responseCode = ACK_NETWORKERROR;
			}
			
			//remove from ack map
			removeAckRequest(destClient, false);
		}
		
		return response.responseCode;
	}
	
	/**
	 * Returns only whether the packet was written; the server's confirmation arrives later through
	 * pushNotifyCallback in processNotify.
	 */
	boolean postNotifyData(long data, int destClient, boolean bReconnect)
	{
		boolean bReturn = true;
		//send to send list
		postSend(new NotifyPush(data, destClient), false);
		
		synchronized(pushNotifyLock) {
			//post send queue
			long tmpSerial = netWorkSerial;
			boolean bSended = processSendRequest();
			
			if (!bSended && bReconnect) {
				processSocketError(tmpSerial);
				if (checkPrepare(1)) {
					bSended = processSendRequest();
				}
			}
			bReturn = bSended;
		}
		
		return bReturn;
	}
	
	/**
	 * Queues a heartbeat only when none is already waiting. The check and the add take listLock
	 * separately, so two threads racing here can both add one.
	 */
	void postActivite(short instanceId, int clientId) {
		synchronized(listLock) {
			for (taskItem item : sendArray) {
				if (item.getType() == ACTIVITE_PUSHER) {
					return;
				}
			}
		}
		VsyPushComponent.writeLog(String.format("投递心跳"));
		postSend(new ActivePackage(), true);
	}
	
	/**
	 * Removes only the first item with the given serial.
	 */
	boolean removeTask(int serial) {
		int i;
		
		synchronized(listLock) {
			for (i = 0; i < sendArray.size(); i++) {
				if (sendArray.get(i).getSerial() == serial) {
					sendArray.remove(i);
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Any write exception is swallowed and reported as false.
	 */
	boolean send(byte[] buffer) {
		
		boolean bReturn = false;
		
		OutputStream _sendPipe = sendPipe;
		
		if (null != _sendPipe) {
			try {
				_sendPipe.write(buffer);
				bReturn = true;
			} catch (Exception e) {
			}
		}
		
		return bReturn;
	}
	
	/**
	 * The wake lock is released while blocked in read,
	 * otherwise the device keeps consuming power
	 */
	int recv(byte[] buffer) {
		int returnVal = -1;
		
		InputStream _recvPipe = recvPipe;
		
		if (null !=  _recvPipe) {
			try {
				releaseWakeLock();
				returnVal = _recvPipe.read(buffer);
				acquireWakeLock();
				VsyPushComponent.writeLog("读取的长度:" + returnVal);
				
				// Normal close, only when 22 byte return we can get the whole notification
				returnVal = (PUSHER_BUFFER_SIZE == returnVal) ? returnVal : -1;
			} catch (Exception e) {
				if ( e instanceof SocketTimeoutException ) {
					returnVal = 0;
				}
			}
		}
		return returnVal;
	}
	
	/**
	 * Hashes the app signature digest followed by the package name's bytes, encoded with the
	 * platform default charset.
	 */
	byte[] getSignature(Context ct) {
		byte[] packageSha1 = null;
		byte[] bytesPackageName = null;
		byte[] bytesSignature = null;
		byte[] tmpData = null;
		
		Info appInfo = new Info(ct);
		packageSha1 = appInfo.getAppSignatureSHA1();
		bytesPackageName = appInfo.getPackageName().getBytes();
		tmpData = new byte[packageSha1.length + bytesPackageName.length];
		
		System.arraycopy(packageSha1, 0, tmpData, 0, packageSha1.length);
		System.arraycopy(bytesPackageName, 0, tmpData, packageSha1.length, bytesPackageName.length);
		
		bytesSignature = Info.SHA1(tmpData);
		
		return bytesSignature;
	}
	
	/**
	 * Sends the registration frame and reads one 22-byte reply while holding registryLock. When
	 * the reply echoes this server id, the new client id is stored; either way the component's
	 * current id is returned. Returns -1 on any send, read or header failure.
	 */
	int loginServer(short serverId, byte expiredInterval) {
		VsyPushComponent vsyComponent = VsyPushSrvFrame.getService();
		
		if (vsyComponent == null) {
			return -1;
		}
		
		int currentClientId = vsyComponent.getClientId();
		byte[] buffer = new byte[REGISTRY_BUFFER_SIZE];
		
		buffer[0] = REGISTRY_PUSHER;
		
		shortToBuffer(buffer, 1, serverId);
		intToBuffer(buffer, 3, currentClientId);
		buffer[7] = expiredInterval;
		
		byte[] signature = getSignature(vsyComponent.getContext());
		System.arraycopy(signature, 0, buffer, 8, signature.length);
		
		synchronized(registryLock) {
			//send current clientId to server
			if ( send(buffer) ) {
				//receive feed back from server
				if ( recv(buffer) == PUSHER_BUFFER_SIZE) {
					if (buffer[0] == SERVER_REPLY) {
						if (buffer[1] == REGISTRY_PUSHER) {
							short reversedInstanceId = bufferToShort(buffer, 2);
							int newClientId = bufferToInt(buffer, 4);
							int errorCode = bufferToInt(buffer, 8);
							
							if (serverId == reversedInstanceId) {
								vsyComponent.updateClientId(newClientId);
								
								if (errorCode == -12) {
									vsyComponent.onLastPushNotifyExpired();
								}
							}
							
							return vsyComponent.getClientId();
						} else {
							VsyPushComponent.writeLog("header 1 error");
						}
					} else {
						VsyPushComponent.writeLog("head error");
					}
				} else {
					VsyPushComponent.writeLog("read error");
				}
			} else {
				VsyPushComponent.writeLog("send error");
			}
		}
		
		return -1;
	}
	
	/**
	 * The serial is fixed when the package is built, so every resend carries it and the server's
	 * echo can be matched by removeTask. Layout: type, instance id at 1, client id at 3, serial at
	 * 7.
	 */
	class ActivePackage implements BufferBuild {
		
		private int serial = 0;
		
		ActivePackage() {
			serial = getFreeSerial();
		}
		
		public byte[] getBuffer() {
			VsyPushComponent vsyComponent = VsyPushSrvFrame.getService();
			
			if (vsyComponent == null) {
				return null;
			}
			
			byte[] buffer = new byte[PUSHER_BUFFER_SIZE];
			int currentClientId = vsyComponent.getClientId();
			
			buffer[0] = ACTIVITE_PUSHER;
			shortToBuffer(buffer, 1, vsyComponent.getInstanceId());
			intToBuffer(buffer, 3, currentClientId);
			intToBuffer(buffer, 7, serial);
			
			return buffer;
		}
		
		public int getSerial() {
			return serial;
		}

		public int getType() {
			return ACTIVITE_PUSHER;
		}
	}
	
	/**
	 * Packets the server never echoes; they are queued non-secure, so a single successful write
	 * removes them.
	 */
	abstract class NotNeedVerifyPackage implements BufferBuild {

		public int getSerial() {
			return NEW_SERIAL;
		}
		
	}
	
	/**
	 * Layout: type, instance id at 1, own client id at 3, destination at 7, expiry at 11,
	 * always-notify flag at 15.
	 */
	class ClientAck extends NotNeedVerifyPackage {
		private int _destid = 0;
		private int _expired = 0;
		private boolean _bAlwaysNotify = false;
		
		ClientAck(int destid, int expired, boolean bAlwaysNotify) {
			this._destid = destid;
			this._expired = expired;
			this._bAlwaysNotify = bAlwaysNotify;
		}

		public byte[] getBuffer() {
			VsyPushComponent vsyComponent = VsyPushSrvFrame.getService();
			
			if (vsyComponent == null) {
				return null;
			}
			
			int currentClientId = vsyComponent.getClientId();
			
			byte[] buffer = new byte[PUSHER_BUFFER_SIZE];
			
			buffer[0] = CLIENT_ACK;
			shortToBuffer(buffer, 1, vsyComponent.getInstanceId());
			intToBuffer(buffer, 3, currentClientId);
			intToBuffer(buffer, 7, _destid);
			intToBuffer(buffer, 11, _expired);
			buffer[15] = (byte)(_bAlwaysNotify ? 1 : 0);
			
			return buffer;
		}

		public int getType() {
			return CLIENT_ACK;
		}
		
	}
	
	/**
	 * Puts the destination at offset 3 and this client's id at 7, the reverse of ClientAck.
	 */
	class ClientReplyRack extends NotNeedVerifyPackage {
		private int _destId = 0;
		
		ClientReplyRack(int destId) {
			this._destId = destId;
		}
		
		public byte[] getBuffer() {
			VsyPushComponent vsyComponent = VsyPushSrvFrame.getService();
			
			if (vsyComponent == null) {
				return null;
			}
			
			int currentClientId = vsyComponent.getClientId();
			
			byte[] buffer = new byte[PUSHER_BUFFER_SIZE];
			
			buffer[0] = CLIENT_REPLY_RACK;
			shortToBuffer(buffer, 1, vsyComponent.getInstanceId());
			intToBuffer(buffer, 3, _destId);
			intToBuffer(buffer, 7, currentClientId);
			
			return buffer;
		}
		
		public int getType() {
			return CLIENT_REPLY_RACK;
		}
	}
	
	/**
	 * Echoes the push data and timestamp at 1 and 9, then adds instance id at 11 and client id at
	 * 13.
	 */
	class ClientReply extends NotNeedVerifyPackage {
		private long _notifydata = 0;
		private short _timestamp = 0;
		
		ClientReply(long notifyData, short newTimestamp) {
			this._notifydata = notifyData;
			this._timestamp = newTimestamp;
		}
		
		public byte[] getBuffer() {
			VsyPushComponent vsyComponent = VsyPushSrvFrame.getService();
			
			if (vsyComponent == null) {
				return null;
			}
			
			int currentClientId = vsyComponent.getClientId();
			short instanceId = vsyComponent.getInstanceId();
			
			byte[] buffer = new byte[PUSHER_BUFFER_SIZE];
			
			buffer[0] = CLIENT_REPLY;
			quadToBuffer(buffer, 1, _notifydata);
			shortToBuffer(buffer, 9, _timestamp);
			
			shortToBuffer(buffer, 11, instanceId);
			intToBuffer(buffer, 13, currentClientId);
			
			return buffer;
		}
		
		public int getType() {
			return CLIENT_REPLY;
		}
	}
	
	/**
	 * Layout: type, instance id at 1, destination at 3, own client id at 7, status at 11.
	 */
	class ClientRack extends NotNeedVerifyPackage {
		private int _destid = 0;
		private int _status = 0;
		
		ClientRack(int destid, int status) {
			this._destid = destid;
			this._status = status;
		}
		
		public byte[] getBuffer() {
			
			VsyPushComponent vsyComponent = null;
			vsyComponent = VsyPushSrvFrame.getService();
			
			if (vsyComponent == null) {
				return null;
			}
			
			int currentClientId = vsyComponent.getClientId();
			short instanceId = vsyComponent.getInstanceId();
			
			byte[] buffer = new byte[PUSHER_BUFFER_SIZE];
			
			buffer[0] = CLIENT_RACK;
			shortToBuffer(buffer, 1, instanceId);
			
			intToBuffer(buffer, 3, _destid);
			intToBuffer(buffer, 7, currentClientId);
			intToBuffer(buffer, 11, _status);
			
			return buffer;
		}
		
		public int getType() {
			return CLIENT_RACK;
		}
	}
	
	/**
	 * Fields are packed back to back after the type byte, in the order instance id, client id,
	 * data and destination; their offsets follow from the lengths of the arrays FileInOut returns.
	 */
	class NotifyPush extends NotNeedVerifyPackage {

		private long _notifyData = 0;
		private int _destClient = 0;
		
		NotifyPush(long notifyData, int destclient) {
			this._notifyData = notifyData;
			this._destClient = destclient;
		}
		
		public byte[] getBuffer() {
			
			VsyPushComponent vsyComponent = null;
			vsyComponent = VsyPushSrvFrame.getService();
			
			if (vsyComponent == null) {
				return null;
			}
			
			byte[] instanceIdBuffer = FileInOut.short2byteArrayLE(vsyComponent.getInstanceId());
			byte[] clientIdBuffer = FileInOut.int2byteArrayLE(vsyComponent.getClientId());
			byte[] notifyDataBuffer = FileInOut.long2byteArrayLE(_notifyData);
			byte[] destClientBuffer = FileInOut.int2byteArrayLE(_destClient);
			
			byte[] buffer = new byte[PUSHER_BUFFER_SIZE];
			
			buffer[0] = NOTIFY_PUSHER;
			System.arraycopy(instanceIdBuffer, 0, buffer, 1, instanceIdBuffer.length);
			System.arraycopy(clientIdBuffer, 0, buffer, 1 + instanceIdBuffer.length, clientIdBuffer.length);
			System.arraycopy(notifyDataBuffer, 0, buffer, 1 + instanceIdBuffer.length + clientIdBuffer.length, notifyDataBuffer.length);
			System.arraycopy(destClientBuffer, 0, buffer, 1 + instanceIdBuffer.length + clientIdBuffer.length + notifyDataBuffer.length, destClientBuffer.length);
			
			return buffer;
		}
		
		public int getType() {
			
			return NOTIFY_PUSHER;
		}
	}
	
	/**
	 * An interrupt is swallowed, so exitWork's interrupt only cuts a pause short and the caller's
	 * loop then rechecks bQuit.
	 */
	void sleep(int timeInterval) {
		try {
			Thread.sleep(timeInterval);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With -1 it retries forever, pausing socketTimeout between failures; with n greater than 0 it
	 * makes up to n attempts with no pause; with 0 it returns false without trying. Every mode
	 * stops when bQuit is set.
	 */
	public boolean checkPrepare(int retryCount) {
		boolean bReturn = false;
		
		while (!bQuit && retryCount != 0) {

			bReturn = prepareWork();
			if (bReturn) {
				break;
			} else {
				if (retryCount == -1){
					int delayTime = socketTimeout;
					VsyPushComponent.writeLog(String.format("重连失败，%d秒后将再试...", delayTime/1000 ));
					sleep(delayTime);
				} else if (retryCount > 0) {
					retryCount--;
				}
			}
		}
		
		return bReturn;
	}
	
	/**
	 * send the pending packages to server and wait for the heartbeat response
	 * @return whether the server responded
	 */
	public boolean alarmSend(int retryCount) {
		boolean bReturn = false;
		
		bReturn = checkPrepare(retryCount);
		
		if (bReturn) {
			boolean bNeedRetry = true;
			while (bNeedRetry) {
				bReturn = false;
				synchronized(activiteLock) {
					long tmpSerial = netWorkSerial;
					bReturn = processSendRequest();
					
					if (bReturn) {
						bReturn = activiteLock.waitFor(syncTimeout);
						if (!bReturn) {
							VsyPushComponent.writeLog("activiteLock.waitFor timeout");
						}
					} else {
						VsyPushComponent.writeLog("processSendRequest error");
					}
					
					if (!bReturn) {
						//no success, retry connection
						if (retryCount == 0 || bQuit) {
							break;
						}
						processSocketError(tmpSerial);
						checkPrepare(1);
					} else {
						bNeedRetry = false;
					}
					
					if (bNeedRetry && retryCount > 0) {
						retryCount--;
					}
				}
			}
		}
		
		return bReturn;
	}

	/**
	 * Reconnects as needed, then reads under registryLock so a login on another thread cannot
	 * consume its frames. A 0 result just loops again; -1 closes the connection, and the next pass
	 * reconnects.
	 */
	private void waitPushNotify() {
		
		boolean bExit = false;
		byte[] recvBytes = new byte[PUSHER_BUFFER_SIZE];
		int recvSize = -1;
		long tmpSerial = 0;
		
		while (!bExit) {
			
			if (bQuit) {
				bExit = true;
				break;
			}
			
			checkPrepare(RETRY_INFINITE);
			//Loop to read data
			synchronized(registryLock) {
				tmpSerial = netWorkSerial;
				recvSize = this.recv(recvBytes);
			}
			
			if (recvSize == 0) {  
				//hearthbeat point

			} else if (recvSize == -1) {
				VsyPushComponent.writeLog(
				String.format("processRead 返回了 -1，将产生错误关闭socket"));
				//出错情况下关闭socket
				processSocketError(tmpSerial);
				continue;
			} else if (recvSize == PUSHER_BUFFER_SIZE) {
			
				VsyPushComponent.writeLog(String.format("收到通知,将处理数据"));
				processNotify(recvBytes);
			}
		}
	}
	
	/**
	 * Set by exitWork and polled by checkPrepare, alarmSend and the read loop.
	 */
	private boolean bQuit = false;
	
	/**
	 * Sets bQuit, interrupts the thread and joins it, retrying the join if it is interrupted. A
	 * blocking socket read ignores interrupts, so the join can wait up to socketTimeout. Calling
	 * this from the worker thread itself would join on itself and never return.
	 */
	public void exitWork() {
		
		bQuit = true;
		
		while (bQuit) {
			interrupt();
			try {
				join();
				break;
			} catch (Exception e){
				
			}
		}
	}
	
	/**
	 * The wake lock is released once the read loop exits.
	 */
	@Override
	public void run() {
		setPriority(Thread.MAX_PRIORITY);
		
		waitPushNotify();
		releaseWakeLock();
		
		super.run();
	}
	
	public void configApiKey(String apiKey) {
		szAccessKey = apiKey;
	}
	
	/**
	 * Lets callers copy the connection counter before an operation, for a later processSocketError
	 * call.
	 */
	public long getNetworkSerial() {
		return this.netWorkSerial;
	}
}
