/*
 * Checks a remote version file for an application and channel. After asking the user, it either
 * downloads the package and launches the installer or hands the download link to a browser. The
 * callback-driven entry points run the version check on a new thread and show the yes/no dialog on
 * the UI thread through runOnUiThread. They report one UpdateResult code through updateCallBack,
 * while the Activity overloads return the code directly.
 */
package com.welderen.updater;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.welderen.client.Client;
import com.welderen.utils.Utils;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class UpdateChecker
{
	
	/**
	 * Fetches the channel's update text and returns true only when it parses as a number greater
	 * than version. A non-200 status, a non-numeric body or any exception gives false. Example: a
	 * body of "1.3\n" checked against 1.2f returns true, and an equal version returns false.
	 */
	public static boolean checkUpdate(String appName, float version, String channel)
	{
		boolean result = false;
		HttpGet request = new HttpGet("http://203.0.113.10/" + appName + "/android/"
				+ channel + "/update.txt");

		try {
			HttpResponse response = Client.new_DefaultHttpClient()
					.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				String retSrc = EntityUtils.toString(response.getEntity());
				// Double.valueOf tolerates surrounding whitespace such as '\n'
				Double newVersion = Double.valueOf(retSrc);
				if (newVersion.floatValue() > version) {
					result = true;
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Views the downloaded file with the package-archive MIME type, which asks the system
	 * installer to open it; the new-task flag lets it start as its own task.
	 */
	private static void ExecuteInstall(Activity runContext, File dest_file)
	{
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(dest_file),
				"application/vnd.android.package-archive");
		runContext.startActivity(intent);
	}
	
    /**
     * Caller-supplied settings and result sink for the callback entry points. Depending on the
     * outcome, updateCallBack can run on the checker thread, the UI thread or a download thread.
     */
    public interface UpdateResult
    {
        static final int INSTALL_SUCCESS = 0;
        static final int INSTALL_FAILED  = 1;
        static final int DOWNLOAD_FAILED = 2;
        static final int CALL_BROWSER_SUCCESS = 3;
        static final int CANCEL_SUCCESS = 4;
        static final int CHECK_ERROR = 5;
        // if the return value is not 5, then it means need to update app
        void updateCallBack(int resval);
        Activity getActiveActivity();
        String getAppName();
        float getCurVersion();
        String getChannel();
        String getYesbtnText();
        String getNobtnText();    
        String getAlertTitleText();
        String getAlertTipsText();
        
    }
    
	/**
	 * Returns CALL_BROWSER_SUCCESS as soon as the view intent is started; it does not learn
	 * whether the download happens.
	 */
	public static int UpdateAppBrowser(Activity activity, String appName, String channel)
	{
		String downLink = "http://203.0.113.10/" + appName + "/android/"
				+ channel + "/install.apk";
		// Open URL in Browser
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(downLink);
		i.setData(content_url);
		activity.startActivity(i);
		return UpdateResult.CALL_BROWSER_SUCCESS;
	}
	
	/**
	 * A null file from the download helper maps to DOWNLOAD_FAILED. INSTALL_SUCCESS means only
	 * that the installer was launched.
	 */
	public static int UpdateApp(Activity activity, String appName, String channel)
	{
		String downLink = "http://203.0.113.10/" + appName + "/android/"
				+ channel + "/install.apk";
		File dest_file = Utils.downLoadFileToFile(downLink, false, appName);
		if (dest_file != null) {			
			ExecuteInstall(activity, dest_file);
			return UpdateResult.INSTALL_SUCCESS;
		}
		return UpdateResult.DOWNLOAD_FAILED;		
	}
	
	public static void UpdateApp(final UpdateResult result)
	{
		Thread myThread = new Thread() {
			@Override
			public void run() {
				if (checkUpdate(result.getAppName(), result.getCurVersion(),
						result.getChannel())) {
					// first ask the user
					result.getActiveActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// The dialog is built inside runOnUiThread because this code is
							// reached from the worker thread that did the network check.
							Utils.MessageBoxYesNo(result.getActiveActivity(), 
									result.getAlertTitleText(),
									result.getAlertTipsText(),
									result.getYesbtnText(),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// The download runs on another new thread so the UI
											// thread handling the click is not blocked; its result
											// code is passed to updateCallBack from that thread.
											new Thread() {
												@Override
												public void run() {
													int resval = UpdateApp(result.getActiveActivity(), result.getAppName(), result.getChannel());
													result.updateCallBack(resval);
													super.run();
												}													
											}.start();
										}

									}, 
									result.getNobtnText(),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											result.updateCallBack(UpdateResult.CANCEL_SUCCESS);
										}

									}, 0, false);
						}
						
					});
				} else {
					// A false check covers both "no newer version" and a failed request, so both
					// report CHECK_ERROR from this worker thread.
					result.updateCallBack(UpdateResult.CHECK_ERROR);
				}
	
				super.run();
			}
	
		};
	
		myThread.start();
	}
	
	public static void UpdateAppBrowser(final UpdateResult result)
	{
		Thread myThread = new Thread() {
			@Override
			public void run() {
			if (checkUpdate(result.getAppName(), result.getCurVersion(),
					result.getChannel())) {
				// use browser to update
				// first ask the user
				result.getActiveActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {

						Utils.MessageBoxYesNo(result.getActiveActivity(), 
								result.getAlertTitleText(),
								result.getAlertTipsText(),
								result.getYesbtnText(),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// This path only starts an activity, so it runs directly
										// in the UI-thread click handler, and the callback comes
										// from the UI thread.
										int resval = UpdateAppBrowser(result.getActiveActivity(), result.getAppName(), result.getChannel());
										result.updateCallBack(resval);
									}

								}, 
								result.getNobtnText(),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										result.updateCallBack(UpdateResult.CANCEL_SUCCESS);
									}

								}, 0, false);
					}
					
				});
			} else {
				result.updateCallBack(UpdateResult.CHECK_ERROR);
			}
	
			super.run();
		}
	
	};
	myThread.start();
	}
}
