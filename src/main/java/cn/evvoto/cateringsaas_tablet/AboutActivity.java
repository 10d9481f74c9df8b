/*
 * Shows an about screen with the app version, display details and service provider contact text,
 * and offers an update check and a license page. The update check runs on a background thread and
 * reports its result through runOnUiThread.
 */
package cn.evvoto.cateringsaas_tablet;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import cn.evvoto.appdata.Util;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.uicomponent.ProgressView;
import cn.evvoto.utils._Utils;

import org.json.JSONObject;

public class AboutActivity extends BaseFragment
{

	TextView label_isv;

	@Override
	protected void onFragmentCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_about);
		TextView lbversion = (TextView) findViewById(R.id.lbversion);

		label_isv = (TextView) findViewById(R.id.label_isv);

		// If the package lookup throws, the label stays empty; an empty version name falls back to
		// 1.0, which gives text such as 1.0(12).
		String verName = "";
		try
		{
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			verName = packageInfo.versionName;
			if (TextUtils.isEmpty(verName))
				verName = "1.0";

			verName += "(" + packageInfo.versionCode + ")";
		}
		catch (Exception e)
		{
		}
		lbversion.setText(verName);

		JSONObject isv = CheckSumFactory.getISVInfo();
		// The provider line, including the display details, is only shown when provider info is
		// available.
		if (isv != null)
		{
			label_isv.setText(printResolution() + "\n门店物料/系统业务/售后 请联系" + isv.optString("address")
					+ "地区服务商:" + isv.optString("phone") + " " + isv.optString("name"));
		}

		findViewById(R.id.fmsaas_ctrl_0).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onCheckUpdate(v);
			}
		});

		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onEula(v);
			}
		});
	}

	public String printResolution()
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int h = dm.heightPixels;
		int w = dm.widthPixels;
		int sw = getResources().getConfiguration().smallestScreenWidthDp;

		// Width comes before height, and sw is the smallest screen width in dp taken from the
		// current configuration.
		return "设备信息: 分辨率:" + w + "x" + h + ",dpi:" + dm.densityDpi + ",sw:" + sw + ",ip:" + FMApplication.getLocalIp();
	}

	public void onEula(View v)
	{
		WebActivity.openUrl(getActivity(), "https://www.appmaker.example/fm/bill/eula.html", null);
	}

	public void onCheckUpdate(View v)
	{
		final ProgressView pv = ProgressView.showWait(this, -1);
		pv.setTitleText("检查中...");
		Thread thr = new Thread()
		{
			@Override
			public void run()
			{

				LocalCacher.checkUpdate();
				pv.dismissAfter(1000);

				// The result is shown on the UI thread: the update prompt if _Utils.showUpdate
				// reports one, otherwise a message that the app is already current.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (!_Utils.showUpdate(getActivity()))
							Util.Success(AboutActivity.this, "完成", "已是最新版本!", "好", null, null, null, false);
					}
				});

				// The anonymous Thread has no Runnable target, so super.run does nothing here.
				super.run();
			}
		};
		thr.start();
	}
}
