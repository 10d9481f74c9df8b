/*
 * Computes uppercase hex MD5 digests of a file or a string, and checks the running app's own
 * package file against a digest list fetched over HTTP. checkMd5 starts a new thread that hashes
 * the file at getPackageResourcePath. It builds the list URL from the callback's app name and
 * channel, downloads the text with Utils.downLoadFileToString and reports through
 * CheckResult.checkCallBack. That callback runs on the background thread, not on the caller's.
 */
package com.welderen.checker;

import android.content.Context;

import com.welderen.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class CMd5Checker {

	public final static int CHECK_SUCCESS = 0;// 校验成功
	public final static int CHECK_FAILED = 1;// 校验失败，文件被修改
	public final static int CHECK_NOTFOUND = 2;// 请下载最新版本
	public final static int CHECK_NETERR = 3;// 网络错误，失败
	public final static int CHECK_UNKNOW = 4;// 未知错误

	/**
	 * bSucess is true whenever the list was downloaded, whatever the comparison found; it is false
	 * only together with CHECK_NETERR.
	 */
	public interface CheckResult {
		public void checkCallBack(boolean bSucess, int errno);

		public String getChannel();

		public String getAppName();
	};

	public static String getFileMD5(File file) {
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Signum 1 keeps the 16 digest bytes positive; toString(16) drops leading zeros, so a
		// digest whose first byte is 0x0A gives 31 characters and the loop pads it to 32.
		BigInteger bigInt = new BigInteger(1, digest.digest());
		String md5 = bigInt.toString(16);
		while (md5.length() < 32) {
			md5 = ("0" + md5);
		}
		return md5.toUpperCase();
	}

	public static String getStringMD5(String szContent) {

		// getBytes() uses the platform default charset, so the digest of non-ASCII text depends on
		// that charset.
		byte buffer[] = szContent.getBytes();
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(buffer, 0, buffer.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		BigInteger bigInt = new BigInteger(1, digest.digest());
		String md5 = bigInt.toString(16);
		while (md5.length() < 32) {
			md5 = ("0" + md5);
		}
		return md5.toUpperCase();
	}

	static void checkMd5(final Context ctx, final CheckResult CallBack) {
		final Thread t = new Thread() {
			@Override
			public void run() {
				String szApk = ctx.getPackageResourcePath();
				String szFileMd5 = getFileMD5(new File(szApk));
				String szHtml = "http://203.0.113.10/" + CallBack.getAppName() + "/android/" + CallBack.getChannel() + "/md5.txt";
				String szResult = Utils.downLoadFileToString(szHtml);
				if (szResult != null) {
					// Matching is a substring test, so the downloaded text may list several
					// accepted digests in any layout, but they must be uppercase like getFileMD5's
					// output.
					if (szResult.contains(szFileMd5)) {
						CallBack.checkCallBack(true, CHECK_SUCCESS);
					} else {
						CallBack.checkCallBack(true, CHECK_FAILED);
					}
				} else {
					CallBack.checkCallBack(false, CHECK_NETERR);
				}
				super.run();
			}
		};

		t.start();
	}
};
