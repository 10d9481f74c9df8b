package cn.evvoto.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the Uri of a picked file into a path that can be opened as a File.
 */
public class UriUtils {

	/**
	 * A file: Uri gives its path; a document or content Uri gives the file it stands for when that
	 * is readable; otherwise the content is copied, under its own name, into the cache folder.
	 * Returns null when nothing can be read.
	 */
	public static String getFileAbsolutePath(Context context, Uri uri) {
		if (context == null || uri == null)
			return null;
		if ("file".equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();
		String path = null;
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1)
					path = new File(Environment.getExternalStorageDirectory(), split[1]).getPath();
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
				path = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			path = getDataColumn(context, uri, null, null);
		}
		if (path != null && new File(path).canRead())
			return path;
		return copyToCache(context, uri);
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
		try (Cursor cursor = context.getContentResolver().query(uri, new String[] { "_data" }, selection, args, null)) {
			if (cursor != null && cursor.moveToFirst())
				return cursor.getString(0);
		} catch (Exception e) {
			_Utils.PrintStackTrace(e);
		}
		return null;
	}

	private static String copyToCache(Context context, Uri uri) {
		String name = null;
		try (Cursor cursor = context.getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null)) {
			if (cursor != null && cursor.moveToFirst())
				name = cursor.getString(0);
		} catch (Exception e) {
			_Utils.PrintStackTrace(e);
		}
		if (name == null || name.isEmpty())
			name = "image.jpg";
		File dst = new File(context.getCacheDir(), new File(name).getName());
		try (InputStream in = context.getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(dst)) {
			if (in == null)
				return null;
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return dst.getPath();
		} catch (Exception e) {
			_Utils.PrintStackTrace(e);
			return null;
		}
	}
}
