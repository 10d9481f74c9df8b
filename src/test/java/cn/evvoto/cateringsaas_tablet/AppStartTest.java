package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

/**
 * The start command (README): the app comes up as Android starts it, with the cloud stand-in on
 * loopback; the texts of the first screen are printed and its picture saved to target/screen.png.
 */
@Config(qualifiers = "w1280dp-h800dp-land")
public class AppStartTest extends AppTest {
	@Test
	public void start() throws Exception {
		Activity first = AppRun.launch();
		String texts = AppRun.texts(first);
		System.out.println("== " + first.getClass().getSimpleName() + " (cloud stand-in at " + AppRun.cloud.address() + ")");
		System.out.print(texts);
		assertTrue(first instanceof LoginActivity);
		assertTrue(texts.contains("登录"));
		// The picture needs Robolectric's native graphics: the start command asks for it.
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
			File png = new File("target/screen.png");
			AppRun.screenshot(first, png);
			System.out.println("== screenshot: " + png.getAbsolutePath());
		}
	}
}
