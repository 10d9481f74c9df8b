package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

/** On the first start the login screen opens the intro, which pages to its last page and closes. */
public class SplashActivityTest extends AppTest {
	@Test
	public void pagesToLastAndCloses() throws Exception {
		Activity splash = AppRun.next(AppRun.launch());
		assertTrue(splash instanceof SplashActivity);
		ViewPager pages = splash.findViewById(R.id.pages);
		for (int i = 1; i < 5; i++)
			pages.setCurrentItem(i, false);
		AppRun.idle();
		assertEquals("5/5", ((TextView) splash.findViewById(R.id.pagestate)).getText().toString());
		splash.findViewById(R.id.btnenter).performClick();
		assertTrue(splash.isFinishing());
	}
}
