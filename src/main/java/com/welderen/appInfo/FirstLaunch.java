/*
 * Detects a first launch for a given app code and database version by keeping a stamp string in a
 * file in the app's private files directory. It returns true when the file is absent or holds a
 * different stamp and then writes the current stamp. A repeat call with the same values therefore
 * returns false.
 */
package com.welderen.appInfo;

import android.content.Context;

import com.welderen.InOut.FileInOut;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FirstLaunch {
	private static File initFirstFile(Context context) {
		String name = "firstChk.bd";
		File file = new File(context.getFilesDir(), name);
		return file;
	}

	public static boolean bIsFirstLaunch(Context context, String ver,
			int appCode, float dbVersion) {
		File file = initFirstFile(context);
		// For example, 12 and 1.5f give "12-1.500000". %f follows the default locale, so a locale
		// change alone can change the decimal separator and make the stamp mismatch once.
		String check = String.format("%d-%f", appCode, dbVersion);
		if (!file.exists()) {
			try {
				file.createNewFile();
				FileOutputStream fos;
				fos = new FileOutputStream(file);
				FileInOut.WriteString(fos, check);
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reports a first launch even when creating or writing the file failed.
			return true;
		} else {
			try {
				FileInputStream fis = new FileInputStream(file);
				String version = FileInOut.ReadString(fis);
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// ReadString yields "" for an empty or truncated file, which never equals a
				// formatted stamp. Such a file counts as a first launch and is rewritten.
				if (!version.equals(check)) {
					FileOutputStream fos = new FileOutputStream(file);
					FileInOut.WriteString(fos, check);
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return true;
				}
			} catch (FileNotFoundException e) {
				// If the file cannot be opened, the method falls through and returns false.
				e.printStackTrace();
			}
		}
		return false;
	}
}
