/*
 * Turns order dishes into kitchen print jobs and moves them between terminals over a small framed
 * TCP protocol or an HTTP post. print_order_task groups dishes through pushDisheMenu, printTask
 * turns each group into PrintOrderTask batches per configured printer, and sendOrder sends every
 * batch once per ticket title, logs it and hands it to an IPrinterDevice, with results coming back
 * through PrintCallback. A process can host the listener (startServer, ServerThread, ProcessData)
 * or run a single-slot Client that pushes one JSON task at a time and waits for the matching
 * acknowledgement. Static state shared across threads is guarded by ServLock for the server and
 * client singletons, serilock for the task serial and _print_lock for printing.
 */
package cn.evvoto.server;

import cn.evvoto.appdata.IPrinterDevice;
import cn.evvoto.appdata.Setting;
import cn.evvoto.cateringsaas_tablet.BaseActivity;
import cn.evvoto.cateringsaas_tablet.FMApplication;
import cn.evvoto.cateringsaas_tablet.MainActivity;
import cn.evvoto.cateringsaas_tablet.Preference;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.device.TableItem;
import cn.evvoto.media.SoundMgr;
import cn.evvoto.utils._Utils;

import com.welderen.InOut.FileInOut;
import com.welderen.data.caDataRegular;
import com.welderen.data.caRegularResult;
import com.welderen.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class KitchenServer extends ServerSocket {
	
	/**
	 * Option codes carried in a dish's pr_option and a payload's option field; the shown code
	 * compares them with == rather than testing bits.
	 */
	final public static int DISHES_ADD = 1;
	final public static int DISHES_REM = 2;
	final public static int DISHES_CHANGEDESK = 4;
	final public static int DISHES_COMMAND = 8;

	/**
	 * Guards currentserial so serial reads and increments from different threads don't interleave.
	 */
	static Object serilock = new Object();
	
	public static interface OnStateCallBack
	{
		void onResult(boolean success, int errcode);
	}

	static boolean server = false;

	/**
	 * Live connection handlers; added in listen and removed by each handler when its run ends,
	 * both under ServLock.
	 */
	List<ServerThread> __servthread = new LinkedList<ServerThread>();
	/**
	 * Non-null while the listener thread is active; cleared by that thread when listen returns.
	 */
	public static KitchenServer __server = null;
	public static Client __client = null;
	static Object ServLock = new Object();

	public static boolean isServerRunning()
	{
		return __server != null;
	}

	static int currentserial = 0;
	
	/**
	 * Returns the serial last handed out without advancing it, so a resend can reuse the same
	 * number.
	 */
	public static int getTaskSerial() {
		synchronized (serilock) {
			return currentserial;
		}
	}
	
	/**
	 * Pre-increments, so the first call returns 1 and each later call returns one more.
	 */
	public static int getNextTaskSerial() {
		synchronized (serilock) {
			return ++currentserial;
		}
	}
	
	/**
	 * Marks every item as printed once more and persists the new count under its tagid; reached
	 * through PrintTask.flush after a successful print.
	 */
	public static void flush_dishmenu(List<TableItem> items)
	{
		for (int i = 0; i < items.size(); i++) {
            TableItem item = items.get(i);
            item.print_count++;
            LocalCacher.update_print_count(item.tagid, item.print_count);
		}
	}
	
	/**
	 * Prints added dishes and removed dishes as two separate batches and reports failures as bits:
	 * 1 when the added batch returns false, 2 when the removed batch does, so 3 means both. Dishes
	 * whose pr_option is neither value are ignored.
	 */
	public static int print_order_task(BaseActivity activity, String deskname, long orderid, ArrayList<JSONObject> dishlist, String[] names)
	{
		int newbatch = 1;
		int oldbatch = 2;
		int res = 0x0;
		// first initialize group
		// this is for new_dish to group
		Map<String, List<TableItem>> new_dishmenu = new HashMap<String, List<TableItem>>();

		// process all dishes
		for (int i = 0; i < dishlist.size(); i++) {
			JSONObject dish = dishlist.get(i);
			if (dish.optInt("pr_option") == DISHES_ADD) // is new dish
				pushDisheMenu(new_dishmenu, dish, DISHES_ADD);
		}

		boolean rst = printTask(deskname, orderid, new_dishmenu, DISHES_ADD, activity.getPrintCallbackPatch(), names);
		if (rst == false)
			res |= newbatch;
		// The same map is reused for the removed batch, so it must be emptied first or the added
		// dishes would be printed again as removals.
		new_dishmenu.clear();
		for (int i = 0; i < dishlist.size(); i++) {
			JSONObject dish = dishlist.get(i);
			if (dish.optInt("pr_option") == DISHES_REM)
				pushDisheMenu(new_dishmenu, dish, DISHES_REM);
		}

		rst = printTask(deskname, orderid, new_dishmenu, DISHES_REM, activity.getPrintCallbackPatch(), names);
		if (rst == false)
			res |= oldbatch;

		return res;
	}
	
	/**
	 * Maps each dish group to the printers configured for it in preferences, builds PrintOrderTask
	 * batches and sends them. Any exception while building reports -2 with no task through cb and
	 * returns false; otherwise the result of sendOrder is returned.
	 */
	public static boolean printTask(String deskname, long orderid, Map<String, List<TableItem>> dishmenu, int optype, PrintCallback cb, String[] names)
	{
		// mall is read for cname in every payload, so a null mall throws and ends in the -2 path.
		JSONObject mall = LocalCacher.getCurrentMall();
		JSONObject order = LocalCacher.getOrder(orderid + "");
		String datetime = CheckSumFactory.getDateTime();
		boolean print_consumer = Setting.isPrintConsumer();
		boolean strip_info = Setting.isStripPrintInfo();
		// Groups are keyed by category unless the order_by_business preference switches them to
		// business; this must match the key pushDisheMenu used to build dishmenu.
		String key_type = "category";
		if (Preference.getBool("order_by_business"))
			key_type = "business";

		Map<String, PrintOrderTask> printtask_list = new HashMap<String, PrintOrderTask>();
		try {
			//printer is alloced in printerlist
			for (Map.Entry<String, List<TableItem>> entry : dishmenu.entrySet()) {
				String key = entry.getKey();
				List<TableItem> lti = entry.getValue();
				// The preference holds a semicolon-separated printer list stored under the key
				// type, an underscore and the group key; a missing or empty value, or an empty
				// group, means nothing is printed for that group.
				String printer_names = Preference.getString(key_type + "_" + key);
				if (printer_names == null || printer_names.length() == 0 || lti.size() == 0)
					continue;
				String[] arrprinter_names = printer_names.split(";");
				for (String printer_name : arrprinter_names) {
					// Global defaults, reread for each printer because a printer entry with ext
					// set may switch them on below; a printer entry can only turn merge or alone
					// on, never off.
					boolean merge = Setting.isMergeByTerminal();
					boolean alone = Setting.isAlonePrint();
					if (printer_name.equals(""))
						continue;
					// This literal name marks a group as not printed, so it is skipped like an
					// empty name.
					if (printer_name.equals("不打印"))
						continue;
					JSONObject printer_obj = IPrinterDevice.getPrinterObject(printer_name);
					String[] pnames = names;
					if (printer_obj != null && printer_obj.optInt("ext") != 0) {
						if (printer_obj.optInt("merge") != 0) {
							merge = true;
						}

						if (printer_obj.optInt("alone") != 0) {
							alone = true;
						}
						
						// A non-zero num sets how many titled copies this printer gets: caller
						// names fill the first slots and the rest get generated titles containing
						// the index. Example: num 3 with one name gives names[0] plus generated
						// titles for indexes 1 and 2.
						int num = printer_obj.optInt("num");
						if (num != 0)
						{
							pnames = new String[num];
							for (int n = 0; n < num; n++) {
								if (names != null && n < names.length)
									pnames[n] = names[n];
								else
									pnames[n] = "第" + n + "联";
							}
							
						}
					}

					// The batch key is the group key, or the printer name when merging, so merged
					// groups for one printer share a single batch; titles come from whichever
					// printer first created the entry.
					key = entry.getKey();
					if (key == null)
						key = "";
					if (merge)
						key = printer_name;

					PrintOrderTask ppt = null;
					if (printtask_list.containsKey(key)) ppt = printtask_list.get(key);
					if (ppt == null) {
						ppt = new PrintOrderTask();
						ppt.setTitles(pnames);
						printtask_list.put(key, ppt);
					}

					// Alone mode without merging: one task per dish, each with its own leading
					// rows and a single-item list.
					if (!merge && alone) {
						for (TableItem ti : lti) {
							JSONObject mobj = new JSONObject();
							PrintTask task = new PrintTask(key);
							ppt.add(task);

							task.host = printer_name;
							task.items = new ArrayList<TableItem>();
							task.items.add(ti);
							JSONArray dataobj = new JSONArray();
							// Optional leading rows, a strip marker and a header showing the
							// order's consumer count, are built as TableItems so they serialize
							// like dish rows; the header needs the order to be found.
							if (strip_info) {
								String[] strips = new String[] { "$STRIP", "", "" };
								TableItem strip_item = new TableItem(strips);
								dataobj.put(strip_item.getJson());
							}

							if (print_consumer && order != null) {
								String[] header = new String[] { "$HEADER", "人数:" + order.optInt("consumer"), "" };
								TableItem header_item = new TableItem(header);
								dataobj.put(header_item.getJson());
							}
							dataobj.put(ti.getJson());
							mobj.put("type", 1);
							mobj.put("option", optype);
							mobj.put("deskname", deskname);
							mobj.put("newdeskname", "");
							mobj.put("orderid", orderid);
							mobj.put("date", datetime);
							mobj.put("key", key);
							mobj.put("cname", mall.optString("cname"));
							mobj.put("data", dataobj);
							task.data = mobj;
						}
					} else {
						// Default mode: one task per group and printer holding the group's whole
						// list; items aliases the list from dishmenu, so sorting it later reorders
						// that list in place.
						if (!merge) {
							PrintTask task = new PrintTask(key);
							ppt.add(task);
							task.host = printer_name;
							task.items = lti;
							JSONObject mobj = new JSONObject();
							mobj.put("type", 1);
							mobj.put("option", optype);
							mobj.put("deskname", deskname);
							mobj.put("newdeskname", "");
							mobj.put("orderid", orderid);
							mobj.put("date", datetime);
							mobj.put("cname", mall.optString("cname"));
							mobj.put("key", key);
							
							JSONArray dataobj = new JSONArray();
							if (strip_info) {
								String[] strips = new String[] { "$STRIP", "", "" };
								TableItem strip_item = new TableItem(strips);
								dataobj.put(strip_item.getJson());
							}

							if (print_consumer && order != null) {
								String[] header = new String[] { "$HEADER", "人数:" + order.optInt("consumer"), "" };
								TableItem header_item = new TableItem(header);
								dataobj.put(header_item.getJson());
							}
							
							// dataobj is attached before the dishes are appended; the array is
							// held by reference, so the later puts still end up in the payload.
							mobj.put("data", dataobj);
							task.data = mobj;
							
							for (TableItem ti : lti) {
								dataobj.put(ti.getJson());
							}
						} else {
							PrintTask task = null;
							JSONObject mobj = null;
							JSONArray dataobj = null;
							// Merged mode keeps one task per printer: on first use data is cleared
							// so the null check below builds the payload, and later groups reuse
							// the first task.
							if (ppt.size() == 0) {
								task = new PrintTask(key);
								task.host = printer_name;
								ppt.add(task);
								task.data = null;
							} else
								task = ppt.peekFirst();

							mobj = task.data;
							if (mobj == null) {
								mobj = new JSONObject();
								mobj.put("type", 1);
								mobj.put("option", optype);
								mobj.put("deskname", deskname);
								mobj.put("newdeskname", "");
								mobj.put("orderid", orderid);
								mobj.put("date", datetime);
								// Merged payloads carry an empty key since they can span several
								// groups.
								mobj.put("key", "");
								mobj.put("cname", mall.optString("cname"));
								task.data = mobj;
							}

							// The data array and its leading rows are created only once per merged
							// task, so later groups add just their dishes after the earlier ones.
							dataobj = mobj.optJSONArray("data");
							if (dataobj == null) {
								dataobj = new JSONArray();
								if (strip_info) {
									String[] strips = new String[] { "$STRIP", "", "" };
									TableItem strip_item = new TableItem(strips);
									dataobj.put(strip_item.getJson());
								}

								if (print_consumer && order != null) {
									String[] header = new String[] { "$HEADER", "人数:" + order.optInt("consumer"), "" };
									TableItem header_item = new TableItem(header);
									dataobj.put(header_item.getJson());
								}
								mobj.put("data", dataobj);
							}

							for (TableItem ti : lti) {
								task.items.add(ti);
								dataobj.put(ti.getJson());
							}
						}
					}
				}
			}
			return sendOrder(printtask_list, cb);
		} catch (Exception e) {
			cb.onResult("", "", null, -2);
			return false;
		}
	}
	
	/**
	 * Sends every task of every batch once per title: the task is cloned, tagged with the title,
	 * logged to get its id, bound to cb and handed to the printer named by host. A refused
	 * hand-off reports -2 and an unknown printer -3; the method itself always returns true.
	 */
	static boolean sendOrder(Map<String, PrintOrderTask> printtask_list, PrintCallback cb)
	{
		for (Map.Entry<String, PrintOrderTask> entry : printtask_list.entrySet()) {
			String key = entry.getKey();
			PrintOrderTask ppt = entry.getValue();
			for (String title : ppt.titles) {
				for (PrintTask task : ppt) {
					// clone_task copies references, so the clone shares data and items with the
					// original and the title key is overwritten on each pass.
					PrintTask ctask = task.clone_task();
					ctask.title = title;
					try {
						if (ctask.data != null)
							ctask.data.put("title", title);
					} catch (Exception e) {
					}
					// Sorts the shared items list in place by category.
					ctask.sort_items();
					String host = ctask.host;
					// Empty and skip-marked hosts are dropped here as well, before any log row is
					// written.
					if (host.equals("") || host.equals("不打印"))
						continue;
					
					IPrinterDevice printer = IPrinterDevice.getPrinterDevice(host);
					// The log row id is kept so setErrCode can record the result on that row
					// later.
					ctask.id = LocalCacher.addPrintlog(1, title, ctask.data.optString("deskname"), host, ctask.data.toString(), 80);
					ctask.prepare2Print(cb);
					if (printer != null) {
						if (!printer.printToKitchen(ctask, key))
							ctask.cb.onResult(key, host, ctask, -2);
					} else {
						ctask.cb.onResult(key, host, ctask, -3);
					}		
				}
			}
		}
		
		return true;
	}
	
	/**
	 * A batch of print tasks sharing one title list; sendOrder prints each task once per title.
	 */
	static class PrintOrderTask extends LinkedList<PrintTask>
	{
		public String[] titles = null;
		
		public PrintOrderTask() {
			
		}
		public void setTitles(String[] titles)
		{
			this.titles = titles;
		}
		
		public List<PrintTask> getList() {
			return this;
		}
	}

	/**
	 * One print job: data is the JSON payload, items the TableItems it covers, host the printer
	 * name and id the print-log row.
	 */
	public static class PrintTask {
		public long id = 0;
		public String name;
		public JSONObject data;
		public String host;
		public int errCode = 0;
		public boolean result = false;
		public String title = "";

		public List<TableItem> items;
		
		public PrintCallback cb;
		/**
		 * A null type becomes an empty name; data and items start empty rather than null so
		 * callers can append without checks.
		 */
		public PrintTask(String type) {
			name = type;
			if (name == null)
				name = "";
			data = new JSONObject();
			items = new LinkedList<TableItem>();
		}

		/**
		 * Must run before the task reaches a printer, since the result paths call back through cb.
		 */
		public void prepare2Print(PrintCallback cb) {
			this.cb = cb;
			cb.allocTask(this);
		}

		public void flush() {
			flush_dishmenu(items);
		}
		
		public void sort_items() {
			Collections.sort(items, new Comparator<TableItem>() {
				public int compare(TableItem item1, TableItem item2) {  
					return item1.getCategory().compareTo(item2.getCategory());  
				}  
			});
		}
		
		public int getErrCode() {
			return this.errCode;
		}
		
		/**
		 * Also writes the code to the print-log row named by id, so id must be set first.
		 */
		public void setErrCode(int err)
		{
			errCode = err;
			LocalCacher.update_print_result(id, errCode);
		}
	
		public boolean isSucceed()
		{
			return this.result;
		}

		public PrintTask clone_task() {
			PrintTask task = new PrintTask(this.name);
			task.data = this.data;
			task.items = this.items;
			task.host = this.host;
			task.errCode = this.errCode;
			task.result = this.result;
			task.title = this.title;
			task.id = this.id;
			
			return task;
		}
	}
	
	/**
	 * Receives print outcomes; subclasses implement allocTask, which prepare2Print calls to
	 * register each task.
	 */
	public abstract static class PrintCallback
	{
		public abstract void allocTask(PrintTask task);
		
		/**
		 * Records the code on the task and, only for code 0, flushes it, raising the print count
		 * of each covered item. Callers pass a null task for build failures, which records
		 * nothing.
		 */
		public void onResult(String name, String host, PrintTask task, int errcode)
		{
			if (task != null) {
				task.setErrCode(errcode);
			}
			
			if (errcode == 0 && task != null) {
				task.flush();
			}
			
			
		}
	}

	/**
	 * Port shared by the listener and by Client when it connects.
	 */
	static int serverPort = 10188;

	public KitchenServer() throws IOException {
		super(serverPort);
		
	}

	/**
	 * Frames written by this code start with bytes 0xFF 0xFA, put an int at offset 2 and the
	 * payload length at offset 6, and carry JSON after the 10-byte header; get reads those two
	 * ints back as c and l.
	 */
	static String regularExp = "[FFFA]{c:LEBB}<len:4>{l:LEBB}<len:4>*<len:l>";
	/**
	 * Serializes calls into the kitchen printer across handler threads in ProcessTask.
	 */
	static final Object _print_lock = new Object();

	/**
	 * Accumulates bytes from a stream and cuts complete frames out of them.
	 */
	public static class ProtocolReader {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream(0);
		public ProtocolReader() {
			
		}

		/**
		 * Only reports whether a header's worth of bytes (10) is buffered; a full frame is not
		 * guaranteed, so get may still return null.
		 */
		public boolean parse(byte[] buffer, int readed) {
			bytestream.write(buffer, 0, readed);
			
			int blen = bytestream.size();
			if (blen < 10)
				return false;
			return true;
		}

		public int size() {
			return bytestream.size();
		}
		
		/**
		 * Drains the buffer, matches one frame and puts back the bytes after it so the next call
		 * sees the rest. With no match the whole buffer is restored to wait for more input. The
		 * JSON starts after the 10-byte header and gets cmd from the header; if it fails to parse,
		 * the matched frame is dropped and null returned.
		 */
		public JSONObject get(final String exp) {
			int cmd = 0;
			int len = 0;
			byte[] buffer = bytestream.toByteArray();
			bytestream.reset();
			caRegularResult regResult = new caRegularResult();
			if (caDataRegular.RegularMatch(regResult, buffer, 0, buffer.length, exp)) {
				int pos = regResult.getRegularPosition();
				int len1 = regResult.getRegularLength() - regResult.getRegularPosition();
				byte[] buf = new byte[len1];
				System.arraycopy(buffer, pos, buf, 0, len1);
				bytestream.write(buffer, pos + len1, buffer.length - (pos + len1));
				len = regResult.getValue('l');
				cmd = regResult.getValue('c');
				try {
					JSONObject json = new JSONObject();
					if (len > 0) {
						json = new JSONObject(new String(buf, 10, len));
					}

					json.put("cmd", cmd);
					return json;
				} catch (Exception e) {
					_Utils.PrintStackTrace(e);
				}
			} else {
				bytestream.write(buffer, 0, buffer.length);
			}

			return null;
		}
	}

	/**
	 * Single-slot sender: one task is in flight at a time and is cleared only when the receiver
	 * acknowledges its serial.
	 */
	public static class Client {
		JSONObject currenttask = null;
		Object locks = new Object();
		ProtocolReader protocol = new ProtocolReader();
		boolean bQuit = false;

		public Client() {

		}
		
		/**
		 * Returns false while a previous task is still unacknowledged; otherwise stores it and
		 * wakes work.
		 */
		public boolean sendTask(JSONObject task) {
			synchronized (locks) {
				if (currenttask != null)
					return false;
				currenttask = task;
				locks.notifyAll();
			}
			return true;
		}

		private Socket socket = null;
		private InputStream reader = null;
		private OutputStream writer = null;

		/**
		 * Runs on its own thread until quit or an error: connects to host on serverPort, waits for
		 * a task, writes it as a frame and reads until an acknowledgement whose header int equals
		 * the task's serial. Streams and socket are closed when it returns.
		 */
		public void work(String host) {
			try {
				int serial = 0;
				socket = new Socket(host, serverPort);
				reader = socket.getInputStream();
				writer = socket.getOutputStream();
				do {
					synchronized (locks) {
						// The loop guards against spurious wakeups, and bQuit is rechecked so
						// sendQuit ends the wait.
						while (!bQuit && currenttask == null) {
							locks.wait();
							if (bQuit)
								break;
						}
						if (currenttask != null)
							serial = currenttask.optInt("serial");
					}

					if (bQuit)
						break;

					byte[] dat = currenttask.toString().getBytes();
					// Header bytes 2 to 5 are left zero; the receiver takes the serial from the
					// JSON instead.
					byte[] buf = new byte[dat.length + 10];
					buf[0] = (byte) 0xFF;
					buf[1] = (byte) 0xFA;
					FileInOut.int2byteArrayLE(buf, 6, dat.length);
					System.arraycopy(dat, 0, buf, 10, dat.length);
					writer.write(buf);

					int readed = 0;
					do {
						byte[] buffer = new byte[1024 * 4];
						readed = reader.read(buffer);
						if (readed <= 0)
							break;
						if (protocol.parse(buffer, readed)) {
							// parse success
							JSONObject obj = protocol.get(regularExp);
							if (obj == null)
								continue;
							// Frames carrying another serial are ignored and reading continues.
							if (obj.optInt("cmd") == serial) {
								synchronized (locks) {
									currenttask = null;
								}

								SoundMgr.send_succ();
								break;
							}
						} else {
							// Caps buffered partial data at 1 MiB; closing the socket ends the
							// connection and with it this worker.
							if (protocol.size() > 1024 * 1024) {
								// buffer is too big , force close;
								socket.close(); // this will cause, socket.read return -1(connection closed)
							}
						}
					} while (true);
				} while (true);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (writer != null)
						writer.close();
					if (reader != null)
						reader.close();

					if (socket != null)
						socket.close();
				} catch (Exception e) {
				}
			}
		}

		/**
		 * Sets the quit flag and wakes a waiting work; closing the socket also interrupts a
		 * blocked read.
		 */
		public void sendQuit() {
			try {
				synchronized (locks) {
					bQuit = true;
					locks.notifyAll();
				}

				if (socket != null)
					socket.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Handles one accepted connection on its own thread; the constructor starts the thread once
	 * the streams are set.
	 */
	class ServerThread extends Thread {
		private final Socket socket;
		private final InputStream in;
		private final OutputStream out;
		ProtocolReader protocol = new ProtocolReader();
		int lastSerial = 0;

		public ServerThread(Socket clientSocket) throws IOException {
			socket = clientSocket;
			in = socket.getInputStream();
			out = socket.getOutputStream();
			
			start();
		}

		public void sendQuit() {
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception e) {
					_Utils.PrintStackTrace(e);
				}
			}
		}
		
		@Override
		public void run() {
			try {
				do {
					byte[] buf = new byte[1024 * 4];
					int readed = 0;
					readed = in.read(buf);
					if (readed <= 0)
						break;
					if (protocol.parse(buf, readed)) {
						JSONObject obj = protocol.get(regularExp);
						// Drains every complete frame already buffered before reading again.
						while (obj != null) {
							int chk = obj.optInt("serial");
							if (lastSerial != chk) {
								ProcessData(obj);
								lastSerial = chk;
							}

							// Acknowledgement frame: header only, serial at offset 2 and length 0
							// at offset 6, which is what Client.work compares.
							byte[] dat = new byte[10];
							dat[0] = (byte) 0xFF;
							dat[1] = (byte) 0xFA;
							FileInOut.int2byteArrayLE(dat, 2, chk);
							FileInOut.int2byteArrayLE(dat, 6, 0);
							out.write(dat);
							obj = protocol.get(regularExp);
						}
					}
				} while (true);
			} catch (Exception e) {
				_Utils.PrintStackTrace(e);
			} finally {
				try {
					if (in != null)
						in.close();
					if (socket != null)
						socket.close();
				} catch (Exception e) {
				}
			}

			synchronized (ServLock) {
				__servthread.remove(this);
			}
			super.run();
		}
	}

	/**
	 * Accepts connections until serverStop is set or accept fails; sendQuit closes the socket,
	 * which makes accept throw and ends the loop. The server socket is closed on the way out.
	 */
	public void listen() {
		try {
			while (serverStop == false) {
				Socket socket = accept();
				synchronized (ServLock) {
					// Created under ServLock, so the handler cannot remove itself from the list
					// before it has been added.
					ServerThread st = new ServerThread(socket);
					__servthread.add(st);
				}
			}
		} catch (Exception e) {
			_Utils.PrintStackTrace(e);
		} finally {
			try {
				close();
			} catch (Exception e) {
				_Utils.PrintStackTrace(e);
			}
		}
	}
	
	public static boolean serverStop = false;
	/**
	 * Closes the listening socket and every live handler socket; errors are swallowed.
	 */
	private void sendQuit() {
		try {
			if (__server != null)
				__server.close();
			serverStop = true;
			for (ServerThread st : __servthread) {
				st.sendQuit();
			}
			__server = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Binding and listening happen on a new thread, so this always returns false and the outcome
	 * arrives through callback: (true, 0) once the port is bound, (false, -2) if creating the
	 * server fails, (false, -1) if one is already running.
	 */
	public static boolean startServer(final OnStateCallBack callback) {
		synchronized (ServLock) {
			if (__server == null) {
				serverStop = false;
				new Thread() {
					@Override
					public void run() {
						if (__server == null) {
							try {
								__server = new KitchenServer();
								if (callback != null)
									callback.onResult(true, 0);
								// Publishes this device's IP through Synchronizer before blocking
								// in listen.
								Synchronizer.updateIp(FMApplication.getLocalIp());
								__server.listen();
								// listen only returns after the server stops, so the singleton is
								// cleared here to allow a restart.
								synchronized (ServLock) {
									__server = null;
								}
							} catch (Exception e) {
								_Utils.PrintStackTrace(e);
								if (callback != null)
									callback.onResult(false, -2);
							}
						} else {
							if (callback != null)
								callback.onResult(false, -1);
						}
						
						super.run();
					}
				}.start();
			} else {
				if (callback != null)
					callback.onResult(false, -1);
			} 
				
			return false;
		}

	}

	/**
	 * Stops the listener and its handlers, then clears the published IP on a background thread.
	 */
	public static void stopServer() {
		synchronized (ServLock) {
			if (__server != null)
				__server.sendQuit();
		}
		new Thread() {
			@Override
			public void run() {
				Synchronizer.updateIp("");
				super.run();
			}
		}.start();
	}

	//some operation is only for server
	static public boolean ProcessTask(JSONObject root, String printer, boolean synch, IPrinterDevice.TickPrinterServer iprinter) {
		// Rebuilds TableItems from a received payload's data rows (text, width, align, category)
		// and prints them through iprinter; rows that aren't objects are skipped.
		List<TableItem> dishes = new LinkedList<TableItem>();
		int optype = root.optInt("option", 0);
		String deskname = root.optString("deskname");
		String newdeskname = root.optString("newdeskname");
		long orderid = Utils.getLongValue(root.optString("orderid"));
		String datetime = root.optString("date");
		String key = root.optString("key");
		String cname = root.optString("cname");

		JSONArray data = root.optJSONArray("data");

		if (data != null) {
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = data.optJSONObject(i);
				if (obj == null)
					continue;
				TableItem item = new TableItem();
				JSONArray dat = obj.optJSONArray("text");
				if (dat != null) {
					String[] text = new String[dat.length()];
					for (int k = 0; k < dat.length(); k++) {
						text[k] = dat.optString(k);
					}

					item.setText(text);
				}

				dat = obj.optJSONArray("width");
				if (dat != null) {
					int[] widths = new int[dat.length()];
					for (int k = 0; k < dat.length(); k++) {
						widths[k] = dat.optInt(k);
					}

					item.setWidth(widths);
				}

				dat = obj.optJSONArray("align");
				if (dat != null) {
					int[] align = new int[dat.length()];
					for (int k = 0; k < dat.length(); k++) {
						align[k] = dat.optInt(k);
					}

					item.setAlign(align);
				}

				item.setCategory(obj.optString("category"));
				dishes.add(item);
			}
		}

		
		// When synch is true, orders are synchronized before printing.
		if (synch)
			MainActivity.synchronizeOrders(FMApplication.getApplication());
		boolean res = false;
		// Only one print runs at a time across all handler threads.
		synchronized (_print_lock) {
			res = iprinter.printToKitchen(cname, printer, orderid, deskname, newdeskname,
					datetime, key, optype, dishes);
		}
		
		return res;
		
	}
	
	/**
	 * Dispatches a received payload by type: 1 prints it, passing the payload's title as the
	 * printer argument, and 2 is a group whose data entries are dispatched one by one; other types
	 * only play the sound.
	 */
	static public void ProcessData(JSONObject root) {
		
		int cmd = root.optInt("type");
		// The sound plays for every payload, including each member of a group.
		SoundMgr.print_orders();
		
		if (cmd == 1) {
			ProcessTask(root, root.optString("title"), true, new IPrinterDevice.TickPrinterServer() {
				
				@Override
				public boolean printToKitchen(String cname, String printer, long orderid,
						String deskname, String newdeskname, String datetime,
						String key, int optype, List<TableItem> dishes) {
					return PrinterServer.printToKitchen(cname, printer, orderid, deskname, newdeskname, datetime, key, optype, dishes);
				}
			});
		} else if (cmd == 2) {
			//group
			ProcessGroup(root);
		}
	}

	/**
	 * Recursing through ProcessData lets a group contain further groups.
	 */
	static void ProcessGroup(JSONObject root) {
		int cmd = root.optInt("type");
		if (cmd == 2) {
			JSONArray array = root.optJSONArray("data");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					KitchenServer.ProcessData(obj);
				}
			}
		}
	}

	/**
	 * Posts the task as the content parameter to port 8086 of host on a new thread and returns
	 * true at once; the callback gets 0 when the reply echoes the task's serial, 1 for a reply
	 * with another serial, and -1 when there is no reply. An empty host reports -3 before any
	 * thread starts.
	 */
	public static boolean sendWebTask(final String host, final JSONObject task, final PrintTask ppt) {
		if (host == null || host.length() <= 0) {
			ppt.cb.onResult(ppt.name, host, ppt, -3);
			return false;
		}
		
		final com.welderen.client.Client.caParameterSet cps = new com.welderen.client.Client.caParameterSet();
		cps.put("content", task.toString());
		
		new Thread(){
			@Override
			public void run() {
				JSONObject res = Server.postHttp(host + ":8086/print.x", cps, 15000);
				if (res != null) {
					// The different defaults keep a reply and a task that both lack serial from
					// matching.
					if (res.optInt("serial", 0) == task.optInt("serial", -1)) {
						ppt.cb.onResult(ppt.name, host, ppt, 0);
					} else {
						ppt.cb.onResult(ppt.name, host, ppt, 1);
					}
				} else {
					ppt.cb.onResult(ppt.name, host, ppt, -1);
				}
				super.run();
			}
		}.start();
		
		return true;
	}

	/**
	 * Stamps the task with a serial and sends it; bchk reuses the current serial for a resend,
	 * otherwise a new one is drawn. Only hosts starting with http in any case are sent, via
	 * sendWebTask; any other host reports -2 and an empty host -3.
	 */
	public static boolean sendTask(String host, JSONObject task, PrintTask ppt, boolean bchk) {

		int serial = 0;
		if (bchk)
			serial = getTaskSerial();
		else
			serial = getNextTaskSerial();
		// The serial is drawn before this check, so an empty host still uses up a new serial when
		// bchk is false.
		if (host == null || host.length() <= 0) {
			ppt.cb.onResult(ppt.name, host, ppt, -3);
			return false;
		}
		try {
			task.put("serial", serial);
			if (host.toUpperCase().startsWith("HTTP")) {
				return sendWebTask(host, task, ppt);
			}

			ppt.cb.onResult(ppt.name, host, ppt, -2);
			return false;
			
		} catch (Exception e) {
			ppt.cb.onResult(ppt.name, host, ppt, -2);
			_Utils.PrintStackTrace(e);
		}

		return false;
	}

	public static boolean isConnectServer() {
		synchronized (ServLock) {
			if (__client != null)
				return true;
		}
		
		return false;
	}	
	
	/**
	 * Starts the single client: reports (false, -1) if one exists, otherwise (true, 0) right away
	 * before connecting, and (false, -2) once work returns for any reason, after the singleton is
	 * cleared.
	 */
	public static void startClient(final String host, final OnStateCallBack callback) {
		synchronized (ServLock) {
			if (__client != null)
			{
				if (callback != null)
					callback.onResult(false, -1);
				return;
			}
				
			
			// Assigned under ServLock before the thread starts, so a second call sees it at once.
			__client = new Client();
			new Thread() {
				@Override
				public void run() {
					if (callback != null)
						callback.onResult(true, 0);
					
					__client.work(host);
					synchronized (ServLock) {
						__client = null;
					}
					if (callback != null)
						callback.onResult(false, -2);
					
					super.run();
				}
			}.start();
		}
	}
	
	/**
	 * Asks a running client to quit; its thread then clears __client.
	 */
	public static void disconnectServer()
	{
		synchronized (ServLock) {
			if (__client != null)
				__client.sendQuit();
		}
	}
	
	/**
	 * Adds one order dish as a three-column TableItem (name, quantity with unit, price) under its
	 * category or business key. For an added dish the quantity is what is still outstanding: count
	 * minus complete, mycomplete and retreat, e.g. 5 − (2 + 0 + 1) = 2. Other types use count as
	 * is. Dishes with nothing left are skipped, though the group's list is still created.
	 */
	public static void pushDisheMenu(Map<String, List<TableItem>> disheMenu,
			JSONObject disheObj, int type) {
		String key_type = "category";
		if (Preference.getBool("order_by_business"))
			key_type = "business";
		
		String key = disheObj.optString(key_type, "");
		List<TableItem> dishList = disheMenu.get(key);
		if (dishList == null) {
			dishList = new LinkedList<TableItem>();
			disheMenu.put(key, dishList);
		}
		
		long tagid = Utils.getLongValue(disheObj.optString("checkcode"));
		String name = disheObj.optString("dishesname");
		String unit = disheObj.optString("unit");
		double count = 1;
		if (type == DISHES_ADD) {
			count = Utils.getDoubleValue(disheObj.optString("count"))
					- (Utils.getDoubleValue(disheObj.optString("complete")) + Utils
							.getDoubleValue(disheObj.optString("mycomplete")) + Utils
							.getDoubleValue(disheObj.optString("retreat")));
		} else {
			count = Utils.getDoubleValue(disheObj.optString("count"));
		}

		if (count > 0) {
			// A stored description for the dish tag is appended to the name in parentheses.
			String comment = LocalCacher.get_dish_description(tagid);
			if (comment == null)
				comment = "";
			if (comment.length() != 0)
				name = name + "(" + comment + ")";
			// The price column is single times quantity, e.g. 12.5 × 2 = 25.
			String[] dat = { name,
					CheckSumFactory.doubleToString(count) + " " + unit,
					CheckSumFactory.doubleToString(Utils.getDoubleValue(disheObj.optString("single")) * count) + " 元" };

			TableItem item = new TableItem();
			item.tagid = tagid;
			// Loads the stored print count so flush can increase it after a successful print.
			item.print_count = LocalCacher.get_print_count(item.tagid);
			item.setText(dat);
			item.setWidth(new int[] { 5, 3, 2 });
			item.setAlign(new int[] { 0, 0, 0 });
			item.setCategory(disheObj.optString("category", ""));

			dishList.add(item);
		}
	}
	
	/**
	 * Sends one instruction ticket per printer configured for any group in disheMenu, carrying the
	 * old and new desk names but no dish rows; the dishes only decide which printers get a ticket.
	 * The title is a fixed one, or the stored constant when optype is DISHES_CHANGEDESK.
	 */
	public static boolean printChangeDesk(long orderid, String deskname, String next_deskname,
			Map<String, List<TableItem>> disheMenu, int optype, PrintCallback cb) {
		JSONObject mall = LocalCacher.getCurrentMall();
		String datetime = CheckSumFactory.getDateTime();
		String key_type = "category";
		if (Preference.getBool("order_by_business"))
			key_type = "business";

		Map<String, PrintOrderTask> printtask_list = new HashMap<String, PrintOrderTask>();
		try {
			//printer is alloced in printerlist
			for (Map.Entry<String, List<TableItem>> entry : disheMenu.entrySet()) {
				String key = entry.getKey();
				List<TableItem> lti = entry.getValue();
				String printer_names = Preference.getString(key_type + "_" + key);
				if (printer_names == null || printer_names.length() == 0 || lti.size() == 0)
					continue;
				String[] arrprinter_names = printer_names.split(";");
				for (int i = 0; i < arrprinter_names.length; i++) {
					String printer_name = arrprinter_names[i];
					
					if (printer_name.equals(""))
						continue;
					if (printer_name.equals("不打印"))
						continue;

					if (key == null)
						key = "";

					PrintOrderTask ppt = null;
					// Keyed by printer name, so a printer shared by several groups gets a single
					// ticket.
					if (!printtask_list.containsKey(printer_name)) {
						ppt = new PrintOrderTask();
						String name = "指令单";
						if (optype == DISHES_CHANGEDESK)
							name = LocalCacher.getConstString("换台");
						ppt.setTitles(new String[] { name });
						
						printtask_list.put(printer_name, ppt);
						
						PrintTask task = new PrintTask(key);
						ppt.add(task);
						task.host = printer_name;
						JSONObject mobj = new JSONObject();
						JSONArray dataobj = new JSONArray();
						mobj.put("type", 1);
						mobj.put("option", optype);
						mobj.put("deskname", deskname);
						mobj.put("newdeskname", next_deskname);
						mobj.put("orderid", orderid);
						mobj.put("date", datetime);
						mobj.put("key", "");
						mobj.put("cname", mall.optString("cname"));
						task.data = mobj;
					}
				}
			}
			return sendOrder(printtask_list, cb);
		} catch (Exception e) {
			_Utils.PrintStackTrace(e);
			cb.onResult("", "", null, -2);
			return false;
		}
	}
}
