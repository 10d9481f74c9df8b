/*
 * Collects static helpers for a tablet point-of-sale app. They render barcodes and QR codes, open
 * a cash drawer through a broadcast, a serial port or bill printers, and build and send bill,
 * queue and kitchen print jobs. They also show numeric keypad dialogs and handle formatting, unit
 * conversion, files and bitmaps. The class keeps no mutable state: methods read configuration from
 * Setting and Preference and order data from LocalCacher each time they run. printOrder turns an
 * order's cached dish rows into TableItem lines plus a parallel JSON array, then hands both to
 * each configured printer on one background thread. The drawer path runs doOpenCashBox, then
 * openCashBox, then openCashOnHost (and from there openCashOnSerial) or openCashOnPrinter.
 */
package cn.evvoto.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.serialport.SerialPort;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.evvoto.appdata.IPrinterDevice;
import cn.evvoto.appdata.Setting;
import cn.evvoto.appdata.Util;
import cn.evvoto.cateringsaas_tablet.BaseActivity;
import cn.evvoto.cateringsaas_tablet.FMApplication;
import cn.evvoto.cateringsaas_tablet.MainActivity;
import cn.evvoto.cateringsaas_tablet.Preference;
import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.device.TableItem;
import cn.evvoto.server.KitchenServer;
import cn.evvoto.uicomponent.BitmapUtils;
import cn.evvoto.uicomponent.FMDialog;
import cn.evvoto.uicomponent.ProgressView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.welderen.cloud.Storage;
import com.welderen.cloud.StorageableObject;
import com.welderen.cloud.StoragedInfo;
import com.welderen.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only static members and constants live here, so every method can be called without an instance
 * and nothing is shared between calls except the external stores the methods read.
 */
public class _Utils {

	/**
	 * While this is false, PrintStackTrace prints nothing, so every exception routed through it
	 * leaves no trace; sendCommandToSerialPort calls printStackTrace directly and is not affected.
	 */
	public static final boolean IS_ENABLE_EXCEPTION_TRACE = false;
	/**
	 * Radius in kilometres that GetDistance multiplies its central angle by, which is why that
	 * method's result is in kilometres.
	 */
	private final static double EARTH_RADIUS = 6378.137D;
	/**
	 * Request codes for startActivityForResult; showImagePicker uses the first two, and results
	 * come back to the activity's onActivityResult under the same value.
	 */
	public static final int REQUESTCODE_PICKPIC_KITKAT = 1;
	public static final int REQUESTCODE_PICKPIC = 2;
	public static final int REQUESTCODE_TAKEPHOTO = 4;
	public static final int REQUESTCODE_IMAGE_EDITOR = 6; // for image_editor

	public static void PrintStackTrace(Exception e) {
		if (IS_ENABLE_EXCEPTION_TRACE) {
			e.printStackTrace();
		}
	}

	/**
	 * Accepts a number only when its Java string form is at most 11 characters and has no
	 * exponent. Float.toString switches to exponent form at 10^7 and above or below 10^-3, so
	 * 1.0E7f gives "1.0E7" and false, while 12345.678f gives "12345.678" and true. "NaN" and
	 * "Infinity" contain no 'e' and are short, so they return true.
	 */
	public static boolean isValidNumber(float number) {

		try {
			String string_number = "" + number;
			// The limit counts every character, including a minus sign and the decimal point.
			if (string_number.length() > 11)
				return false;

			if (string_number.toLowerCase().indexOf("e") != -1)
				return false;
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Same rule as the float overload, but Double.toString prints more digits: 0.1 + 0.2 becomes
	 * "0.30000000000000004", which is 19 characters long and returns false.
	 */
	public static boolean isValidNumber(double number) {

		try {
			String string_number = "" + number;
			if (string_number.length() > 11)
				return false;

			if (string_number.toLowerCase().indexOf("e") != -1)
				return false;
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Types 0 to 8 pick a linear barcode format and type 9 picks QR with the caller's height. Any
	 * other value also picks QR but forces height to equal width, so the code is square. Empty or
	 * null content and any encoder exception return null.
	 */
	public static Bitmap generateBitmap(String content, int type, int width, int height) {

		if (content == null || content.equals(""))
			return null;

		BarcodeFormat format = BarcodeFormat.QR_CODE;
		switch (type) {
		case 0:
			format = BarcodeFormat.UPC_A;
			break;
		case 1:
			format = BarcodeFormat.UPC_E;
			break;
		case 2:
			format = BarcodeFormat.EAN_13;
			break;
		case 3:
			format = BarcodeFormat.EAN_8;
			break;
		case 4:
			format = BarcodeFormat.CODE_39;
			break;
		case 5:
			format = BarcodeFormat.ITF;
			break;
		case 6:
			format = BarcodeFormat.CODABAR;
			break;
		case 7:
			format = BarcodeFormat.CODE_93;
			break;
		case 8:
			format = BarcodeFormat.CODE_128;
			break;
		case 9:
			format = BarcodeFormat.QR_CODE;
			break;
		default: {
			format = BarcodeFormat.QR_CODE;
			height = width;
		}
		}

		MultiFormatWriter writer = new MultiFormatWriter();
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// The GBK character set and the highest error-correction level are passed to every format;
		// formats that do not use a hint are still given it.
		hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "GBK");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

		try {
			BitMatrix matrix = writer.encode(content, format, width, height,
					hints);
			// The pixel buffer is row-major, so module (x, y) sits at index y * width + x; only
			// the requested width by height area of the matrix is read.
			int[] pixels = new int[width * height];

			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						// Set modules become 0x00000000 and clear ones 0xffffffff; RGB_565 has no
						// alpha, so these come out as black and white.
						pixels[y * width + x] = 0x00000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}

			// Offset 0 and stride width match the row-major layout filled above.
			return Bitmap.createBitmap(pixels, 0, width, width, height,
					Bitmap.Config.RGB_565);
		} catch (Exception e) {
			_Utils.PrintStackTrace(e);
			return null;
		}
	}

	/**
	 * Shows a ProgressView created with a 2000 timeout, puts it straight into its result state for
	 * success, and uses tip as the title; the view is not returned to the caller.
	 */
	public static void showSysTips(Activity act, boolean success, String tip) {

		ProgressView view = ProgressView.showWait(act, 2000);
		view.showResult(true, success);
		view.setTitleText(tip);
	}

	/**
	 * Drawer type 0 means no drawer and returns at once. Open option 1 asks first and opens only
	 * from the positive button, option 2 opens without asking, and any other option does nothing.
	 * The Activity overload below behaves identically, differing only in the host handed to
	 * Util.Question.
	 */
	public static void doOpenCashBox(Fragment frag) {

		if (Setting.getCashBoxType() == 0)
			return;

		switch (Setting.getCashBoxOpenOption()) {
		case 1: { // 弹窗提问是否开启

			// The negative button has a null listener, so declining only closes the dialog.
			Util.Question(frag, "提示", "是否开启钱箱?", "开启",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							_Utils.openCashBox();
						}

					}, "否", null, false);
		}
			break;

		case 2: { // 自动开启
			_Utils.openCashBox();
		}
			break;
		}

	}

	/**
	 * Activity-hosted twin of the Fragment overload above; the same type check and option switch
	 * apply.
	 */
	public static void doOpenCashBox(Activity parent) {

		if (Setting.getCashBoxType() == 0)
			return;

		switch (Setting.getCashBoxOpenOption()) {
		case 1: { // 弹窗提问是否开启

			Util.Question(parent, "提示", "是否开启钱箱?", "开启",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							_Utils.openCashBox();
						}

					}, "否", null, false);

		}
			break;

		case 2: { // 自动开启
			_Utils.openCashBox();
		}
			break;
		}
	}

	/**
	 * Dispatches on drawer type only and ignores the open option, so callers that want the
	 * confirmation prompt go through doOpenCashBox instead. Type 1 goes to the host, type 2 to
	 * printers, and other types do nothing.
	 */
	public static void openCashBox() {
		switch (Setting.getCashBoxType()) {
		case 0: // 不支持

			break;

		case 1: { // 主机

			openCashOnHost();
		}
			break;

		case 2: { // 打印机

			openCashOnPrinter();
		}
			break;

		}
	}

	/**
	 * Method 0 sends a broadcast whose action string comes from settings, using the application
	 * context, and method 1 writes to a serial port; other methods do nothing.
	 */
	public static void openCashOnHost() {

		switch (Setting.getCashBoxOpenMethod()) {
		case 0: { // 广播
			Intent intent = new Intent(Setting.getCashboxOpenBroadcast());
			FMApplication.getApplication().sendBroadcast(intent);
		}
			break;

		case 1: { // 串口

			openCashOnSerial();
		}
			break;

		}
	}

	/**
	 * Opens the port at the given device path and baud rate, writes the whole command and flushes,
	 * on the calling thread. The finally block closes the port whether or not the write succeeded,
	 * so a failed open or write never leaves it held. Errors are printed directly and are not
	 * filtered by IS_ENABLE_EXCEPTION_TRACE.
	 */
	public static void sendCommandToSerialPort(String serial, int baudrate, byte[] cmd) {

		SerialPort serialPort = null;

		try {
			
		    serialPort = new SerialPort(new File(serial), baudrate);
		    OutputStream outputStream = serialPort.getOutputStream();
		    outputStream.write(cmd);
		    outputStream.flush();
		    
		} catch (Exception e) {
		    e.printStackTrace();
		} finally {
		    if (serialPort != null) {
		        serialPort.close();
		    }
		}
	}

	/**
	 * Reads device path, command bytes and baud rate from settings on every call, so settings
	 * changes take effect on the next open.
	 */
	public static void openCashOnSerial() {

		String serial = Setting.getCashboxSerial();
		byte[] serialCmd = Setting.getCashboxOpenCmd();
		int baudrate = Setting.getCashboxBaudRate();
		
		sendCommandToSerialPort(serial, baudrate, serialCmd);
	}

	public static void openCashOnPrinter() {

		// The "cash_box" preference holds printer keys separated by semicolons; an empty or
		// missing value means no printer drawer is configured.
		String devices = Preference.getString("cash_box");
		if (TextUtils.isEmpty(devices))
			return;

		final String[] _items = devices.split(";");

		// The printers are driven one after another on a single background thread; keys that
		// IPrinterDevice cannot resolve are skipped, and the drawer number and the T1 and T2
		// values are read from settings inside the thread.
		Thread t = new Thread() {
			public void run() {

				for (int i = 0; i < _items.length; i++) {

					IPrinterDevice printer = IPrinterDevice
							.getPrinterDevice(_items[i]);
					if (printer == null)
						continue;

					printer.openCashBox(Setting.getCashBoxNo(),
							Setting.getCashBoxT1(), Setting.getCashBoxT2());
				}
			}
		};
		t.start();

	}

	/**
	 * Builds the bill lines for one cached order and prints them on every "bill_printer" device
	 * from a background thread. It returns silently for order id 0, a missing order, a missing
	 * menu list, missing mall data or no configured printer. When parent is non-null and no line
	 * was produced, it shows a dialog instead. pbk must be non-null because both callbacks forward
	 * to it.
	 */
	public static void printOrder(final Activity parent, final long orderid,
			final KitchenServer.PrintCallback pbk) {

		if (orderid == 0) {
			return;
		}

		// items and _jarray are kept parallel: every line is added to both, and group rollback
		// trims both back to kind_start. Their lengths therefore stay equal, so one index works
		// for both.
		final LinkedList<TableItem> items = new LinkedList<TableItem>();
		final JSONArray _jarray = new JSONArray();
		// cache order
		final JSONObject order = LocalCacher.getOrder("" + orderid);
		if (order == null)
			return;

		final String deskname = LocalCacher.getDeskName(order);
		final int consumer = order.optInt("consumer");
		final String date = order.optString("customtime");
		final String descr = order.optString("descr");

		// The "balance" field is passed to the printer as chargevalue; it is not recomputed from
		// the dish rows.
		final double chargevalue = Utils.getDoubleValue(order.optString("balance"));

		final boolean printByKind = Setting.isPrintOrderByKind();

		JSONArray data = null;
		// By-kind printing asks LocalCacher for the "category" variant. The grouping below opens a
		// new group whenever a row's category differs from the previous row's, so same-category
		// rows must arrive adjacent or the same header repeats.
		if (printByKind) {
			data = LocalCacher.getOrderMenuList(orderid, "category");
		} else {
			data = LocalCacher.getOrderMenuList(orderid);
		}

		if (data == null)
			return;

		// Merges rows that share name, dish id, gift flag and unit price. Example: two rows "Tea",
		// dish 12, not a gift, single 3 both give the key "Tea-12-false3.0". The second row's
		// count 1 and retreat 1 are added into the first row's count 2 and retreat 0, giving count
		// 3 and retreat 1, which prints as 2.
		if (Setting.isMegerSameGoods()) {

			Map<String, JSONObject> _map = new HashMap<String, JSONObject>();
			List<JSONObject> _array = new ArrayList<JSONObject>();

			for (int i = 0; i < data.length(); i++) {

				JSONObject _data = data.optJSONObject(i);
				if (_data == null)
					continue;

				// Bit 0 of flags marks a gift row; the same test is used in the main loop and in
				// calcOrderPrice.
				boolean is_gift = (_data.optInt("flags") & 1) == 1;
				// 使用菜品名称 编号 赠送标记 价格作为KEY保存

				String key = _data.optString("dishesname")
						+ "-"
						+ _data.optInt("dishes")
						+ "-"
						+ is_gift
						+ Utils.getDoubleValue(_data.optString("single"));

				// The first row seen for a key is kept and mutated in place; later rows with that
				// key only contribute their count and retreat and are then dropped.
				JSONObject _objct = _map.get(key);
				if (_objct == null) {
					_map.put(key, _data);
					_array.add(_data);
				} else {
					double _count = Utils.getDoubleValue(_data
							.optString("count"));
					double _original_count = Utils.getDoubleValue(_objct
							.optString("count"));

					double __count = _count + _original_count;

					double _retreat = Utils.getDoubleValue(_data
							.optString("retreat"));
					double _original_retreat = Utils.getDoubleValue(_objct
							.optString("retreat"));

					double __retreat = _retreat + _original_retreat;

					// Existing keys are removed before the sums are written back as numbers. Later
					// reads go through optString and getDoubleValue, so numeric values still
					// parse.
					while (_objct.has("count"))
						_objct.remove("count");

					while (_objct.has("retreat"))
						_objct.remove("retreat");

					try {
						_objct.put("count", __count);
						_objct.put("retreat", __retreat);
					} catch (Exception e) {
						_Utils.PrintStackTrace(e);
					}
				}
			}

			// The list is rebuilt from _array rather than the map, so the merged rows keep their
			// first-seen order.
			data = new JSONArray();
			for (int i = 0; i < _array.size(); i++)
				data.put(_array.get(i));
		}

		// __total and __total_no_gift are the current group's summed line totals and net counts,
		// __order_total covers every non-gift line in the order, and kind_start is the items index
		// of the current group's header.
		double __total = 0;
		double __total_no_gift = 0;
		double __order_total = 0;

		String last_kind = null;
		int kind_start = 0;
		boolean group_has_gift = false;

		for (int i = 0; i < data.length(); i++) {

			try {

				TableItem _item = new TableItem();

				JSONObject obj = data.optJSONObject(i);
				if (obj == null)
					continue;

				double count = Utils.getDoubleValue(obj.optString("count"));
				int dish = obj.optInt("dishes");
				String cateogry = obj.optString("category");
				double retreat = Utils.getDoubleValue(obj
						.optString("retreat"));
				double single = Utils.getDoubleValue(obj.optString("single"));
				boolean is_gift = (obj.optInt("flags") & 1) == 1;

				String unit = LocalCacher.getDishUnit(dish);

				// Net quantity is ordered minus retreated; count 3, retreat 1 and single 12 give
				// count 2 and total 24.
				count -= retreat;

				double total = count * single;

				if (!is_gift) {
					__total_no_gift += count;
				}

				// At a category change, the previous group is examined. If it has no gift, and
				// both its count sum and total are zero, it is rolled back, header included.
				// Otherwise a $TOTAL line with its subtotal is appended and the group accumulators
				// reset. A $KIND header then opens the new group.
				if (printByKind
						&& (cateogry != null && !cateogry
								.equals(last_kind))) {
					
					if (last_kind != null) {
						
                        // calc total end of the group. 
                        if (!group_has_gift && __total_no_gift == 0 && __total == 0) {

                            // remove this group.
                        	
                        	while (items.size() > kind_start) {
                        		// Removing from the tail down to kind_start discards the header
                        		// and every line added since, so an empty category leaves nothing
                        		// on the bill.
                        		items.pollLast();
                        	}
                        	
                        	while (_jarray.length() > kind_start)
                        		_jarray.remove(_jarray.length() -1);

                            // A fresh item is needed because the old one may already be stored in
                            // items; reusing it would alter a line already queued.
                            _item = new TableItem();
                        } else {

                            // $TOTAL, $KIND, $TAIL, $QRCODE, $DESCR and $ISV in the first column
                            // mark special lines, with their content in the second column;
                            // printTick receives these lines as they are built here.
                            _item.setText(new String[] { "$TOTAL", "合计:" + CheckSumFactory.doubleToString(__total) + "元", ""});
                            _item.setWidth(new int[] { 5, 2, 2, 2});
                            _item.setAlign(new int[] { 0, 0, 0, 0});

							items.add(_item);
							_jarray.put(_item.getJson());
							
                            group_has_gift = false;
                            __total_no_gift = 0;
                            __total = 0;

                            _item = new TableItem();
                        }
                    }

					last_kind = cateogry;

					_item.setText(new String[] { "$KIND", cateogry + "类", "" });
					_item.setWidth(new int[] { 5, 2, 2, 2 });
					_item.setAlign(new int[] { 0, 0, 0, 0 });

					// The start index is taken before the header is added, so a later rollback
					// removes the header too.
					kind_start = items.size(); 

					items.add(_item);
					_jarray.put(_item.getJson());

					_item = new TableItem();
				}

				String name = obj.optString("dishesname");
				String packcontent = obj.optString("packcontent");

				if (is_gift) {
					// Gift lines get a suffix on the name and a bracketed total, and they set
					// group_has_gift so their group is never rolled back.
					name += "[赠送]";
					group_has_gift = true;
				}

				// Columns are name, unit price, net count with the dish unit, and line total;
				// widths 5, 2, 2, 2 give the name the widest column.
				_item.setText(new String[] { name,
						CheckSumFactory.doubleToString(single),
						CheckSumFactory.doubleToString(count) + " " + unit,
						is_gift ? "[" + CheckSumFactory.doubleToString(total) + "]" : CheckSumFactory.doubleToString(total) });

				_item.setWidth(new int[] { 5, 2, 2, 2 });
				_item.setAlign(new int[] { 0, 0, 0, 0 });
				_item.setCategory(obj.optString("category"));

				// nothing to charge for this dish, skip its line
				if (count == 0 && total == 0 && !is_gift) {
					continue;
				}

				items.add(_item);
				_jarray.put(_item.getJson());

				// Package content is a JSON array of objects read through keys n, p, c and u. Each
				// component's quantity is the dish's net count times c. With net count 2, c 1 and
				// p 5, the line shows 2 and [10], and 10 is added to the package sum whether or
				// not prices are printed.
				if (Setting.isPrintPackage() && !TextUtils.isEmpty(packcontent)) {
					_item = new TableItem();
					_item.setText(new String[] { "┣━套餐内容━", "━━━", "━━━", "━━" });
					_item.setWidth(new int[] { 5, 2, 2, 2 });
					_item.setAlign(new int[] { 0, 0, 0, 0 });

					items.add(_item);
					_jarray.put(_item.getJson());
					
					boolean _print_price = Setting.isPrintPackagePrice();
					boolean _print_total = Setting.isPrintPackageTotal();

					double _package_total_price = 0;
					
					// A parse failure or a non-object element stops the component list at that
					// point, but the closing footer line is still added.
					try {
						
						JSONArray _pkg_array = new JSONArray(packcontent);
						for (int t=0;t<_pkg_array.length();t++) {
						
							JSONObject _json = _pkg_array.optJSONObject(t);
							_item = new TableItem();
							
						    double _price = Utils.getDoubleValue(_json.optString("p"));
						    double _count = Utils.getDoubleValue(_json.optString("c"));
						   
						    if (_print_price) {
								_item.setText(new String[] { "┃" + _json.optString("n"), _json.optString("p"), CheckSumFactory.doubleToString(count * _count) + " " + _json.optString("u"), 
									 "[" + CheckSumFactory.doubleToString(count * _price * _count) +"]" });
								
						    } else {
						    	_item.setText(new String[] { "┃" + _json.optString("n"), "", CheckSumFactory.doubleToString(count * _count) + " " + _json.optString("u"),  "" });
						    }
						    
						    _package_total_price += _price * count * _count;
							_item.setWidth(new int[] { 5, 2, 2, 2 });
							_item.setAlign(new int[] { 0, 0, 0, 0 });

							items.add(_item);
							_jarray.put(_item.getJson());
						}
					} catch (Exception e) {
						
						_Utils.PrintStackTrace(e);
						// ingore exception...
					}
					
					// With package totals enabled the footer carries the bracketed component sum;
					// otherwise it is a plain border line.
					_item = new TableItem();
					if (_print_total) {
						_item.setText(new String[] { "┗━━━━", "计:", "[" + CheckSumFactory.doubleToString(_package_total_price) + "元]", "" });
					} else {
						_item.setText(new String[] { "┗━━━━", "━━━", "━━━", "━━" });
					}
					_item.setWidth(new int[] { 5, 2, 2, 2 });
					_item.setAlign(new int[] { 0, 0, 0, 0 });

					items.add(_item);
					_jarray.put(_item.getJson());
				}

				// Gift lines show a bracketed total but add nothing to the group subtotal or to
				// the order total sent to the printer.
				if (!is_gift) {
					__total += total;
					__order_total += total;
				}
				
			} catch (Exception e) {
				// unexpected data, abort printing
				return;
			}
		}

		// end items
		if (printByKind && (last_kind != null)) {
			// calc total end of the group.
			if (!group_has_gift && __total_no_gift == 0 && __total == 0) {

				// remove this group.
				while (items.size() > kind_start) {
					items.pollLast();
				}
				
				while (_jarray.length() > kind_start) {
					_jarray.remove(_jarray.length() -1);
				}

			} else {

				TableItem _item = new TableItem();
				_item.setText(new String[] { "$TOTAL", "合计:" + CheckSumFactory.doubleToString(__total) + "元", ""});
				_item.setWidth(new int[] { 5, 2, 2, 2});
				_item.setAlign(new int[] { 0, 0, 0, 0});

				items.add(_item);
				_jarray.put(_item.getJson());
			}
		}

		// The empty-bill dialog only appears when a parent activity is given; with a null parent
		// an empty bill continues and can still be printed with its tail and extra lines.
		if (parent != null) {
			if (items.size() == 0) {
				Util.Critical(parent, "提示", "该订单没有产生任何费用,不能打印.", "好", null,
						null, null, false);
				return;
			}
		}

		// The tail text from settings is appended after all dish lines with zero widths.
		String tail = Setting.getTailoforder();
		if (!TextUtils.isEmpty(tail)) {
			TableItem _item = new TableItem();
			_item.setText(new String[] { "$TAIL", tail, "" });
			_item.setWidth(new int[] { 0, 0, 0, 0 });
			_item.setAlign(new int[] { 0, 0, 0, 0 });

			items.add(_item);
			_jarray.put(_item.getJson());
		}

		// show the qrcode.
		if (Setting.isPrintOrderQrcode()) {

			TableItem _item = new TableItem();
			if (LocalCacher.getStoreType() == 0) {
				_item.setText(new String[] { "$QRCODE", "https://f.vendor.example/bill/index.html?id=" + orderid, "" });
			} else {
				_item.setText(new String[] { "$QRCODE", "https://f.vendor.example/bill/bindex.html?id=" + orderid, "" });
			}
			_item.setWidth(new int[] { 0, 0, 0, 0 });
			_item.setAlign(new int[] { 0, 0, 0, 0 });
			items.add(_item);
			_jarray.put(_item.getJson());
		}

		if (Setting.isPrintOrderDescr()) {

			if (!TextUtils.isEmpty(descr)) {

				TableItem _item = new TableItem();
				_item.setText(new String[] { "$DESCR", descr, "" });
				_item.setWidth(new int[] { 0, 0, 0, 0 });
				_item.setAlign(new int[] { 0, 0, 0, 0 });
				items.add(_item);
				_jarray.put(_item.getJson());
			}
		}

		// When service-provider info is available, its phone number is added as an $ISV line.
		JSONObject users = CheckSumFactory.getISVInfo();
		if (users != null) {
			String phone = users.optString("phone");
			TableItem _item = new TableItem();
			_item.setText(new String[] { "$ISV", phone, "" });
			_item.setWidth(new int[] { 0, 0, 0, 0 });
			_item.setAlign(new int[] { 0, 0, 0, 0 });
			items.add(_item);
			_jarray.put(_item.getJson());
		}

		// Mall data supplies the printed name, address and phone; without it nothing is printed
		// even though the lines are already built.
		JSONObject base = LocalCacher.getCurrentMall();
		if (base == null)
			return;

		// "bill_printer" holds semicolon-separated printer keys; every key is printed to in turn
		// on the same thread.
		String device = Preference.getString("bill_printer");
		if (TextUtils.isEmpty(device))
			return;

		// The order total is copied into a final local so the anonymous thread can capture it.
		final double total = __order_total;

		final String[] _devices_ = device.split(";");
		Thread t = new Thread() {
			public void run() {

				// Every device shares the same items list and _jarray, so they must not be changed
				// once the thread starts.
				for (int i = 0; i < _devices_.length; i++) {
					
					final KitchenServer.PrintTask pt = new KitchenServer.PrintTask("账单");
					pt.host = _devices_[i];
					IPrinterDevice printer = IPrinterDevice
							.getPrinterDevice(_devices_[i]);
					if (printer == null)
						continue;
					
					// pt.data is filled with the header fields plus the JSON lines; a failed put
					// is ignored and the task keeps whatever fields were set before it.
					JSONObject _json = pt.data;
					try {
						_json.put("title", "账单");
						_json.put("type", 0);
						_json.put("option", 0);
						_json.put("deskname", deskname);
						_json.put("newdeskname", "");
						_json.put("orderid", orderid);
						_json.put("date", date);
						_json.put("total", total);

						_json.put("chargevalue", chargevalue);
						_json.put("paymethod", order.optInt("paymethod"));
						_json.put("consumer", consumer);
						_json.put("address", base.optString("address"));
						_json.put("phone", base.optString("phone"));
						_json.put("cname", base.optString("cname"));

						_json.put("data", _jarray);
					} catch (Exception e) {
						// ignore error
					}

					// The loop index is copied into a final variable because the anonymous
					// callback can only capture effectively final locals.
					final int finalI = i;
					KitchenServer.PrintCallback callback = new KitchenServer.PrintCallback() {

						@Override
						public void onResult(String title, String reason,
								KitchenServer.PrintTask ptask, int result) {

							// The wrapper reports the device key in place of the reason argument
							// and the task built here in place of the one passed in.
							pbk.onResult(title, _devices_[finalI], pt, result);
						}

						@Override
						public void allocTask(KitchenServer.PrintTask ptask) {
							pbk.allocTask(ptask);
						}
					};

					// The print log entry is written with the whole device string, not the single
					// key, and its id is stored in pt.id before printing starts.
					pt.id = LocalCacher.addPrintlog(0, "账单", deskname,
							device, pt.data.toString(), 80);
					// prepare2Print receives pbk directly, while printTick below receives the
					// wrapper, so only printer results go through the device substitution.
					pt.prepare2Print(pbk);

					printer.printTick(0, base.optString("cname"),
							base.optString("address"), base.optString("phone"),
							"" + orderid, deskname, consumer, date, total,
							chargevalue, order.optInt("paymethod"), items,
							"账单", callback);
				}
			}
		};
		t.start();

	}

	/**
	 * Returns false when no upgrade record is cached. Otherwise it shows the HTML description and
	 * returns true at once, without waiting for the user. If Util.callDownload fails, an error
	 * dialog follows whose button opens the record's detail URL with a VIEW intent.
	 */
	public static boolean showUpdate(final Activity parent) {

		JSONObject base = LocalCacher.getUpgrade_object();
		if (base == null) {
			return false;
		} else {

			String desc = base.optString("descr");
			final String url = base.optString("url");
			final String detail = base.optString("detailurl");

			Util.Information(parent, "版本升级", Html.fromHtml(desc),
					"下载更新", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							if (!Util.callDownload(parent, url)) {

								Util.Critical(
										parent,
										"错误",
										"无法完成升级, 请手动前往 https://f.vendor.example/ 进行升级.",
										"好",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												String link = detail;
												Intent intent = new Intent(
														"android.intent.action.VIEW");
												intent.setData(Uri.parse(link));
												parent.startActivity(intent);
											}
										}, null, null, false);
							}

						}
					}, "取消", null, true);

			return true;
		}

	}

	/**
	 * Returns 0 for null, empty, non-numeric or out-of-range text, because Integer.parseInt throws
	 * NumberFormatException for each and the exception is discarded; "12abc" also gives 0.
	 */
	public static int parseInteger(String value) {
		int result = 0;
		try {
			result = Integer.parseInt(value);
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * channel must have at least two characters, since substring(0, 2) throws otherwise and
	 * nothing catches it. An "fm" prefix adds 1000000000, the count of digits before the dot times
	 * 100000000 is added, and then the digits with the dot removed. "fm98.5" gives 1000000000 + 2
	 * * 100000000 + 985 = 1200000985. No dot after the prefix, or a digit value of 0 or less,
	 * returns 0.
	 */
	public static int encode_broadcast(String channel) {
		int base = 0;
		int _broadcast = 0;

		if (channel.substring(0, 2).equals("fm")) {
			base = 1000000000;
		}

		int _dot = channel.indexOf(".");
		if (_dot > 2) {
			int _value = Utils.getIntValue("" + channel.substring(2, _dot)
					+ channel.substring(_dot + 1));

			if (_value > 0) {
				_broadcast = base + (_dot - 2) * 100000000 + _value;
				return _broadcast;
			}
		}

		return 0;
	}

	/**
	 * onClickOk gets the dialog, its name label and the current text; returning true closes the
	 * keypad dialog and false leaves it open, for example to show a validation message.
	 */
	public static abstract class OnDigitalClick {
		public abstract boolean onClickOk(DialogInterface dialog,
				TextView title, String result);
	}

	/**
	 * Reverses encode_broadcast. 1200000985 is above 1000000000, so the prefix is "fm" and the
	 * remainder is 200000985. That gives 2 integer digits and the digit string "985", which
	 * becomes "98" + "." + "5" = "fm98.5". Values from 100000000 up to 1000000000 get "am", and
	 * smaller values return as plain numbers.
	 */
	public static String decode_broadcast(int broadcast) {
		String result = "";

		String fd = "";

		if (broadcast > 1000000000) {
			broadcast %= 1000000000;
			fd = "fm";
		} else if (broadcast >= 100000000) {
			fd = "am";
		} else {
			return "" + broadcast;
		}

		int decimal_count = broadcast / 100000000;

		result += "" + broadcast % 100000000;

		String a = result.substring(0, decimal_count) + ".";
		a += result.substring(decimal_count);

		return fd + a;
	}

	/**
	 * Configures the object from the file path and stores it under the file's name, with a null
	 * remark sent as empty text. Success is judged by getLastError() == 0, not by the returned
	 * info. Every path shows a result on pv and dismisses it after 1000; only success returns the
	 * info, and the rest return null.
	 */
	public static StoragedInfo uploadfile(ProgressView pv, Storage storage,
			String path, String remark, String realm) {

		StorageableObject obj = new StorageableObject();
		if (obj.config(path) == true) {
			StoragedInfo info = storage.storageObject(obj, false, 0, new File(
					path).getName(), 1, null, null, 0, remark == null ? ""
					: remark, "aliyun", realm);

			if (storage.getLastError() == 0) {
				pv.showResult(true, true);
				pv.dismissAfter(1000);

				return info;
			} else {
				pv.showResult(true, false);
			}
		} else {
			pv.showResult(true, false);
		}

		pv.dismissAfter(1000);
		return null;
	}

	/**
	 * The intent is the same on every API level; only the request code differs, so
	 * onActivityResult can tell which path was taken.
	 */
	public static void showImagePicker(Activity act) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/jpeg");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			act.startActivityForResult(intent,
					_Utils.REQUESTCODE_PICKPIC_KITKAT);
		} else {
			act.startActivityForResult(intent, _Utils.REQUESTCODE_PICKPIC);
		}
	}

	/**
	 * Returns <external storage>/welderen.com/interphone/config when storage is mounted, otherwise
	 * <files dir>/config. mkdir makes one level at a time, which is why parents are created first.
	 */
	public static File getStorageRootPath(Context c) {
		// 获取SD卡根目录
		File sdDir = null;
		// The same variable holds the app folder on external storage, or the internal files
		// directory when storage is not mounted.
		File dexFile = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		if (sdCardExist) { // 如果SD卡存在，则获取跟目录
			sdDir = Environment.getExternalStorageDirectory(); // 获取根目录

			// A leading slash in the child name is still resolved under the parent directory by
			// File(File, String); mkdir results are ignored here and below.
			File file = new File(sdDir, "/welderen.com");
			if (!file.exists()) {
				file.mkdir();
			}

			dexFile = new File(file, "/interphone");
		} else {
			// Without mounted storage the config folder sits directly under the app's files
			// directory, with no intermediate folders.
			dexFile = c.getFilesDir();
		}

		if (!dexFile.exists()) {
			dexFile.mkdir();
		}

		File dir = new File(dexFile, "/config");
		if (!dir.exists()) {
			dir.mkdir();
		}

		return dir;
	}

	/**
	 * Always writes JPEG at quality 100 whatever the path's extension; the output stream truncates
	 * an existing file, and any exception returns false.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String abspath) {
		File file = new File(abspath);
		try {
			file.createNewFile();
			try (FileOutputStream fos = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			}

			return true;

		} catch (Exception e) {
			_Utils.PrintStackTrace(e);
		}

		return false;
	}

	/**
	 * Builds an ARGB_8888 image of customSize, or of the source size when customSize is null.
	 * Layers are drawn in a fixed order: rounded mask, source scaled into it, optional dark shade,
	 * overlay, badge, and finally a 1-pixel white border. Resource ids of 0 skip the overlay or
	 * badge. The source bitmap is neither changed nor recycled.
	 */
	public static Bitmap toRoundCorner(Context c, Size customSize, Bitmap bitmap, int pixels,
			int overlay, int badge, boolean overlayShade) {

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (customSize != null) {
			width = customSize.getWidth();
			height = customSize.getHeight();
		}

		Bitmap output = Bitmap
				.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(),
				bitmap.getHeight());

		final Rect realSize = new Rect(0, 0, width, height);
		
		
		final RectF rectF = new RectF(realSize);
		final float roundPx = pixels;

		paint.setAntiAlias(true);// 防止或失真
		// Clearing to fully transparent keeps the area outside the rounded rectangle transparent
		// in the result.
		canvas.drawARGB(0, 0, 0, 0);
		// Only the mask's alpha matters: SRC_IN then draws the source only where this opaque
		// rounded shape was painted, which clips it to the corners.
		paint.setColor(0xFF424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// 以上是裁剪成圆角矩形，如果要边框就是用下面的方法
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The whole source rectangle is scaled into the target size, so a customSize different
		// from the bitmap stretches the image.
		canvas.drawBitmap(bitmap, rect, realSize, paint); // 画图片
		
		final Paint paint1 = new Paint();
		paint1.setAntiAlias(true);
		
		if (overlayShade) {
			
			paint1.setStyle(Paint.Style.FILL);
			// Alpha 0x9f is 159 of 255, about 62 percent black, laid over the same rounded shape.
			paint1.setColor(0x9f000000);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint1);
		}
		
		if (overlay != 0) {
			
			Bitmap overlayBitmap = BitmapUtils.loadfromResource(c, overlay);
			Rect overlayRect = new Rect(0, 0, overlayBitmap.getWidth() , overlayBitmap.getHeight());
			// Overlay and badge are drawn with a null paint and no transfer mode, so they are not
			// clipped by the rounded corners.
			canvas.drawBitmap(overlayBitmap, overlayRect, realSize, null); // 画图片
			
			if (!overlayBitmap.isRecycled()) {
				// The loaded resource bitmap is only needed for this draw, so it is recycled right
				// after.
				overlayBitmap.recycle();
			}
		}
		
		if (badge != 0) {

			Bitmap overlayBitmap = BitmapUtils.loadfromResource(c, badge);
			Rect overlayRect = new Rect(0, 0, overlayBitmap.getWidth() , overlayBitmap.getHeight());
			// The badge occupies the top-left three fifths, using integer division first: a width
			// of 100 gives 60, but a width of 7 gives 7 / 5 * 3 = 3.
			canvas.drawBitmap(overlayBitmap, overlayRect, new Rect(0, 0, width / 5 * 3 , height / 5 * 3), null); // 画图片
			
			if (!overlayBitmap.isRecycled()) {
				overlayBitmap.recycle();
			}
		}
		
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setStrokeWidth(1);
		paint1.setColor(Color.WHITE);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint1);
		paint1.reset();

		return output;
	}

	/**
	 * Returns the view so the caller can change its state or dismiss it once the awaited work
	 * ends.
	 */
	public static ProgressView showWaitTips(Activity act, String tip, int timeout) {
		ProgressView view = ProgressView.showWait(act, timeout);
		view.setTitleText(tip);

		return view;
	}

	public static void showResultTips(Activity act, String tip, boolean result, int dismissafter) {
		ProgressView view = ProgressView.showWait(act, dismissafter);
		view.showResult(true, result);
		view.setTitleText(tip);
	}

	/**
	 * time is in seconds. Thresholds are strict, so exactly 3600 prints as "60分 " and exactly
	 * 86400 as "24小时 ". For 90061 the output is day 1, hour 1 and minute 1, each followed by a
	 * space, with 1 second left. Seconds are appended only when nothing else was printed or
	 * to_second is true.
	 */
	public static String formatTime(long time, boolean to_second) {
		String result = "";

		if (time > 2592000) {
			// 超过30天
			result += String.format("%d月 ", (int) (time / 2592000));
			time -= (int) (time / 2592000) * 2592000;
		}

		if (time > 86400) {
			result += String.format("%d天 ", (int) (time / 86400));
			time -= (int) (time / 86400) * 86400;
		}

		if (time > 3600) {
			// 大于 1 小时
			result += String.format("%d小时 ", (int) (time / 3600));
			time -= (int) (time / 3600) * 3600;
		}

		if (time > 60) {
			// 大于 1 分钟
			result += String.format("%d分 ", (int) (time / 60));
			time -= (int) (time / 60) * 60;
		}

		if (result.length() == 0 || to_second == true) {
			result += time + "秒 ";
		}

		return result;
	}

	/**
	 * Truncates rather than rounds, and zero-pads the fraction to neednum digits. For (2.5, 3), m
	 * is 1000 and the fraction 500, giving "2.500". For (7.0625, 3), 62.5 truncates to 62 and is
	 * padded to "062", giving "7.062". With neednum 0 the fraction is "0", so (3.9, 0) gives
	 * "3.0".
	 */
	public static String format_float(double time, int neednum) {

		int _i = (int) time;
		String result = _i + ".";

		int m = 1;

		while (neednum != 0) {
			m *= 10;
			--neednum;
		}
		double _temp = time - _i;
		_temp *= m;

		_i = (int) _temp;

		String _frac = "" + _i;
		while (_frac.length() < ("" + m).length() - 1)
			_frac = "0" + _frac;
		result += _frac;
		return result;
	}

	public static int record_size_to_duration(long size) {
		// The quotient is truncated before multiplying, so the result is always a multiple of
		// 1000: 5000 gives 4 * 1000 = 4000.
		return (int) (size / 1075) * 1000;
	}

	/**
	 * Thresholds are strict, so exactly 1024 prints "1024 byte(s)", while 1536 gives 1.5 and "1.5
	 * KB". Fractions are truncated by format_float, not rounded.
	 */
	public static String formatBytesUnit(long size) {
		if (size > 1024 * 1024 * 1024) {
			return format_float(size / (1024.f * 1024.f * 1024.f), 3) + " GB";
		}

		if (size > 1024 * 1024) {
			return format_float(size / (1024.f * 1024.f), 2) + " MB";
		}

		if (size > 1024) {
			return format_float(size / (1024.f), 1) + " KB";
		}

		return size + " byte(s)";
	}

	/**
	 * time is milliseconds since the epoch; a null pattern falls back to date plus hours and
	 * minutes, formatted in the default time zone and locale.
	 */
	public static String formatDate(long time, String format) {
		String result = "";

		Date date = new Date(time);
		if (format == null) {
			format = "yyyy-MM-dd HH:mm";
		}

		SimpleDateFormat sdf2 = new SimpleDateFormat(format);
		result = sdf2.format(date);
		return result;
	}

	/**
	 * Input is in metres; above 1000 it switches to kilometres with two truncated decimals, so
	 * 1234.5 gives "1.23 Km" and 999 gives "999.0 m".
	 */
	public static String formatDistance(double distance) {
		if (distance > 1000) {
			return format_float(distance / 1000.d, 2) + " Km";
		}

		return format_float(distance, 1) + " m";
	}

	public static boolean isEmail(String g) {
		String tempStr = "^[A-Za-z0-9][\\w\\-\\.]{3,12}@([\\w\\-]+\\.)+[\\w]{2,3}$";
		Pattern pattern = Pattern.compile(tempStr);
		Matcher matcher = pattern.matcher(g);

		return matcher.find();
	}

	// 得到屏幕的宽度
	public static int getScreenWidth(Context context) {
		// Reads the default display's metrics through the window service.
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Returns false when the source does not exist or any exception occurs; otherwise the
	 * destination is created or truncated and filled in chunks of at most 1444 bytes.
	 */
	public static boolean copyFile(String inputFile, String outputFile) {

		try {
			File f1 = new File(inputFile);
			if (f1.exists() == true) {
				try (InputStream in = new FileInputStream(inputFile);
						FileOutputStream out = new FileOutputStream(outputFile)) {
					byte[] buffer = new byte[1444];
					int len;

					int count = 0;
					while ((len = in.read(buffer)) != -1) {
						count += len;

						// The running byte count is written to standard output after every chunk.
						System.out.println(count);

						out.write(buffer, 0, len);
					}
				}

				return true;
			}
		} catch (Exception e) {
			_Utils.PrintStackTrace(e);
		}

		return false;
	}

	// 得到屏幕的高度
	public static int getScreenHeight(Context context) {
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;

	}

	// 获取状态栏高度[当返回的状态栏高度为-1时，说明没有找到，使用默认大小]
	public static int getStatusHeight(Context context) {
		int statusHeight = -1;
		try {
			// The status bar dimension is looked up by reflection on the platform's internal
			// resource class; any failure leaves the result at -1.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			_Utils.PrintStackTrace(e);
		}
		return statusHeight;
	}

	/**
	 * 获取当前屏幕截图，包含状态栏
	 */
	public static Bitmap snapShotWithStatusBar(Activity activity) {
		// The decor view's drawing cache supplies the pixels; it is cropped to the screen size and
		// destroyed only after the crop is made.
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bmp = view.getDrawingCache();
		int width = getScreenWidth(activity);
		int height = getScreenHeight(activity);
		Bitmap bp = null;
		bp = Bitmap.createBitmap(bmp, 0, 0, width, height);
		view.destroyDrawingCache();
		return bp;

	}

	/**
	 * 获取当前屏幕截图，不包含状态栏
	 */
	public static Bitmap snapShotWithoutStatusBar(Activity activity) {
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bmp = view.getDrawingCache();
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is taken as the status bar height, so the crop
		// starts below it and is shorter by the same amount.
		int statusBarHeight = frame.top;

		int width = getScreenWidth(activity);
		int height = getScreenHeight(activity);
		Bitmap bp = null;
		bp = Bitmap
				.createBitmap(bmp, 0, statusBarHeight, width, height
						- statusBarHeight);
		view.destroyDrawingCache();
		return bp;

	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 11 dp at
		// density 1.5 is 16.5, plus 0.5, giving 17.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 把毫米转换成px
	 * 
	 * @param physicValue
	 *            毫米数
	 */
	public static double physicToPixels(double physicValue) {

		Context context = FMApplication.getApplication();
		Resources res;
		if (context == null) {
			res = Resources.getSystem();
		} else {
			res = context.getResources();
		}
		DisplayMetrics metrics = res.getDisplayMetrics();
		double dpi = metrics.densityDpi;
		double result = dpi * physicValue / 25.4f + 0.5;
		return result;
	}

	/**
	 * unit is a TypedValue complex unit constant; the same application-or-system resource fallback
	 * as physicToPixels applies.
	 */
	public static float getRawSize(int unit, float value) {

		Context context = FMApplication.getApplication();
		Resources res;
		if (context == null) {
			res = Resources.getSystem();
		} else {
			res = context.getResources();
		}

		return TypedValue.applyDimension(unit, value, res.getDisplayMetrics());
	}

	public static long Milli2Days(long mm) {
		// One day is 86400000 milliseconds, which fits in an int. Any remainder rounds up, so 1 ms
		// gives 1 day and 86400001 ms gives 2.
		long milli = 1000 * 3600 * 24;
		long days = mm / milli;

		if ((mm % milli) != 0) {
			++days;
		}

		return days;
	}

	// 两个经纬度坐标之间的距离（公里），保留四位小数
	public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {

		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);

		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);

		double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		distance = distance * EARTH_RADIUS;
		distance = Math.round(distance * 10000) / 10000.0;
		return distance;

	}

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	public static String vp2cny(int vp) {
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		// Divides by ten and always prints two decimals, so 125 becomes "12.50".
		return decimalFormat.format((float) vp / 10.0f);
	}

	public static CharSequence formatChannel(int channel) {
		return decode_broadcast(channel);
	}

	public static boolean isBroadcast(int channel) {
		// Every non-zero encode_broadcast result is above 100000000, because at least one integer
		// digit adds 100000000 and the digit value must be positive.
		return channel > 100000000;
	}

	/**
	 * Mode 2 sends the order to the kitchen terminals on a new thread without asking. Mode 1 shows
	 * a yes/no question on the UI thread and sends only on yes, again from a new thread. Other
	 * modes do nothing. Mode 1 needs MainActivity.getInstance() to be non-null.
	 */
	public static void processPrintOrderOnPaied(final long orderid) {

		int mode = Setting.isPrintOnPayorder();

		if (mode == 2) {
			final MainActivity activity = MainActivity.getInstance();
			new Thread() {
				public void run() {
					_Utils.sendPrintOrder_must_in_thread(activity, orderid, 1);
				}
			}.start();
			
		} else if (mode == 1) {
			String text = "";
			JSONObject order = LocalCacher.getOrder("" + orderid);
			if (order != null) {
				// The desk name is looked up by the order's desk number; when the order is not
				// cached, the raw order id is shown instead.
				text = "订单 [" + LocalCacher.getDeskName(order.optInt("deskno")) + "]";
			} else {
				text = "订单 [" + orderid + "]";
			}
			
			text += " 已结账, 是否将订单发送到预设的终端?";

			// show question
			final MainActivity activity = MainActivity.getInstance();
			final String _text = text;
			
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					Util.Question(activity, "提示",
							_text, "是", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									new Thread() {
										public void run() {
											_Utils.sendPrintOrder_must_in_thread(
													activity, orderid, 1);
										}
									}.start();

								}
							}, "否", null, false);
				}
			});
		}
	}

	/**
	 * Sends a single menu entry to the kitchen. A zero menu id, a missing menu, an order id of 0
	 * or a missing order ends it silently. The entry is tagged with printOption before
	 * KitchenServer.print_order_task runs on the calling thread.
	 */
	public static void sendPrintMenu_must_in_thread(BaseActivity _parent, long menuId, int printOption) {

		ArrayList<JSONObject> menuarray = new ArrayList<JSONObject>();
		long orderid = 0;

		if (menuId != 0) {
			JSONObject menu = LocalCacher.dishesMenu_getMenu(menuId);
			if (menu == null) {
				return;
			}

			orderid = Utils.getLongValue(menu.optString("orderid"));
			if (orderid == 0)
				return;

			// print dishes.
			JSONObject objct = LocalCacher.getOrder("" + orderid);
			if (objct == null)
				return;

			String title = objct.optString("deskname");

			try {
				menu.put("pr_option", printOption);
			} catch (Exception e) {
			}

			menuarray.add(menu);

			KitchenServer.print_order_task(_parent, title, orderid, menuarray,
					Setting.getOrderTitles());
		}
	}

	/**
	 * Sends every row of an order's cached menu list to the kitchen, titled with the order's desk
	 * name, after setting pr_option on each row object in place. It runs on the calling thread;
	 * the callers in this class start a new Thread for it.
	 */
	public static void sendPrintOrder_must_in_thread(BaseActivity _parent, long orderid, int printOption) {

		ArrayList<JSONObject> menuarray = new ArrayList<JSONObject>();
		if (orderid != 0) {
			JSONArray data = LocalCacher.getOrderMenuList(orderid);
			if (data == null)
				return;

			// print dishes.
			JSONObject objct = LocalCacher.getOrder("" + orderid);
			if (objct == null)
				return;

			String title = objct.optString("deskname");

			JSONObject obj = null;
			for (int i = 0; i < data.length(); i++) {
				obj = data.optJSONObject(i);
				if (obj == null)
					continue;

				try {
					obj.put("pr_option", printOption);
					menuarray.add(obj);
				} catch (Exception e) {
				}
			}

			KitchenServer.print_order_task(_parent, title, orderid, menuarray, Setting.getOrderTitles());
		}
	}

	/**
	 * Sizes the text only when both w and h are non-zero and keeps the default text size when
	 * contentSize is 0. The positive button dismisses the dialog before calling closeListener, and
	 * a null title or button text falls back to defaults.
	 */
	public static Dialog showInformation(Activity activity,
			String title, String content, int contentSize, int w, int h,
			String positive, final DialogInterface.OnClickListener closeListener) {

		FMDialog dialog = new FMDialog(activity);
		TextView textView = new TextView(activity);
		if (w != 0 && h != 0) {

			textView.setWidth(w);
			textView.setHeight(h);
		}

		if (contentSize != 0) {
			textView.setTextSize(contentSize);
		}

		textView.setText(Html.fromHtml(content));

		dialog.setTitle(title == null ? "信息" : title);
		dialog.setView(textView);

		dialog.setPositiveButton(positive == null ? "关闭" : positive,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dg, int which) {
						dg.dismiss();

						if (closeListener != null) {
							closeListener.onClick(dg, which);
						}
					}
				});

		Dialog d = dialog.show();

		return d;
	}

	/**
	 * Prints a reservation ticket with the current time, plus a desk line when deskNo is 0 or more
	 * and a head-count line when consumer is non-zero. It uses the same per-device thread and
	 * callback pattern as printOrder, but with ticket type 2, zero amounts and no print log entry.
	 * pbk must be non-null.
	 */
	public static void printQueue(int queueid, final int deskNo,
			final int consumer, final KitchenServer.PrintCallback pbk) {

		final JSONObject base = LocalCacher.getCurrentMall();
		if (base == null) {
			return;
		}

		List<TableItem> items = new LinkedList<TableItem>();
		items.add(new TableItem(new String[] {
				"预约时间:",
				CheckSumFactory.getDateTimeZHDate(CheckSumFactory
						.currentTimeMillis()),
				CheckSumFactory.getDateTimeZHTime(CheckSumFactory
						.currentTimeMillis()) }));

		if (deskNo >= 0) {
			items.add(new TableItem(new String[] { "预约桌号:",
					LocalCacher.getDeskName(deskNo), "" }));
		}

		if (consumer != 0) {
			items.add(new TableItem(new String[] { "预约人数:", consumer + "人", "" }));
		}

		String tail = Setting.getTailofResever();
		if (!TextUtils.isEmpty(tail)) {
			items.add(new TableItem(new String[] { "$TAIL", tail, "" }));
		}

		final JSONArray _jarray = new JSONArray();
		for (TableItem _item : items) {
			_jarray.put(_item.getJson());
		}

		String device = Preference.getString("bill_printer");
		if (TextUtils.isEmpty(device))
			return;

		final String[] _devices_ = device.split(";");
		Thread t = new Thread() {
			public void run() {

				for (int i = 0; i < _devices_.length; i++) {
					final KitchenServer.PrintTask pt = new KitchenServer.PrintTask("账单");
					pt.host = _devices_[i];

					IPrinterDevice printer = IPrinterDevice
							.getPrinterDevice(_devices_[i]);

					JSONObject _json = pt.data;
					// The date is read again for each device, so tickets printed on different
					// printers can carry slightly different times.
					String date = CheckSumFactory.getDateTime();
					if (printer == null)
						continue;

					try {
						_json.put("title", "账单");
						_json.put("type", 0);
						_json.put("option", 0);
						_json.put("deskname", "经营详单");
						_json.put("newdeskname", "");
						_json.put("orderid", 0);
						_json.put("date", date);
						_json.put("total", 0);
						_json.put("chargevalue", 0);
						_json.put("paymethod", 0);
						_json.put("consumer", 0);
						_json.put("address", base.optString("address"));
						_json.put("phone", base.optString("phone"));
						_json.put("cname", base.optString("cname"));
						_json.put("data", _jarray);
					} catch (Exception e) {
						// ignore error
					}

					final int finalI = i;
					KitchenServer.PrintCallback callback = new KitchenServer.PrintCallback() {

						@Override
						public void onResult(String title, String reason,
								KitchenServer.PrintTask ptask, int result) {

							pbk.onResult(title, _devices_[finalI], pt, result);
						}

						@Override
						public void allocTask(KitchenServer.PrintTask ptask) {
							pbk.allocTask(ptask);
						}
					};

					pt.prepare2Print(pbk);
					printer.printTick(2, base.optString("cname"),
							base.optString("address"), base.optString("phone"),
							"", "预约号码:" + queueid, consumer, date, 0, 0, 0,
							items, "账单", callback);
				}
			}
		};
		t.start();
	}

	/**
	 * Shows a keypad dialog that cannot be cancelled. The decimal key is enabled only when _flags
	 * has TYPE_NUMBER_FLAG_DECIMAL, and bit 0x80 switches the field to password masking. Cancel
	 * closes without calling back. OK closes when the listener returns true, or always when there
	 * is no listener.
	 */
	public static Dialog showDigiInput(Activity activity, int _flags, String title,
			String value, String yesTitle, final OnDigitalClick closeListener) {

		final Dialog _parentDialog = new Dialog(activity, 0);
		final Window _window = _parentDialog.getWindow();
		_parentDialog.setCancelable(false);

		final View digiView = activity.getLayoutInflater().inflate(R.layout.digiinput, null);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		_parentDialog.setContentView(digiView, param);

		_parentDialog.show();

		if ((_flags & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0) {
			digiView.findViewById(R.id.k10).setEnabled(true);
		} else {
			digiView.findViewById(R.id.k10).setEnabled(false);
		}

		// A transparent background with dim amount 0 and FLAG_DIM_BEHIND shows only the inflated
		// layout with no darkening behind it.
		_window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		WindowManager.LayoutParams mParams = _window.getAttributes();
		mParams.dimAmount = (float) 0;
		_window.setAttributes(mParams);
		_window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		Button btnClear = (Button) digiView.findViewById(R.id.btnClear);
		Button btnCancel = (Button) digiView.findViewById(R.id.btnCancel);
		Button btnOk = (Button) digiView.findViewById(R.id.btnOk);

		final TextView editTextText2 = (TextView) digiView
				.findViewById(R.id.editTextText2);
		final TextView title_name = (TextView) digiView
				.findViewById(R.id.textView47);
		TextView title_text = (TextView) digiView.findViewById(R.id.textView46);

		if ((_flags & 0x00000080) == 0x00000080) {
			editTextText2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            editTextText2.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		
		editTextText2.setText(value);

		btnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editTextText2.setText("");
			}
		});

		title_text.setText(title == null ? "提示" : title);
		btnOk.setText(yesTitle == null ? "确定" : yesTitle);

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_parentDialog.dismiss();
			}
		});

		btnOk.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (closeListener != null) {
					if (closeListener.onClickOk(_parentDialog, title_name, editTextText2
							.getText().toString())) {

						_parentDialog.dismiss();
					}
				} else {
					_parentDialog.dismiss();
				}
			}
		});

		int digi_keys[] = new int[] { R.id.k0, R.id.k1, R.id.k2, R.id.k3,
				R.id.k4, R.id.k5, R.id.k6, R.id.k7, R.id.k8, R.id.k9,
				R.id.k10, R.id.k11, };

		View.OnClickListener listener = new View.OnClickListener() {

			public void onClick(View v) {

				int id = v.getId();
				String content = "" + ((Button) v).getText().toString();

				String original = editTextText2.getText().toString();

				// del.
				if (id == R.id.k11) {

					if (original.length() > 0) {
						original = original.substring(0, original.length() - 1);
						if (original.length() == 0) {
							original = "0";
						}
						editTextText2.setText(original);
					}
					return;
				}

				if (id == R.id.k10) {

					// The decimal key always inserts a dot, whatever its label says.
					content = ".";
				}

				if (content.equals(".")) {

					// A dot is refused on an empty field or when one is already present: "12"
					// accepts it and gives "12.", while "12.3" ignores it. After Clear the field
					// is empty, so a dot is refused until a digit is entered.
					if (original.length() == 0) {
						return;
					}

					int idx = original.indexOf('.');
					if (idx != -1) {
						// only can enter one point.
						return;
					}

				} else {

					// A lone "0" is replaced rather than extended, so pressing 5 on "0" gives "5",
					// not "05".
					if (original.equals("0")) {
						original = "";
					}
				}

				// check enter length.
				// can't over 11 bytes.
				if (original.length() >= 11) {
					return;
				}

				editTextText2.setText(original + content);
			}
		};

		for (int i = 0; i < digi_keys.length; i++) {
			digiView.findViewById(digi_keys[i]).setOnClickListener(listener);
		}

		return _parentDialog;
	}
	
	/**
	 * Same keypad behaviour as showDigiInput, using the quickinput layout. It does not apply the
	 * password bit, and it also sets the dialog's own title.
	 */
	public static Dialog showQuickInput(Activity activity, int _flags, String title,
			String value, String yesTitle, final OnDigitalClick closeListener) {
		
		final Dialog _parentDialog = new Dialog(activity, 0);
		final Window _window = _parentDialog.getWindow();
		_parentDialog.setCancelable(false);

		final View quickView = activity.getLayoutInflater().inflate(R.layout.quickinput, null);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		_parentDialog.setContentView(quickView, param);

		_parentDialog.show();

		if ((_flags & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0) {
			quickView.findViewById(R.id.k10).setEnabled(true);
		} else {
			quickView.findViewById(R.id.k10).setEnabled(false);
		}

		_window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		WindowManager.LayoutParams mParams = _window.getAttributes();
		mParams.dimAmount = (float) 0;
		_window.setAttributes(mParams);
		_window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		Button btnClear = (Button) quickView.findViewById(R.id.btnClear);
		Button btnCancel = (Button) quickView.findViewById(R.id.btnCancel);
		Button btnOk = (Button) quickView.findViewById(R.id.btnOk);

		final TextView editTextText2 = (TextView) quickView
				.findViewById(R.id.editTextText2);
		final TextView title_name = (TextView) quickView
				.findViewById(R.id.textView47);
		TextView title_text = (TextView) quickView.findViewById(R.id.textView46);

		editTextText2.setText(value);

		btnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editTextText2.setText("");
			}
		});

		title_text.setText(title == null ? "提示" : title);
		_parentDialog.setTitle(title == null ? "提示" : title);
		btnOk.setText(yesTitle == null ? "确定" : yesTitle);

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_parentDialog.dismiss();
			}
		});

		btnOk.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (closeListener != null) {
					if (closeListener.onClickOk(_parentDialog, title_name, editTextText2
							.getText().toString())) {

						_parentDialog.dismiss();
					}
				} else {
					_parentDialog.dismiss();
				}
			}
		});

		int digi_keys[] = new int[] { R.id.k0, R.id.k1, R.id.k2, R.id.k3,
				R.id.k4, R.id.k5, R.id.k6, R.id.k7, R.id.k8, R.id.k9,
				R.id.k10, R.id.k11, };

		View.OnClickListener listener = new View.OnClickListener() {

			public void onClick(View v) {

				int id = v.getId();
				String content = "" + ((Button) v).getText().toString();

				String original = editTextText2.getText().toString();

				// del.
				if (id == R.id.k11) {

					if (original.length() > 0) {
						original = original.substring(0, original.length() - 1);
						if (original.length() == 0) {
							original = "0";
						}
						editTextText2.setText(original);
					}
					return;
				}

				if (id == R.id.k10) {

					content = ".";
				}

				if (content.equals(".")) {

					if (original.length() == 0) {
						return;
					}

					int idx = original.indexOf('.');
					if (idx != -1) {
						// only can enter one point.
						return;
					}

				} else {

					if (original.equals("0")) {
						original = "";
					}
				}

				// check enter length.
				// can't over 11 bytes.
				if (original.length() >= 11) {
					return;
				}

				editTextText2.setText(original + content);
			}
		};

		for (int i = 0; i < digi_keys.length; i++) {
			quickView.findViewById(digi_keys[i]).setOnClickListener(listener);
		}

		return _parentDialog;
	}

	/**
	 * Sums (count - retreat) * single over non-gift rows of the cached menu list, the same rule
	 * printOrder uses for its total. A missing list returns 0, and a row that throws is skipped.
	 */
	public static double calcOrderPrice(long orderId) {
		
		double total = 0;
		
		JSONArray _array = LocalCacher.getOrderMenuList(orderId);
		if (_array != null) {
			
			for (int i=0;i< _array.length();i++) {

				try {
					JSONObject obj = _array.optJSONObject(i);

					double count = obj.optDouble("count");
					double retreat = obj.optDouble("retreat",0);

					boolean is_gift = (obj.optInt("flags") & 1) == 1;

					if (!is_gift) {

						total += (count - retreat) * obj.optDouble("single");
					}
				} catch (Exception e) {
				}
			}
		}
		
		return total;
	}

	/**
	 * Wraps the text in an anchor with an inline colour style; if Html.fromHtml throws or returns
	 * null, the original text is returned unchanged.
	 */
	public static CharSequence HtmlColorString(String color, CharSequence temp) {
		CharSequence value = null;
		try {
            value = Html.fromHtml("<a style=\"color:" + color + "\">" + temp + "</a>");
        } catch (Exception ignored) {
        }

		if (value == null)
			return temp;
		else
			return value;
	}


    /**
     * Extracts every entry under destPath, creating folders as needed and overwriting existing
     * files. Try-with-resources closes the ZipInputStream and with it sourceInputStream. Any
     * exception ends extraction without a report, and files already written stay in place.
     */
    public static void unzip(InputStream sourceInputStream, String destPath) {

        //获取ZipInputStream，打开压缩文件
        try
                (ZipInputStream zipInputStream = new ZipInputStream(sourceInputStream)) {

            byte[] buf = new byte[1024];
            int length = 0;

            // The trailing separator makes the prefix test exact: with destination "/data/out", an
            // entry resolving to "/data/outX/a" does not start with "/data/out/" and is skipped.
            String destCanonical = new File(destPath).getCanonicalPath() + File.separator;

            ZipEntry ze;

            //读取zip的entry
            while ((ze = zipInputStream.getNextEntry()) != null) {
                File file = new File(destPath, ze.getName());
                // skip entries that would land outside the destination directory
                if (!file.getCanonicalPath().startsWith(destCanonical)) {
                    continue;
                }
                //如果为文件夹 创建文件夹
                if (ze.isDirectory()) {
                    file.mkdirs();
                } else {
                    File parent = file.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        // ZipInputStream.read returns only the current entry's bytes and -1 at its
                        // end, so each file receives exactly its own data.
                        while ((length = zipInputStream.read(buf)) > 0) {
                            fos.write(buf, 0, length);
                        }
                    }
                }
            }

        } catch (Exception e) {

        }
    }
}
