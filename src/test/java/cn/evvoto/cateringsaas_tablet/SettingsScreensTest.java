package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import cn.evvoto.appdata.Setting;
import cn.evvoto.database.CheckSumFactory;

import org.junit.Test;

/**
 * The 设置 list: 我的功能与服务 opens the owner's plan page; the wizard's 桌台 > 生成桌台二维码贴纸
 * leads through the store list and the store screen to the QR sticker screen; 系统设置 keeps a
 * switch on this device; 关于 > 检查更新 finds nothing, then offers a version the cloud published;
 * 关于 > 用户协议 and the store's 在线收款签约 open their pages.
 */
public class SettingsScreensTest extends AppTest {
	static ListView settings(MainActivity main) {
		AppRun.clickRow(main.findViewById(R.id.leftbar), "设置");
		return main.currentScreen().getView().findViewById(R.id.settingView1);
	}

	@Test
	public void componentsWizardDeviceSettingAndUpdate() throws Exception {
		String phone = AppRun.newAccount("13900000026", true);
		MainActivity main = AppRun.openMain(phone);

		AppRun.clickRow(settings(main), "我的功能与服务");
		assertTrue(main.currentScreen() instanceof WebActivity);
		assertTrue(main.currentScreen().getArguments().getString("url").contains("pricing-cards.html?token=" + CheckSumFactory.getTokenId()));
		// a link to another site opens in the browser, not in the page's WebView
		WebView web = main.currentScreen().getView().findViewById(R.id.webView);
		shadowOf(main).clearNextStartedActivities();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/");
		assertEquals("https://other.example/", shadowOf(main).getNextStartedActivity().getDataString());
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("pricing-cards.html"));

		AppRun.clickRow(settings(main), "设置向导");
		AppRun.clickDialogRow("👉 桌台");
		AppRun.clickDialogRow("👉 生成桌台二维码贴纸");
		AppRun.click(main, "👉 去配置");
		AppRun.idle();
		assertTrue(main.currentScreen() instanceof MallActivity);
		assertTrue(AppRun.texts(main).contains("选择你的门店"));
		AppRun.clickRow(main.currentScreen().getView().findViewById(R.id.settingView1), phone);
		assertTrue(main.currentScreen() instanceof UpdateInfoActivity);
		assertTrue(AppRun.texts(main).contains("点击这里去生成桌面二维码贴纸"));
		main.currentScreen().getView().findViewById(R.id.fmsaas_ctrl_51).performClick(); // the 桌台二维码贴纸 row
		AppRun.idle();
		assertTrue(main.currentScreen() instanceof DeskqrActivity);
		assertTrue(AppRun.texts(main).contains("选择要生成桌牌的桌台"));

		assertFalse(Setting.isPresetEnabled());
		AppRun.clickRow(settings(main), "系统设置");
		ListView local = main.currentScreen().getView().findViewById(R.id.settingView1);
		View row = null;
		for (int i = 0; row == null; i++) // rows above the option lists (their spinners select -1 in Robolectric)
			if (AppRun.texts(local.getAdapter().getView(i, null, local)).contains("启用预置商品功能"))
				row = local.getAdapter().getView(i, null, local);
		row.findViewById(R.id.itemSwitch).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(Setting.isPresetEnabled());

		AppRun.clickRow(settings(main), "关于");
		AppRun.click(main, "检查更新");
		AppRun.idleUntil(() -> AppRun.dialogText().contains("已是最新版本!"));
		AppRun.click(main, "好");
		AppRun.cloud.publishVersion(BuildConfig.VERSION_CODE + 1, "修正了打印问题", "http://127.0.0.1/app.apk");
		AppRun.click(main, "检查更新");
		AppRun.idleUntil(() -> AppRun.dialogText().contains("修正了打印问题"));
		AppRun.click(main, "下载更新");
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1/app.apk", download.getDataString());

		AppRun.click(main, "用户协议");
		assertTrue(main.currentScreen().getArguments().getString("url").endsWith("eula.html"));

		// the store's payment sign-up page
		AppRun.clickRow(settings(main), "门店设置");
		AppRun.clickRow(main.currentScreen().getView().findViewById(R.id.settingView1), phone);
		main.currentScreen().getView().findViewById(R.id.fmsaas_ctrl_54).performClick();
		AppRun.idle();
		assertTrue(main.currentScreen().getArguments().getString("url").contains("payment.html?token=" + CheckSumFactory.getTokenId()));
	}
}
