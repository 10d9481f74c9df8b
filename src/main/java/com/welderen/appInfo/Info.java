/*
 * Reads the running app's own package metadata through PackageManager: package name, icon, version
 * name, label, requested permissions and signing certificate. It also offers static hex and digest
 * helpers. Each instance method looks up context.getPackageName() and returns null if that lookup
 * throws NameNotFoundException. The signature digest methods pass the first certificate's bytes to
 * SHA1 or md5, whose output toHexString can turn into text.
 */
package com.welderen.appInfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Info {

	/**
	 * The context supplies the package name on every call, while pm is fetched once in the
	 * constructor.
	 */
	Context context;
	PackageManager pm;

	public Info(Context context) {
		this.context = context;
		pm = context.getPackageManager();
	}

	public String getPackageName() {
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(context.getPackageName(), 0);
			return ai.packageName;
		} catch (final NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public Drawable getAppIcon() {
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(context.getPackageName(), 0);
			return ai.loadIcon(pm);
		} catch (final NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getAppVersion() {
		PackageInfo pi;
		String ret = null;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			ret = pi.versionName;
		} catch (final NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public String getAppName() {
		ApplicationInfo ai;
		String ret = null;
		try {
			ai = pm.getApplicationInfo(context.getPackageName(), 0);
			ret = ai.loadLabel(pm).toString();
		} catch (final NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public String[] getAppPremission() {
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			// Android leaves requestedPermissions null when the app requests none, so callers may
			// get null without an error.
			return pi.requestedPermissions;
		} catch (final NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] hexStringToBytes(String hexStr) {
		// Two characters make one byte, so an odd-length string drops its last character. For
		// example, "1aF" yields the single byte 0x1A.
		byte[] bs = new byte[hexStr.length() / 2];
		char[] schar = hexStr.toUpperCase().toCharArray();
		for (int i = 0;i < bs.length;i++){
			// The first digit fills the high nibble and the second the low nibble: "7F" gives 7 <<
			// 4 | 15 = 0x7F.
			bs[i] = (byte)(toByte(schar[i * 2]) << 4 | (toByte(schar[i * 2 + 1])));
		}
		return bs;
	}

	public static byte toByte(char c) {
		// Returns the digit's index, 0 to 15. Any other character, including lowercase hex,
		// becomes -1 after the cast, which is why hexStringToBytes upper-cases its input first.
		byte b = (byte) "0123456789ABCDEF".indexOf(c);
		return b;
	}

	public static String toHexString(byte[] b) {
		StringBuilder sb = null;
		if (b == null) {
			return null;
		}
		sb = new StringBuilder(b.length * 2);

		for (int i = 0;i < b.length;i++){
			// The mask gives 0 to 255, and radix 16 prints lowercase without padding. So 10 prints
			// as "a" and is padded to "0a", and byte -1 prints as "ff".
			String tempStr = java.lang.Integer.toString(b[i]&0xFF, 16);
			if (tempStr.length() == 1) {
				tempStr = "0" + tempStr;
			}
			sb.append(tempStr);
		}
		return sb.toString();
	}
	public static byte[] SHA1(byte[] b) {
		MessageDigest md;
		try {
			// SHA-1 produces 20 bytes (40 hex characters), while md5 below produces 16 bytes (32
			// hex characters). Either returns null if the algorithm is unavailable.
			md = MessageDigest.getInstance("SHA-1");
			md.update(b);
			return md.digest();
		} catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] md5(byte[] b) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(b);
			return md.digest();
		} catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get app signature
	 */
	public String getAppSignature() {
		try {
			PackageInfo pi;
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Uses only the first signing certificate and returns its hex character form.
			return pi.signatures[0].toCharsString();
		} catch (final NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get app signature SHA1
	 */
	public byte[] getAppSignatureSHA1() {
		try {
			PackageInfo pi;
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (pi.signatures[0] != null) {
				// Hashes the encoded certificate bytes. Passed through toHexString, this gives a
				// 40-character fingerprint.
				return SHA1(pi.signatures[0].toByteArray());
			}
		} catch (final NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get app signature MD5
	 */
	public byte[] getAppSignatureMD5() {
		try {
			PackageInfo pi;
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (pi.signatures[0] != null) {
				return md5(pi.signatures[0].toByteArray());
			}
		} catch (final NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
