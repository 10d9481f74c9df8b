/*
 * Bridges wireless base stations to the tablet's local order cache. startWirelessClient builds a
 * WirelessThread for each accepted socket. Its reader loop buffers incoming bytes, lets Protocol
 * cut them into packets and dispatches each one by command byte to login, order submission, order
 * queries or dish-list paging. Every reply goes through sendDispatch into a queue that a second
 * thread writes to the socket in order, while a timer queues a keepalive every 15 seconds. The
 * paged dish list is built once into static fields and shared by all connections under a lock on
 * dishes_prepares.
 */
package cn.evvoto.basestation;

import cn.evvoto.appdata.Setting;
import cn.evvoto.cateringsaas_tablet.FMApplication;
import cn.evvoto.cateringsaas_tablet.MainActivity;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.KitchenServer;
import cn.evvoto.utils._Utils;

import com.welderen.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the per-connection thread class, the command bytes of the base-station protocol and the
 * dish-page cache that all connections share.
 */
public class BaseStationAdapter {


	// this class handles one wireless base-station connection.
	static class WirelessThread extends Thread {
		/**
		 * Each connection keeps its socket and both streams from the ServerSocketStruct; the
		 * reader uses in, only sendThread writes to out.
		 */
		private final Socket socket;
		private final InputStream in;
		private final OutputStream out;
		/**
		 * FIFO of ready-to-write packets; it is also the monitor that guards sendThread and wakes
		 * the writer.
		 */
		ArrayList<byte[]> sendArray = new ArrayList<byte[]>();
		Timer keppalive = new Timer();
		int lastSerial = 0;
		
		/**
		 * Starts the reader (this thread) and the writer before the keepalive timer, so the first
		 * keepalive, queued after 15 s, always finds a running writer.
		 */
		public WirelessThread(ServerSocketStruct sock) throws IOException {
			this.socket = sock.s;
			this.in = sock.ips;
			this.out = sock.ops;
			start();
			sendThread.start();
			
			keppalive.schedule(new TimerTask(){
				public void run() {
					byte[] buf = new byte[1];
					buf[0] = KEEPALIVE;
					Protocol.protocol_send(sendDispatch, (byte) 0, (byte) 0, buf, 0, buf.length);
				}}, 15000,15000);
		}

		/**
		 * Returns false once the writer has quit after a write error, so packets are dropped
		 * rather than piling up.
		 */
		public boolean addSendTask(byte[] buf) {
			synchronized(sendArray) {
				if(sendThread!=null) {
					sendArray.add(buf);
					sendArray.notify();
					return true;
				}
				return false;
			}
		}
		/**
		 * Closing the socket makes the blocking read in run fail or return, which ends the reader
		 * loop and cancels the keepalive in its finally block.
		 */
		public void sendQuit() {
			if(this.socket!=null) {
				try {
					this.socket.close();
				}catch(Exception e) {
					_Utils.PrintStackTrace(e);
				}
			}
		}
		
		/**
		 * Writer loop: blocks until a packet is queued, takes the oldest one and writes it outside
		 * the lock so producers are never held up by socket I/O.
		 */
		private Thread sendThread = new Thread()  {
			public void run() {
				for(;;) {
				byte[] buf=null;
				synchronized(sendArray) {
					while(sendArray.size()==0) {

						try {
							sendArray.wait();
						}catch(Exception e) {
							_Utils.PrintStackTrace(e);
						}
					}

					if(sendArray.size()>0)
						buf = sendArray.remove(0);
					}
					if(buf!=null) {
						try {
							out.write(buf);							
						}catch(Exception e) {
							_Utils.PrintStackTrace(e);
							// A failed write ends the writer for good; anything still queued is
							// never sent.
							break;
							// send error, maybe the socket is closed. 
						}
					} else
						break;
				}
				synchronized(sendArray) {
					// Clearing the field under the same lock as addSendTask makes every later
					// addSendTask return false.
					sendThread = null;
				}
				super.run();
			}
		};

		@Override
		public void run() {
			// rdbuf collects unparsed bytes across reads so a packet split over several reads can
			// still be parsed.
			ByteArrayOutputStream rdbuf = new ByteArrayOutputStream();
			byte[] temp;
			
			try {
				for (;;) {
					temp = new byte[4096];
					int rdlen = this.in.read(temp);
					// A read of -1 (end of stream) or 0 bytes ends the connection.
					if (rdlen > 0) {
						rdbuf.write(temp, 0, rdlen);
					} else
						break;
					boolean more;
					// Each pass parses the whole buffer from its start; rdbuf is reset and
					// refilled only with the bytes the chosen case keeps.
					do {
					more = false;
					Protocol.ParseContext content = new Protocol.ParseContext();
					byte[] rdone = rdbuf.toByteArray();
					rdbuf.reset();					
					onDataIn(rdone, 0, rdone.length,content);
					switch(content.result) {
					// Keeping the final 4 bytes (or all of a shorter buffer) lets them join the
					// next read instead of being lost.
					case -2:
						// no sync header found, keep only the last bytes.
						if(rdone.length>4) {
							rdbuf.write(rdone, rdone.length-4, 4);
						}else {
							rdbuf.write(rdone, 0, rdone.length);
						}
						break;
					case -1:
						// incomplete packet, keep everything for the next read.
						rdbuf.write(rdone, 0, rdone.length);
						break;
					// Drops everything up to the end of the bad packet and keeps only the bytes
					// after it; nothing else is parsed until the next read.
					case -3:
						// if parse error, ignore these data.
						if(content.pos+content.parse_size<rdone.length)
								rdbuf.write(rdone, content.pos+content.parse_size, rdone.length-(content.pos+content.parse_size)); 
						break;
					// After a good packet the bytes that follow it are kept and parsed again at
					// once; for example with 30 bytes read, pos 0 and parse_size 12, the last 18
					// bytes are reparsed in the same pass.
					case 0:
						if(content.pos+content.parse_size<rdone.length) {
							rdbuf.write(rdone, content.pos+content.parse_size, rdone.length-(content.pos+content.parse_size));
							more = true;
						}
						break;
					}
					} while(more);
					
				}
			} catch (Exception e) {
				_Utils.PrintStackTrace(e);
			} finally {
				keppalive.cancel();
				try {
					if (this.in != null)
						this.in.close();
					if (this.socket != null)
						this.socket.close();
				} catch (Exception e) {
				}
			}
			super.run();
		}
		
		/**
		 * Copies the slice Protocol hands over, since the caller may reuse its buffer before the
		 * writer thread gets to it.
		 */
		Protocol.ISendDispatch sendDispatch = new Protocol.ISendDispatch() {
			@Override
			public boolean sendData(byte[] buffer,int offset,int size) {
				byte[] buf = new byte[size];
				System.arraycopy(buffer, offset, buf, 0, size);
				return addSendTask(buf);
			}
		};
		
		/**
		 * Only a fully parsed packet (result 0) is processed; the result is left in content for
		 * the reader's buffering switch.
		 */
		void onDataIn(byte[] buffer,int offset,int size,Protocol.ParseContext content) {
			content.result = Protocol.protocol_parse(buffer, offset, size, content,256);
			if(content.result==0) {
				processData(content,buffer,content.pos,content.parse_size);
			}
		}
		
		/**
		 * The command byte sits at offset+6; handlers get the payload from offset+7 with size-9,
		 * so 7 leading and 2 trailing packet bytes are left out. Login text starts one byte later
		 * and is one byte shorter. Unknown commands get no reply.
		 */
		void processData(Protocol.ParseContext content,byte[] body,int offset,int size) {
			byte cmd = body[offset+6];
			byte group = body[2];
			byte client = body[3];
			
			switch(cmd) {
			case  LOGIN_REQUEST : {
				login(content,new String(body,offset+8,size-10));				
				}
				break;
			case  SUBMIT_ORDER:  {
					submitOrder(content,body,offset+7,size-9);
				}
				break;
			case  QUERY_ORDER_INFO : {
					queryOrderSimple(content,body,offset+7,size-9);
				}
				break;
			case  REQUEST_DISH : {
				// The byte at offset+9 selects the dish page: 0xFF asks for the summary, 0xFE for
				// the end marker, any other value is a page index.
				sendDishes(content,body[offset+9]&0xff);
			}
			break;
			case  QUERY_ORDERDISHES_INFO : {
				queryOrderDishes(content,body,offset+7,size-9);
			}
			break;	
			}
		}
		
		void remove_property(JSONObject obj,String prop) {
			while(obj.has(prop))
			obj.remove(prop);
		}
		
		
		/**
		 * Payload: serial byte, one skipped byte, group, desk, then pairs of (hid, count), each
		 * read as 0..255. For example bytes 05 02 add two of the dish whose hid is 5.
		 */
		private void submitOrder(Protocol.ParseContext content,byte[] body,int offset,int size) {
			byte seroff = body[offset];
			byte grp = body[offset+2];
			byte desk = body[offset+3];
			final ArrayList<JSONObject> outlist = new ArrayList<JSONObject>();
			JSONObject order = LocalCacher.getLastOrderByDeskno(desk);
			long orderid;
			// A closed or missing order for the desk makes a new order; otherwise lines are added
			// to the open one.
			if(order==null || order.optInt("closed")!=0) {
				orderid = LocalCacher.createOrder(MainActivity.getInstance(), 0, desk, LocalCacher.getDeskName(desk), 0, 0, true, 0, true);
				order = LocalCacher.getOrder(orderid+"");
			} else
				orderid = Utils.getLongValue(order.optString("checkcode"));
			// the lines follow the desk: quick ID (hid) and count of each dish.
			ArrayList<JSONObject> dishes = getOrderedDishlist();
			// A trailing odd byte is ignored because a pair needs both bytes; an unknown hid adds
			// nothing.
			for(int i=offset+4;i+1<offset+size;i+=2) {
				for(JSONObject dish : dishes) {
					if(dish.optInt("hid")==(body[i]&0xff)) {
						int num = body[i+1]&0xff;
						float price = Utils.getFloatValue(dish.optString("price"));
						// Line total is price times count, e.g. 12.5 × 2 = 25.0.
						long menuId = LocalCacher.addMenu(orderid, dish.optInt("nid"), dish.optString("name"),
								CheckSumFactory.getDateTime(), dish.optString("category")
								, dish.optString("business"), dish.optString("unit")
								, num, price, price * num, "", false);
						JSONObject fetched = LocalCacher.dishesMenu_getMenu(menuId);
						if(menuId!=0 && fetched!=null) {
							try {
								// The pr_option flag is set on each line before it is passed to
								// the kitchen print task.
								fetched.put("pr_option", 1);
							}catch(Exception e){}
							outlist.add(fetched);
						}
						break;
					}
				}
			}
			if(outlist.size()>0) {
				final long printid = orderid;
				final String deskname = order.optString("deskname");
				// Printing and the order-list refresh run on a new thread so this reader can go on
				// parsing packets.
				new Thread() {
					public void run() {
						KitchenServer.print_order_task(MainActivity.getInstance(),
								deskname, printid, outlist, Setting.getOrderTitles());
						MainActivity.refreshOrders(FMApplication.getApplication());
					}
				}.start();
				LocalCacher.localSynchronizer.requestSynchronizeOrder(orderid);
			}
			// Status byte 0 means at least one line was added, 1 means none were.
			byte[] data = new byte[] {SUBMIT_ORDER_REPLY, seroff, (byte)(outlist.size()>0?0:1), grp, desk};
			Protocol.protocol_send(sendDispatch,content.grp,content.usr, data, 0,data.length);
		}
		
		/**
		 * Pages through the lines of the desk's latest order that still have a remaining count,
		 * starting at the line index sent by the station.
		 */
		private void queryOrderDishes(Protocol.ParseContext content,byte[] body,int offset,int size) {
			byte seroff = body[offset];
			byte grp = body[offset+2];
			byte desk = body[offset+3];
			int dishid_offset = body[offset+4];
			byte dishid_limit = body[offset+5];		
			int cnt_dishes = 0;
			int start;
			JSONObject order = LocalCacher.getLastOrderByDeskno(desk);
			
			ByteArrayOutputStream rsp = new ByteArrayOutputStream();
			if(order!=null) {
				long checkcode = Utils.getLongValue(order.optString("checkcode"));
				int consumer = order.optInt("consumer");
				int paied = order.optInt("paied");				
				int pmethod = order.optInt("paymethod");
				JSONArray menus = LocalCacher.getOrderMenuList(checkcode);
				if(menus!=null) {
					
					// Reply head is 8 bytes: command, serial, error, group, desk, line count, next
					// index, and the station's limit echoed back.
					rsp.write(QUERY_ORDERDISHES_INFO_REPLY);
					rsp.write(seroff);
					
					rsp.write((byte)0); // no error.
					rsp.write(grp);
					rsp.write(desk);
					rsp.write((byte)0); // dish count, filled in below.
					rsp.write((byte)0); // next dish offset, filled in below.
					rsp.write(dishid_limit);
					for(start=dishid_offset;start<menus.length();start++) {
						JSONObject dish = menus.optJSONObject(start);
						if(dish!=null) {
							double lastorder = Utils.getDoubleValue(dish.optString("count"));
							double complete = Utils.getDoubleValue(dish.optString("complete"));
							double mycomplete = Utils.getDoubleValue(dish.optString("mycomplete"));
							double retreat = Utils.getDoubleValue(dish.optString("retreat"));
							// Remaining count is ordered minus completed, own-completed and
							// returned; e.g. 5 − (2 + 0 + 1) = 2. Lines with nothing left are
							// skipped.
							double lastcount = lastorder - (complete + mycomplete + retreat);
							if(lastcount>0) {
								cnt_dishes++;
								int dishno = dish.optInt("dishes");
								
								// Each line is 5 bytes: the dish id big-endian in 4 bytes, then
								// the remaining count cut to one byte.
								rsp.write((byte)((dishno>>24)&0xFF));
								rsp.write((byte)((dishno>>16)&0xFF));
								rsp.write((byte)((dishno>>8)&0xFF));
								rsp.write((byte)(dishno>>0)&0xFF);										
								rsp.write((byte)lastcount);
								
								// A page closes once it passes 160 bytes, which is 31 lines (8 + 5
								// × 31 = 163); start is moved past the last line written so the
								// station can ask for the next page from there.
								if(rsp.size()>160) {
									start++;
									break;
								}
							}
						}
					}
				}else {
					// start is set to 0 on both failure paths so the next-index byte is defined.
					start = 0;
				}
			}else {
				start = 0;
			}
			// An empty buffer means there was no order or no line list, so an error reply with the
			// same 8-byte head is built.
			if(rsp.size()==0) {
				rsp.write(QUERY_ORDERDISHES_INFO_REPLY);
				rsp.write(seroff);
				rsp.write(1); // error: no order.
				rsp.write(grp);
				rsp.write(desk);
				rsp.write((byte)0);
				rsp.write((byte)0);
				rsp.write(dishid_limit);
			}
			byte[] data = rsp.toByteArray();
			// Count and next index are written into the head only now, since they are known only
			// after the loop; both are cut to one byte.
			data[5] = (byte)(cnt_dishes);
			data[6] = (byte)start;

			Protocol.protocol_send(sendDispatch,content.grp,content.usr, data, 0,data.length);
		}
		private void queryOrderSimple(Protocol.ParseContext context,byte[] body,int offset,int size) {
			
			// Reply carries guest count, a paid flag, pay method and the order's custom time as
			// GB2312 text, with a default text when that field is empty.
			byte seroff = body[offset];
			byte grp = body[offset+2];
			byte desk = body[offset+3];
			byte errcode;
			byte consumer;
			byte paied;
			byte pmethod;
			byte __s1[] = new byte[0];
			JSONObject order = LocalCacher.getLastOrderByDeskno(desk);
			// Guest count and pay method are cut to one byte each.
			if(order!=null) {
				long checkcode = Utils.getLongValue(order.optString("checkcode"));
				consumer = (byte)order.optInt("consumer");
				paied = (byte)order.optInt("paied");				
				pmethod = (byte)order.optInt("paymethod");
				
				errcode = 0;
				String custtime = order.optString("customtime");
				if(custtime==null || custtime.length()==0)
					custtime = "未知";
				try {
					__s1 = custtime.getBytes("GB2312");
				}catch(Exception e) {
					_Utils.PrintStackTrace(e);
				}
				JSONArray menus = LocalCacher.getOrderMenuList(checkcode);
				
				if(menus!=null) {
					menus.length();
					
				}
			}else {
				errcode=1;
				consumer=0;
				paied=0;
				pmethod=0;
			}
			ByteArrayOutputStream rsp = new ByteArrayOutputStream();
			rsp.write(QUERY_ORDER_INFO_REPLY);
			rsp.write(seroff);
			rsp.write(errcode);
			rsp.write(grp);
			rsp.write(desk);
			rsp.write(consumer);
			// Any nonzero paid value is sent as the ORDER_FLAG_PAIED bit.
			rsp.write((byte)(paied!=0?ORDER_FLAG_PAIED:0));
			rsp.write(pmethod);
			rsp.write(__s1,0,__s1.length);
			byte[] data = rsp.toByteArray();
			Protocol.protocol_send(sendDispatch,context.grp,context.usr, data, 0,data.length);
		}
		
		/**
		 * Looks the token up in the fixed worker table. A match replies with worker id, status 0
		 * and the name in GB18030 and clears that worker's event_record entry.
		 */
		private void login(Protocol.ParseContext context,String token) {
			
			ByteArrayOutputStream rsp = new ByteArrayOutputStream();
			rsp.write((byte) LOGIN_REPLY);
			
			for(int i=0;i<works.length;i++) {
				if(works[i].token.equals(token)) {
					rsp.write((byte)works[i].id);
					event_record.remove((byte)works[i].id); // clear the system message.				
					rsp.write((byte)0);	
					try {
						rsp.write(works[i].name.getBytes("GB18030"));
					}catch(Exception e) {
						_Utils.PrintStackTrace(e);
					}
					break;
				}
			}

			// Size 1 means only the command byte was written, so no worker matched: the reply is
			// id 0 with status -1.
			if(rsp.size()==1) {
				rsp.write((byte) 0);
				rsp.write((byte) -1);
			}
			
			byte[] data = rsp.toByteArray();
			Protocol.protocol_send(sendDispatch,context.grp,context.usr, data, 0,data.length);
		}
		
		
		

		/**
		 * Appends one dish record (4-byte big-endian id, 1-byte hid, 1-byte name length, GB18030
		 * name) and returns false for null, a hid outside 1..249 or a failed encoding.
		 */
		boolean buildDish(ByteArrayOutputStream rsp,JSONObject obj) {
			byte[] name = null;
			if(obj==null)
				return false;
			int hid = obj.optInt("hid");
			int nid = obj.optInt("nid");
			if(hid>0 && hid<250)  {
				byte nhid = (byte)hid;
				try {
					name = obj.optString("name").getBytes("GB18030");
				}catch(Exception e) {
					_Utils.PrintStackTrace(e);
				}
				if(name!=null) {
					rsp.write((byte)((nid>>24)&0xFF));
					rsp.write((byte)((nid>>16)&0xFF));
					rsp.write((byte)((nid>>8)&0xFF));
					rsp.write((byte)(nid>>0)&0xFF);
					rsp.write(nhid);
					rsp.write((byte)name.length);
					
					try {
						rsp.write(name);
					}catch(Exception e) {
						_Utils.PrintStackTrace(e);
					}
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Restarts the buffer with a 5-byte page head: command, this page's count, a zero byte,
		 * page number and the number of dishes on all earlier pages.
		 */
		void buildDishHead(ByteArrayOutputStream rsp,int last_count,int group_id,int this_count) {
			rsp.reset();
			rsp.write(SYNCHING_DISH);
			rsp.write((byte)this_count);
			rsp.write((byte)0);
			rsp.write((byte)group_id);
			rsp.write((byte)last_count);
			
		}
		
		
		/**
		 * Returns the dishes with hid 1..249, sorted ascending by hid; dishes with the same hid
		 * keep their cache order because the sort is stable.
		 */
		ArrayList<JSONObject> getOrderedDishlist() {
			JSONArray dishclass = LocalCacher.getDishesListByHid();
			ArrayList<JSONObject> list = new ArrayList<JSONObject>();
			for(int i=0;i<dishclass.length();i++) {
				JSONObject obj = dishclass.optJSONObject(i);
				if(obj!=null) {
					int hid = obj.optInt("hid");
					int nid = obj.optInt("nid");
					String name = obj.optString("name");
					if(hid>0 && hid<250 && name!=null) {
							list.add(obj);
					}
				}
				
			}
			Collections.sort(list,new Comparator<JSONObject>() {
				public int compare(JSONObject a,JSONObject b) {
					if(a.optInt("hid")>b.optInt("hid"))
						return 1;
					if(a.optInt("hid")<b.optInt("hid"))
						return -1;
					return 0;
				}
			});
			return list;
		}
		
		/**
		 * Builds all dish pages up front; the caller must hold the dishes_prepares lock, as
		 * sendDishes does.
		 */
		void prepareDish() {
			dishes_count = 0;
			dishes_prepares.clear();
			dishes_arrays = getOrderedDishlist();
			ByteArrayOutputStream rsp = new ByteArrayOutputStream();
			int this_count = 0;
			int last_count = 0;
			int group_id = 1;
			// The first page gets number 0 and zero earlier dishes.
			buildDishHead(rsp,0,0,0);
			for(int i=0;i<dishes_arrays.size();i++) {
				if(buildDish(rsp,dishes_arrays.get(i))) {
					last_count++;
					this_count++;
					dishes_count++;
					// A page closes after the record that pushes it past 180 bytes; its count is
					// written into byte 1, and the next page starts with the running total as its
					// earlier-dish count.
					if(rsp.size()>180) {
						byte tmp[] = rsp.toByteArray();
						tmp[1] = (byte) this_count;
						dishes_prepares.add(tmp);
						
						buildDishHead(rsp,last_count,group_id,this_count);
				
						this_count = 0;
						group_id++;
					}
				}
			}
			// A page with only its 5-byte head is not stored, so no page is ever empty.
			if(rsp.size()>5) {
				byte tmp[] = rsp.toByteArray();
				tmp[1] = (byte) this_count;
				dishes_prepares.add(tmp);
			}
			// Within this class nothing clears this flag, so the pages stay cached and are reused
			// by every connection.
			dishes_completed = true;
		}
		
		/**
		 * Summary reply: status 0, the total dish count in 4 bytes big-endian and the number of
		 * pages.
		 */
		void sendDishInfor(Protocol.ParseContext context) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			body.write(SYNCH_DISH_BEGIN);
			body.write(0);// error is ok.
			int cnt = dishes_count;
			body.write((byte)((cnt>>24)&0xFF));
			body.write((byte)((cnt>>16)&0xFF));
			body.write((byte)((cnt>>8)&0xFF));
			body.write((byte)(cnt>>0)&0xFF);
			body.write((byte)dishes_prepares.size());
			byte[] buf = body.toByteArray();
			Protocol.protocol_send(sendDispatch,context.grp,context.usr, buf, 0,buf.length);
		}
		
		/**
		 * The page index comes straight from the request; an index of at least the page count
		 * makes get throw, which ends this connection.
		 */
		void synchingDish(Protocol.ParseContext context,int offset) {
			byte[] data = dishes_prepares.get(offset);
			Protocol.protocol_send(sendDispatch,context.grp,context.usr, data, 0,data.length);
		}
		
		void synchDishEnd(Protocol.ParseContext context) {
			byte[] data = new byte[]{SYNCH_DISH_END,0,0};
			Protocol.protocol_send(sendDispatch,context.grp,context.usr, data, 0,data.length);			
		}
		
		/**
		 * Locking on the shared page list keeps two connections from building the pages at once or
		 * reading them half built.
		 */
		private void sendDishes(Protocol.ParseContext context,int pages) {
			synchronized(dishes_prepares) {
				if(!dishes_completed) {
					prepareDish();
				}
				switch(pages) {
				case 0xFF:
					sendDishInfor(context);
					break;
				case 0xFE:
					synchDishEnd(context);
					break;
				default:
					synchingDish(context,pages);
					break;
				}
			}
		}

	}
	
	/**
	 * Command bytes; the first byte of each payload picks one of these.
	 */
	static final byte INIT_BASESTATION  = 0x14;
	static final byte INIT_BASESTATION_REPLY  = 0x15;
	static final byte INIT_BASESTATION_USERS  = 0x16;	
	static final byte INIT_BASESTATION_DISHES  = 0x17;	
	static final byte KEEPALIVE = 0x18;
	static final byte LOGIN_REQUEST = 0x01;
	static final byte LOGIN_REPLY = 0x02;
	static final byte SYSTEM_MSG = 0x13;
	static final byte LOGOFF = 0x11;
	static final byte LOGOFF_REPLY = 0x12;
	static final byte REQUEST_DISH = 0x03; 
	
	static final byte SUBMIT_ORDER = 0x04 ;
	static final byte SUBMIT_ORDER_REPLY = 0x05 ;
	static final byte QUERY_ORDER_INFO = 0x06 ;
	static final byte QUERY_ORDER_INFO_REPLY = 0x07 ;
	static final byte QUERY_ORDERDISHES_INFO = 0x08 ;
	static final byte QUERY_ORDERDISHES_INFO_REPLY = 0x09 ;
	static final byte ADD_DISHES_REPLY = 0x0A;
	static final byte BCK_DISHES = 0x0B;
	static final byte BCK_DISHES_REPLY = 0x0C;
	static final byte QRY_MENU = 0x0D;
	static final byte QRY_MENU_REPLY = 0x0E;
	
	static final byte QRY_ORDER = 0x0F;
	static final byte QRY_ORDER_REPLY = 0x10;
	
	static final byte SYNCH_DISH_BEGIN = 0x19;
	static final byte SYNCHING_DISH = 0x1a;
	static final byte SYNCH_DISH_END = 0x1b;
	
	static final byte SEARCH_SERVER = -2;
	static final byte SEARCH_REPLY = -3;
	
	/**
	 * Bit values for dish and order state; only ORDER_FLAG_PAIED is used in this class.
	 */
	private final static int DISHES_NORMAL = 0x00;
	private final static int DISHES_ADD = 0x01;
	private final static int DISHES_REM = 0x02;
	private final static int DISHES_MASK = 0x0F;
	
	private final static int ORDER_FLAG_NEW = 0x01;
	private final static int ORDER_FLAG_PAIED = 0x08;
	private final static int ORDER_MODIFY_CU = 0x04;
	private final static int ORDER_MODIFY_NO = 0x02;
	private final static int ORDER_SIMPLE =    0x10;	
	
	/**
	 * One login entry: the token a station sends, the id byte returned and the display name.
	 */
	static class Worker {
		public String token = "";
		public int id = 0;
		public String name = "";
		public Worker(String t,int i,String n) {
			this.token=t;
			this.id = i;
			this.name = n;
		}
	}
	static Worker works[] = new Worker[] {
			new Worker("1234",1,"张三"),
			new Worker("1472",2,"李四"),
			new Worker("3695",3,"王五")
	};
	
	
	
	/**
	 * Pending-message flags keyed by worker id; login removes the worker's entry.
	 */
	static Map<Byte,Byte> event_record = new HashMap<Byte,Byte>();
	static ArrayList<byte[]> dishes_prepares = new ArrayList<byte[]>();
	/**
	 * Holds the dish list behind the cached pages once prepareDish has run.
	 */
	static ArrayList<JSONObject> dishes_arrays ; // if the dishes_prepares is ready, it will be here.
	static boolean dishes_completed = false;
	/**
	 * Count of dishes written into pages, sent in the summary reply.
	 */
	static int dishes_count = 0; // all dishes count.
	
	/**
	 * Bundles an accepted socket with its streams for handing to WirelessThread.
	 */
	public static class ServerSocketStruct {
		public Socket s = null;
		public OutputStream ops = null;
		public InputStream ips = null;
		public ServerSocketStruct(Socket s,OutputStream ops,InputStream ips) {
			this.s = s;
			this.ops = ops;
			this.ips = ips;
		}
	}
	
	
	/**
	 * The constructor starts the reader, the writer and the keepalive, so creating the object is
	 * enough; false is returned only if it throws IOException.
	 */
	public static boolean startWirelessClient(ServerSocketStruct sock) {
		try {
			new WirelessThread(sock);
			return true;
		} catch (IOException e) {
			_Utils.PrintStackTrace(e);
		}
		return false;
	}
	
}
