package cn.evvoto.server;

import cn.evvoto.database.CloudSession;
import cn.evvoto.database.LocalCacher;

import org.junit.After;
import org.junit.Before;

import standin.cloud.CloudApiServer;

/** A signed-in session on the cloud stand-in, and the current store's id, for each test. */
public abstract class SignedInCloudTest {
	CloudApiServer cloud;
	int bid;

	@Before
	public void setUp() throws Exception {
		cloud = CloudSession.startSignedIn();
		bid = LocalCacher.getCurrentMallId();
	}

	@After
	public void tearDown() throws Exception {
		CloudSession.stop(cloud);
	}
}
