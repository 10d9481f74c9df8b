/*
 * Static helpers for the tablet app. They pack and unpack strings with gzip, read the network
 * country code and the GSM area and cell ids, and build MessageBox and FMDialog prompts. They also
 * make a dish's required options get chosen, open a camera or external-scanner dialog that reports
 * through IScannerCallback, and build storage paths, a pricing page and file names from
 * CheckSumFactory values. The class has no fields, so each method works only on its arguments and
 * on the Setting and CheckSumFactory values it reads. decompress undoes compress's steps in
 * reverse order.
 */
package cn.evvoto.appdata;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.evvoto.cateringsaas_tablet.BaseActivity;
import cn.evvoto.cateringsaas_tablet.MainActivity;
import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.cateringsaas_tablet.WebActivity;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.media.SoundMgr;
import cn.evvoto.uicomponent.FMDialog;
import cn.evvoto.uicomponent.MessageBox;
import cn.evvoto.uicomponent.OptionsDialog;
import cn.evvoto.uicomponent.ScanEditText;
import cn.evvoto.uicomponent.ScanSubClass;
import cn.evvoto.utils._Utils;

import com.google.zxing.client.android.QRScanner;
import com.google.zxing.client.android.QRScanner.IScannerCallback;
import com.google.zxing.client.android.ViewfinderView;
import com.welderen.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class Util {
	/**
	 * Gzips the string's bytes in the platform default charset, then maps each compressed byte to
	 * one char through ISO-8859-1 so the binary data survives as a String before HttpRequestEncode
	 * wraps it. Null or empty input is returned unchanged.
	 */
	public static String compress(String str) throws Exception {
		if (TextUtils.isEmpty(str))
			return str;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(str.getBytes());
		// close must come before reading out, because it flushes the last deflate block and writes
		// the gzip trailer; without it the output would be cut short.
		gzip.close();
		return Utils.HttpRequestEncode(out.toString("ISO-8859-1"));
	}

	public static String decompress(String str) throws Exception {
		if (TextUtils.isEmpty(str))
			return str;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reverses compress: decode first, then turn each char back into one byte through
		// ISO-8859-1, which maps chars 0 to 255 one to one onto bytes.
		ByteArrayInputStream in = new ByteArrayInputStream(Utils.HttpRequestDecode(str).getBytes(StandardCharsets.ISO_8859_1));
		try (GZIPInputStream gunzip = new GZIPInputStream(in)) {
			byte[] buffer = new byte[256];
			int n;
			// read returns -1 only at end of stream, so the loop runs until then and appends each
			// chunk of up to 256 bytes.
			while ((n = gunzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
		}
		// toString()使用平台默认编码，也可以显式的指定如toString("GBK")
		return out.toString();
	}

	/**
	 * 获取手机国家代码
	 * 
	 * @param context
	 * @return 手机国家代码，如果获取失败，返回-1
	 */
	public static int MobileCountryCode(final Context context) {
		// A null service skips straight to -1, as does an operator string shorter than five
		// characters.
		TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tel != null) {
			String operator = tel.getNetworkOperator();
			// The network operator string is MCC followed by MNC. Values of 5 or more characters
			// are parsed, so "12345" gives 123 and "123456" gives 123.
			if (operator != null && operator.length() >= 5) {
				// A non-numeric prefix makes parseInt throw; the exception is swallowed and the
				// method falls through to -1.
				try {
					return Integer.parseInt(operator.substring(0, 3));
				} catch (Exception e) {

				}
			}
		}

		return -1;
	}

	/**
	 * 获取位置区域码
	 * 
	 * @param context
	 * @return 位置区域码，失败返回-1
	 */
	public static int LocationAreaCode(final Context context) {
		TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tel != null) {
			// The cell location is read only when fine or coarse location permission is granted;
			// either one is enough, and with neither the result is -1.
			if (ActivityCompat.checkSelfPermission(context,
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
					ActivityCompat.checkSelfPermission(context,
							Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return -1;
			}
			// Only a GsmCellLocation carries a LAC, so a null or any other kind of location yields
			// -1.
			Object cl = tel.getCellLocation();
			GsmCellLocation gcl = cl instanceof GsmCellLocation ? (GsmCellLocation) cl : null;
			if (gcl != null) {
				return gcl.getLac();
			}
		}
		return -1;
	}

	/**
	 * 获取基站标识
	 * 
	 * @param context
	 * @return 基站标识，失败返回-1
	 */
	public static int CellIdentity(final Context context) {
		TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tel != null) {
			if (ActivityCompat.checkSelfPermission(context,
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
					ActivityCompat.checkSelfPermission(context,
							Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return -1;
			}
			// Same permission and GSM-only rules as LocationAreaCode, returning the cell id
			// instead of the area code.
			Object cl = tel.getCellLocation();
			GsmCellLocation gcl = cl instanceof GsmCellLocation ? (GsmCellLocation) cl : null;
			if (gcl != null) {
				return gcl.getCid();
			}
		}
		return -1;
	}

	/**
	 * Shows a MessageBox with the app icon, btnYes as the positive button and btnNo as the neutral
	 * one, and passes cancelable to show.
	 */
	public static void MessageBoxYesNo(Activity activity, String title, CharSequence msg, String btnYes,
			OnClickListener ldYes, String btnNo, OnClickListener ldNo, boolean cancelable) {
		MessageBox dlg = new MessageBox(activity);
		dlg.setTitle(title).setContent(msg).setPositiveButton(btnYes, ldYes).setIcon(R.drawable.ic_launcher)
				.setPositiveButton(btnYes, ldYes).setNeutralButton(btnNo, ldNo).show(cancelable);
	}

	/**
	 * Calls onDone(null) at once unless the dish's options JSON holds an entry whose m field is
	 * nonzero. In that case an OptionsDialog built from the same options string is shown and
	 * calling onDone is left to it. Example: options [{"m":0},{"m":1}] opens the dialog, while []
	 * or text that is not a JSON array goes straight to onDone(null).
	 */
	public static void checkDishMustOptions(FragmentActivity activity, JSONObject dish, OptionsDialog.onDoneListener onDone) {
		JSONArray JSOpts = null;
		try {
			// A missing options field reads as an empty string, which the JSONArray constructor
			// rejects, so JSOpts stays null and the dish counts as having no required options.
			JSOpts = new JSONArray(dish.optString("options"));
		} catch (Exception e) {
		}
		if (JSOpts != null) {
			boolean m = false;
			for (int k = 0; k < JSOpts.length(); k++) {
				JSONObject opt = JSOpts.optJSONObject(k);
				if (opt.optInt("m") != 0) {
					m = true;
					break;
				}
			}
			if (m) {
				OptionsDialog dlg = new OptionsDialog(activity, "为 " + dish.optString("name") + " 选择选项",
						dish.optString("options"), onDone, false);
				dlg.show();
			} else {
				onDone.onDone(null);
			}
		} else {
			onDone.onDone(null);
		}
	}

	/**
	 * The Critical, Question, Information, Denied, Success and Warning helpers differ only in the
	 * setType code given to MessageBox: 2, 4, 0, 5, 3 and 1. Each has an Activity form and a
	 * Fragment form with the same buttons as MessageBoxYesNo.
	 */
	public static void Critical(Activity activity, String title, CharSequence msg, String btnYes, OnClickListener ldYes,
			String btnNo, OnClickListener ldNo, boolean cancelable) {
		MessageBox dlg = new MessageBox(activity);
		dlg.setTitle(title).setContent(msg).setType(2).setPositiveButton(btnYes, ldYes)
				.setIcon(R.drawable.ic_launcher).setPositiveButton(btnYes, ldYes).setNeutralButton(btnNo, ldNo)
				.show(cancelable);
	}

	public static void Question(Activity activity, String title, CharSequence msg, String btnYes, OnClickListener ldYes,
			String btnNo, OnClickListener ldNo, boolean cancelable) {
		MessageBox dlg = new MessageBox(activity);
		dlg.setTitle(title).setContent(msg).setType(4).setPositiveButton(btnYes, ldYes)
				.setIcon(R.drawable.ic_launcher).setPositiveButton(btnYes, ldYes).setNeutralButton(btnNo, ldNo)
				.show(cancelable);
	}

	public static void Information(Activity activity, String title, CharSequence msg, String btnYes, OnClickListener ldYes,
			String btnNo, OnClickListener ldNo, boolean cancelable) {
		MessageBox dlg = new MessageBox(activity);
		dlg.setTitle(title).setContent(msg).setType(0).setPositiveButton(btnYes, ldYes)
				.setIcon(R.drawable.ic_launcher).setPositiveButton(btnYes, ldYes).setNeutralButton(btnNo, ldNo)
				.show(cancelable);
	}

	public static void Denied(Activity activity, String title, CharSequence msg, String btnYes, OnClickListener ldYes,
			String btnNo, OnClickListener ldNo, boolean cancelable) {
		MessageBox dlg = new MessageBox(activity);
		dlg.setTitle(title).setContent(msg).setType(5).setPositiveButton(btnYes, ldYes)
				.setIcon(R.drawable.ic_launcher).setPositiveButton(btnYes, ldYes).setNeutralButton(btnNo, ldNo)
				.show(cancelable);
	}

	public static void Success(Activity activity, String title, CharSequence msg, String btnYes, OnClickListener ldYes,
			String btnNo, OnClickListener ldNo, boolean cancelable) {
		MessageBox dlg = new MessageBox(activity);
		dlg.setTitle(title).setContent(msg).setType(3).setPositiveButton(btnYes, ldYes)
				.setIcon(R.drawable.ic_launcher).setPositiveButton(btnYes, ldYes).setNeutralButton(btnNo, ldNo)
				.show(cancelable);
	}

	public static void Warning(Activity activity, String title, CharSequence msg, String btnYes, OnClickListener ldYes,
			String btnNo, OnClickListener ldNo, boolean cancelable) {
		MessageBox dlg = new MessageBox(activity);
		dlg.setTitle(title).setContent(msg).setType(1).setPositiveButton(btnYes, ldYes)
				.setIcon(R.drawable.ic_launcher).setPositiveButton(btnYes, ldYes).setNeutralButton(btnNo, ldNo)
				.show(cancelable);
	}

	/**
	 * The Fragment forms build the MessageBox from the fragment itself, while
	 * MessageBoxYesNo(Fragment) forwards fragment.getActivity() instead.
	 */
	public static void Critical(Fragment fragment, CharSequence title, CharSequence msg, String btnYes, OnClickListener ldYes,
			String btnNo, OnClickListener ldNo, boolean cancelable) {
		MessageBox dlg = new MessageBox(fragment);
		dlg.setTitle(title).setContent(msg).setType(2).setPositiveButton(btnYes, ldYes)
				.setIcon(R.drawable.ic_launcher).setPositiveButton(btnYes, ldYes).setNeutralButton(btnNo, ldNo)
				.show(cancelable);
	}

	public static void Question(Fragment fragment, CharSequence title, CharSequence msg, String btnYes, OnClickListener ldYes,
			String btnNo, OnClickListener ldNo, boolean cancelable) {
		MessageBox dlg = new MessageBox(fragment);
		dlg.setTitle(title).setContent(msg).setType(4).setPositiveButton(btnYes, ldYes)
				.setIcon(R.drawable.ic_launcher).setPositiveButton(btnYes, ldYes).setNeutralButton(btnNo, ldNo)
				.show(cancelable);
	}

	public static void Information(Fragment fragment, String title, CharSequence msg, String btnYes, OnClickListener ldYes,
			String btnNo, OnClickListener ldNo, boolean cancelable) {
		MessageBox dlg = new MessageBox(fragment);
		dlg.setTitle(title).setContent(msg).setType(0).setPositiveButton(btnYes, ldYes)
				.setIcon(R.drawable.ic_launcher).setPositiveButton(btnYes, ldYes).setNeutralButton(btnNo, ldNo)
				.show(cancelable);
	}

	public static void Denied(Fragment fragment, String title, CharSequence msg, String btnYes, OnClickListener ldYes,
			String btnNo, OnClickListener ldNo, boolean cancelable) {
		MessageBox dlg = new MessageBox(fragment);
		dlg.setTitle(title).setContent(msg).setType(5).setPositiveButton(btnYes, ldYes)
				.setIcon(R.drawable.ic_launcher).setPositiveButton(btnYes, ldYes).setNeutralButton(btnNo, ldNo)
				.show(cancelable);
	}

	public static void Success(Fragment fragment, String title, CharSequence msg, String btnYes, OnClickListener ldYes,
			String btnNo, OnClickListener ldNo, boolean cancelable) {
		MessageBox dlg = new MessageBox(fragment);
		dlg.setTitle(title).setContent(msg).setType(3).setPositiveButton(btnYes, ldYes)
				.setIcon(R.drawable.ic_launcher).setPositiveButton(btnYes, ldYes).setNeutralButton(btnNo, ldNo)
				.show(cancelable);
	}
	
	public static void Warning(Fragment fragment, String title, CharSequence msg, String btnYes, OnClickListener ldYes,
			String btnNo, OnClickListener ldNo, boolean cancelable) {
		MessageBox dlg = new MessageBox(fragment);
		dlg.setTitle(title).setContent(msg).setType(1).setPositiveButton(btnYes, ldYes)
				.setIcon(R.drawable.ic_launcher).setPositiveButton(btnYes, ldYes).setNeutralButton(btnNo, ldNo)
				.show(cancelable);
	}

	/**
	 * On API 28 and above the resource is decoded with ImageDecoder and the result set on the
	 * view. On older versions nothing is set, so the ImageView keeps whatever its layout gave it.
	 * Decoding errors are only logged.
	 */
	static void loadGif(ImageView img, int res) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			try {
				ImageDecoder.Source src = ImageDecoder.createSource(img.getContext().getResources(), res);
				Drawable dr = ImageDecoder.decodeDrawable(src);
				img.setImageDrawable(dr);
				if (dr instanceof Animatable) {
					((Animatable) img.getDrawable()).start();
				}
			} catch (Exception e) {
				_Utils.PrintStackTrace(e);
			}
		}
	}

	/**
	 * Scan mode 0 opens a camera dialog holding the viewfinder and preview surface and returns a
	 * QRScanner bound to them. Any other mode waits for a scanner typing into a ScanEditText and
	 * returns null, so callers must accept a null return. That branch builds its own result Intent
	 * with a zxing_result extra and, when given, args.
	 */
	public static QRScanner requestScanQrcode(final MainActivity activity, final IScannerCallback scanCallback, final String args) {
		if (Setting.getScanMode() == 0) {
			FMDialog dlg = new FMDialog(activity);
			View scanView = activity.getLayoutInflater().inflate(R.layout.qrpewview, null);
			final Dialog dDialog = dlg.setTitle("请将条码置于取景框内")
					.setView(scanView)
					.setIcon(R.drawable.ic_launcher)
					.setNeutralButton("取消", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel calls the activity's stopScanQrcode rather than only closing
							// the dialog.
							activity.stopScanQrcode();
						}
					}).show(false);
			return new QRScanner(activity, args, (ViewfinderView) scanView.findViewById(R.id.viewfinder_view),
					(SurfaceView) scanView.findViewById(R.id.surfaceView), new IScannerCallback() {
						@Override
						public void onDecode(Intent data) {
							// Closes the dialog before forwarding the result; onExit only forwards
							// and does not touch the dialog.
							dDialog.dismiss();
							if (scanCallback != null)
								scanCallback.onDecode(data);
						}

						@Override
						public void onExit() {
							if (scanCallback != null) {
								scanCallback.onExit();
							}
						}
					});
		} else {
			FMDialog dlg = new FMDialog(activity);
			View fView = activity.getLayoutInflater().inflate(R.layout.scanlayout, null);
			ScanEditText et = (ScanEditText) fView.findViewById(R.id.scanEditText);
			// Password masking hides the scanned characters as they arrive in the field.
			et.setTransformationMethod(PasswordTransformationMethod.getInstance());
			dlg.setTitle("等待扫描...");
			dlg.setView(fView);
			dlg.setNeutralButton("取消", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			loadGif((ImageView) fView.findViewById(R.id.imageView11), R.drawable.scanning);
			if (Setting.isF2MTipsSound()) {
				// The prompt sound plays only when Setting enables it, and is handed to the
				// activity's runOnThread instead of running inline.
				activity.runOnThread(new Runnable() {
					@Override
					public void run() {
						SoundMgr.pleaseScan();
					}
				});
			}
			// The field is cleared before the dialog shows, so the listener reads only the new
			// scan.
			et.setText("");
			final Dialog d = dlg.show();
			// At the end of a scanned line the text is sent as zxing_result, with args added when
			// non-null. The dialog is closed whether or not a callback was given.
			et.setScanListener(new ScanSubClass.onScanEOLListener() {
				@Override
				public void onDone() {
					CharSequence txt = et.getText();
					if (scanCallback != null && txt != null) {
						Intent data = new Intent();
						data.putExtra("zxing_result", txt.toString());
						if (args != null)
							data.putExtra("args", args);
						scanCallback.onDecode(data);
					}
					d.dismiss();
				}
			});
		}
		return null;
	}

	public static void MessageBoxYesNo(Fragment fragment, String title, CharSequence msg, String btnYes,
			OnClickListener ldYes, String btnNo, OnClickListener ldNo, boolean cancelable) {
		MessageBoxYesNo(fragment.getActivity(), title, msg, btnYes, ldYes, btnNo, ldNo, cancelable);
	}

	public static void MessageBoxYesNoEx(Fragment fragment, String title, String msg, String btnYes, OnClickListener ldYes,
			String btnYesEx, OnClickListener onBtnYesEx, String btnNo, OnClickListener ldNo, boolean cancelable) {
		MessageBoxYesNoEx(fragment.getActivity(), title, msg, btnYes, ldYes, btnYesEx, onBtnYesEx, btnNo, ldNo,
				cancelable);
	}

	/**
	 * Builds an FMDialog where btnYes is always the positive button. btnYesEx becomes the neutral
	 * button and btnNo the negative one, each added only when its label is non-null. Example:
	 * btnYesEx null and btnNo set gives a dialog with just positive and negative buttons.
	 */
	public static void MessageBoxYesNoEx(Activity activity, String title, String msg, String btnYes, OnClickListener ldYes,
			String btnYesEx, OnClickListener onBtnYesEx, String btnNo, OnClickListener ldNo, boolean cancelable) {
		FMDialog dlg = new FMDialog(activity);
		dlg.setTitle(title).setMessage(msg).setIcon(R.drawable.ic_launcher).setPositiveButton(btnYes, ldYes);
		if (btnYesEx != null)
			dlg = dlg.setNeutralButton(btnYesEx, onBtnYesEx);
		if (btnNo != null)
			dlg = dlg.setNegativeButton(btnNo, ldNo);
		dlg.show(cancelable);
	}

	/**
	 * With external storage mounted the result is external root, then a vendor folder, then
	 * financecater, then subPath; otherwise it is the app's internal files directory, then
	 * subPath. Each missing level is made with a single mkdir, so a subPath of several segments
	 * whose parents are absent is not created, and the File is returned either way.
	 */
	public static File getStorageRootPath(Context ctn, String subPath) {
		File application;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdRoot = Environment.getExternalStorageDirectory();
			File appDir = new File(sdRoot, "example-vendor");
			if (!appDir.exists()) {
				appDir.mkdir();
			}
			application = new File(appDir, "financecater");
		} else {
			application = ctn.getFilesDir();
		}
		if (!application.exists()) {
			application.mkdir();
		}
		File sub = new File(application, subPath);
		if (!sub.exists())
			sub.mkdir();
		return sub;
	}

	/**
	 * Hands the URL to any app that handles ACTION_VIEW. It returns false when parsing or
	 * startActivity throws, such as when no app can handle the URI.
	 */
	public static boolean callDownload(Activity activity, String downloadurl) {
		try {
			Uri uri = Uri.parse(downloadurl);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(it);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	public static void showAccountInfo(Activity activity, boolean showBuy) {
		// The activity must be a BaseActivity for this cast. showBuy adds display=components to
		// the pricing page URL, which carries the current token id.
		WebActivity.openUrl((BaseActivity) activity, "https://f.example/payment/pricing-cards.html?token=" + CheckSumFactory.getTokenId() + (showBuy ? "&display=components" : ""), null);
	}

	public static String getTmpDishFilename(int i) {
		// Example: branch id 7 and i = 3 give d_7_3.jpg.
		return "d_" + CheckSumFactory.getBranchId() + "_" + i + ".jpg";
	}

}
