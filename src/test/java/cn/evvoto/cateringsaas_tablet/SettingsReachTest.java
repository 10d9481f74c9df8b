package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.evvoto.appdata.SettingDataSource;
import cn.evvoto.server.KitchenWebServer;
import cn.evvoto.server.Synchronizer;

/**
 * Screens reached through the settings: the base-station set-up from the settings list, the
 * floor plan designer from the store screen's button.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsReachTest
{
	static Fragment shown(MainActivity act)
	{
		shadowOf(Looper.getMainLooper()).idle();
		return act.getSupportFragmentManager().findFragmentById(R.id.main_body);
	}

	@Test
	public void baseStationAndFloorPlanAreReached() throws Exception
	{
		System.setProperty(Synchronizer.API_ADDRESS_KEY, "http://127.0.0.1:9"); // no cloud here
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		try
		{
			SettingDataSource settings = new SettingDataSource(act);
			settings.onItemClick(settings.getItemObject("connect_wirelesstrm"));
			assertTrue(shown(act) instanceof WirelessActivity);

			UpdateInfoActivity.show(act, UpdateInfoActivity.class);
			shown(act).getView().findViewById(R.id.btnHalls).performClick();
			assertTrue(shown(act) instanceof HallActivity);
		}
		finally
		{
			KitchenWebServer.stopServer();
		}
	}
}
