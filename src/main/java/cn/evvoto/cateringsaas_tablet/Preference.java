/*
 * Keeps app settings in one JSON object held in static fields and mirrored to a file named
 * setting.cfg. The first read or write loads the file into that object. Each setSetting overload
 * removes the key, puts the new value and rewrites the whole file, returning whether the write
 * worked. Getters and setters share lockObject, so loading, changing and saving never interleave
 * between them.
 */
package cn.evvoto.cateringsaas_tablet;

import android.content.Context;

import cn.evvoto.utils._Utils;

import com.welderen.utils.Utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Preference {

	static Context appContext = null;
	public static void setContext(Context context)
	{
		appContext =  context;
	}
	static JSONObject jssetting = new JSONObject();
	/**
	 * Set once a load has been tried, whether or not it succeeded, so later calls never reread the
	 * file.
	 */
	static boolean loaded = false;
	/**
	 * Callers hold lockObject. It loads first so that the save that follows does not overwrite
	 * stored settings with an almost empty object.
	 */
	static void removeKey(String key)
	{
		if(!loaded)
		{
			load();
		}
		while(jssetting.has(key))
		{
			jssetting.remove(key);
		}
	}
	static Object lockObject = new Object();
	public static boolean setSetting(String key,String value)
	{
		synchronized(lockObject)
		{
			removeKey(key);
			try {
				jssetting.put(key, value);
				return save();
			} catch (JSONException e) {
				_Utils.PrintStackTrace(e);
				return false;
			}
		}
	}

	public static boolean setSetting(String key,int value)
	{
		synchronized(lockObject)
		{
			removeKey(key);
			try {
				jssetting.put(key, value);
				return save();
			} catch (JSONException e) {
				_Utils.PrintStackTrace(e);
				return false;
			}
		}
	}
	public static boolean setSetting(String key,long value)
	{
		synchronized(lockObject)
		{
			removeKey(key);
			try {
				jssetting.put(key, value);
				return save();
			} catch (JSONException e) {
				_Utils.PrintStackTrace(e);
				return false;
			}
		}
	}
	public static boolean setSetting(String key,double value)
	{
		synchronized(lockObject)
		{
			removeKey(key);
			try {
				jssetting.put(key, value);
				return save();
			} catch (JSONException e) {
				_Utils.PrintStackTrace(e);
				return false;
			}
		}
	}
	public static boolean setSetting(String key,boolean value)
	{
		synchronized(lockObject)
		{
			removeKey(key);
			try {
				jssetting.put(key, value);
				return save();
			} catch (JSONException e) {
				_Utils.PrintStackTrace(e);
				return false;
			}
		}
	}
	public static String getString(String key)
	{
		synchronized(lockObject)
		{
			load();
			return jssetting.optString(key);
		}
	}
	public static boolean getBool(String key,boolean def)
	{
		synchronized(lockObject)
		{
			load();
			return jssetting.optBoolean(key,def);
		}
	}
	public static boolean getBool(String key)
	{
		synchronized(lockObject)
		{
			load();
			return jssetting.optBoolean(key);
		}
	}
	public static int getInt(String key)
	{
		synchronized(lockObject)
		{
			load();
			return jssetting.optInt(key);
		}
	}
	public static long getLong(String key)
	{
		synchronized(lockObject)
		{
			load();
			// The value is read back as a string, so a stored long goes through its text form
			// before Utils.getLongValue turns it back into a number.
			return Utils.getLongValue(jssetting.optString(key));
		}
	}
	public static double getDouble(String key)
	{
		synchronized(lockObject)
		{
			load();
			return jssetting.optDouble(key);
		}
	}
	/**
	 * Prefers the application's Context, then the one given to setContext. With neither, the bare
	 * name is resolved against the process working directory.
	 */
	static String getSettingPath()
	{
		Context context = FMApplication.getApplication();
		if(context == null)
			context = appContext;
		if(context != null)
			return context.getDatabasePath("setting.cfg").getAbsolutePath();
		return "setting.cfg";
	}
	static boolean save()
	{
		FileOutputStream fout = null;
		try
		{
			fout = new FileOutputStream(getSettingPath());
			// Writes the full JSON text each time rather than appending, using the platform
			// default charset.
			fout.write(jssetting.toString().getBytes());
			return true;
		}
		catch(Exception exc)
		{
			_Utils.PrintStackTrace(exc);
		}
		finally
		{
			if(fout != null)
			{
				try 
				{
					fout.close();
				} 
				catch (Exception e) 
				{
					_Utils.PrintStackTrace(e);
				}
			}
		}
		return false;		
	}
	
	static boolean load()
	{
		if(loaded)
			return true;
		// Marked before reading, so a missing or unreadable file is not retried and jssetting
		// keeps its prior content, empty at start. The getters then return their opt defaults;
		// getInt, for example, gives 0.
		loaded = true;
		FileInputStream fin = null;
		try
		{   byte[] buffer = null;
		    fin = new FileInputStream(getSettingPath());
		    // The buffer is sized from available(), the bytes left in the file, and filled by one
		    // read.
		    buffer = new byte[fin.available()];
		    fin.read(buffer);
		    jssetting = new JSONObject(new String(buffer));
		    return  true;
		}
		catch(Exception exc)
		{
			_Utils.PrintStackTrace(exc);
		}
		finally
		{
			if(fin != null)
			{
				try 
				{
					fin.close();					
				} 
				catch (Exception e) 
				{
					_Utils.PrintStackTrace(e);
				}
			}
		}
		return false;
	}
}
