package cn.evvoto.cateringsaas_tablet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test class that runs the app: the cloud stand-in answers on loopback for the class's one test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@BeforeClass
	public static void cloud() throws Exception {
		AppRun.startCloud();
	}

	@AfterClass
	public static void stop() {
		AppRun.stopAll();
	}
}
