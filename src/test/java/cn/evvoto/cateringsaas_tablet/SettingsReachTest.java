package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.evvoto.appdata.SettingDataSource;
import cn.evvoto.appdata.TerminalAdapter;
import cn.evvoto.server.KitchenWebServer;

/**
 * Reached through the settings: the base-station set-up from the settings list, the floor plan
 * designer from the store screen's button, and the terminal test of another tablet's print
 * service (this one's, on port 8086).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsReachTest
{
	static Fragment shown(MainActivity act)
	{
		shadowOf(Looper.getMainLooper()).idle();
		return act.getSupportFragmentManager().findFragmentById(R.id.main_body);
	}

	static String message()
	{
		Dialog d = ShadowDialog.getLatestDialog();
		TextView content = d == null ? null : d.findViewById(androidx.preference.R.id.content);
		return content == null ? null : content.getText().toString();
	}

	@Test
	public void baseStationFloorPlanAndTerminalTestAreReached() throws Exception
	{
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		try
		{
			SettingDataSource settings = new SettingDataSource(act);
			settings.onItemClick(settings.getItemObject("connect_wirelesstrm"));
			assertTrue(shown(act) instanceof WirelessActivity);

			UpdateInfoActivity.show(act, UpdateInfoActivity.class);
			shown(act).getView().findViewById(R.id.btnHalls).performClick();
			assertTrue(shown(act) instanceof HallActivity);

			new TerminalAdapter(act).ConnectToWebHost("bill_printer", "http://127.0.0.1");
			for (int i = 0; i < 150 && !"连接成功".equals(message()); i++)
			{
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
			}
			assertEquals("连接成功", message());
		}
		finally
		{
			KitchenWebServer.stopServer();
		}
	}
}
