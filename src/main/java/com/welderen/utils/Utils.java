package com.welderen.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Base64;

import com.welderen.client.Client;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class Utils
{
	/**
	 * Progress of one download, handed to every DownloadListener call (see Storage.extract).
	 * totalSize -1 means the length is unknown.
	 */
	public static class downloadContext
	{
		public String url;
		public long position;
		public Object tag;
		public long curProgress;
		public long totalSize = -1;

		public downloadContext(String url, long position, Object tag)
		{
			this.url = url;
			this.position = position;
			this.tag = tag;
			this.curProgress = position;
		}

		public long getDownloadSize()
		{
			return this.curProgress;
		}

		public long getTotalSize()
		{
			return this.totalSize;
		}

		/**
		 * An unknown length counts as complete once the stream has ended.
		 */
		public boolean completed()
		{
			return this.totalSize == -1 || this.curProgress >= this.totalSize;
		}
	}

	public interface DownloadListener
	{
		/** false refuses the download before anything is requested. */
		boolean begin(downloadContext context);

		/** For an existing local file: 0 truncates, 2 resumes, 3 cancels, other values append. */
		int override(downloadContext context, long localLength);

		/** Called before each chunk is written; false cancels. */
		boolean progressCallback(downloadContext context, byte[] buffer, int offset, int length, long downloaded, long total);

		void cancelled(downloadContext context, long downloaded, long total);

		void done(downloadContext context, boolean completed, Object error, int status);
	}

	/*
	 * The number parsers follow the rule of _Utils.parseInteger and Location's private parsers:
	 * null, empty or non-numeric text gives 0 and nothing is thrown. Whole numbers written as
	 * decimals ("2.0", as REAL columns read back) keep their integer part.
	 */
	public static int getIntValue(String value)
	{
		return (int) getLongValue(value);
	}

	public static long getLongValue(String value)
	{
		if (value == null)
			return 0;
		String v = value.trim();
		try
		{
			return Long.parseLong(v);
		}
		catch (Exception e)
		{
		}
		return (long) getDoubleValue(v);
	}

	public static float getFloatValue(String value)
	{
		return (float) getDoubleValue(value);
	}

	public static double getDoubleValue(String value)
	{
		if (value == null)
			return 0;
		try
		{
			double d = Double.parseDouble(value.trim());
			if (Double.isNaN(d) || Double.isInfinite(d))
				return 0;
			return d;
		}
		catch (Exception e)
		{
		}
		return 0;
	}

	/**
	 * Text to URL-safe form: the UTF-8 bytes as upper-case hex, so every char (0x00-0xFF carried
	 * by Util.compress, CJK text) comes back unchanged through HttpRequestDecode.
	 */
	public static String HttpRequestEncode(String src)
	{
		if (src == null)
			return null;
		byte[] bytes = src.getBytes(StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
		{
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * Text that is not HttpRequestEncode's form comes back as it is.
	 */
	public static String HttpRequestDecode(String src)
	{
		if (src == null || src.length() % 2 != 0)
			return src;
		byte[] bytes = new byte[src.length() / 2];
		for (int i = 0; i < bytes.length; i++)
		{
			int hi = Character.digit(src.charAt(i * 2), 16);
			int lo = Character.digit(src.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0)
				return src;
			bytes[i] = (byte) ((hi << 4) | lo);
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * Returns null for text that is not Base64.
	 */
	public static String base64Decode(String src)
	{
		try
		{
			return new String(Base64.decode(src, Base64.DEFAULT), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * The body of a GET as text, or null when the request fails.
	 */
	public static String downLoadFileToString(String url)
	{
		byte[] body = Client.ExecuteGB(url, null, Client.TIMEOUT_MILLI_INFINITE);
		if (body == null)
			return null;
		return new String(body, StandardCharsets.UTF_8);
	}

	/**
	 * Saves the body of a GET as <appName>.apk in the public download folder (the installer opens
	 * it from there), appending to an existing file when append is true. Null on failure.
	 */
	public static File downLoadFileToFile(String url, boolean append, String appName)
	{
		byte[] body = Client.ExecuteGB(url, null, Client.TIMEOUT_MILLI_INFINITE);
		if (body == null)
			return null;
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		File file = new File(dir, appName + ".apk");
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(file, append);
			fos.write(body);
			return file;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The icon argument is not used: the app's message box always shows the launcher icon.
	 */
	public static void MessageBoxYesNo(Activity activity, String title, String msg, String btnYes,
			DialogInterface.OnClickListener ldYes, String btnNo, DialogInterface.OnClickListener ldNo, int icon, boolean cancelable)
	{
		cn.evvoto.appdata.Util.MessageBoxYesNo(activity, title, msg, btnYes, ldYes, btnNo, ldNo, cancelable);
	}
}
