package cn.evvoto.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudApiServer;

/** A dish edited on the device goes up through LocalSynchronizer's queue and comes back on the start-up download. */
@RunWith(RobolectricTestRunner.class)
public class CloudDishSyncTest {
	CloudApiServer cloud;

	@Before
	public void setUp() throws Exception {
		cloud = CloudSession.startSignedIn();
	}

	@After
	public void tearDown() throws Exception {
		CloudSession.stop(cloud);
	}

	static JSONObject waitFor(String name, String field, int value) throws Exception {
		for (int i = 0; i < 100; i++) {
			JSONObject dish = LocalCacher.getDishes(name);
			if (dish != null && dish.optInt(field) == value && dish.optInt("nid") > 0)
				return dish;
			Thread.sleep(100);
		}
		throw new AssertionError(name + " not synchronized: " + LocalCacher.getDishes(name));
	}

	@Test
	public void dishEditedOnDeviceReachesCloudAndComesBack() throws Exception {
		CloudSession.openLocalData();
		// as DishesActivity adds and edits a dish
		assertTrue(LocalCacher.submitNewDishes(CheckSumFactory.getBranchId(), "红烧肉", "热菜", "", 28, "份", ""));
		JSONObject dish = waitFor("红烧肉", "bsync", 1);
		LocalCacher.updateDishesPrice(dish.optString("checksum"), 32f);
		waitFor("红烧肉", "bsync", 1);

		CloudSession.openLocalData(); // clears the local dishes, then downloads
		JSONObject back = LocalCacher.getDishes("红烧肉");
		assertEquals(32.0, back.optDouble("price"), 0.001);
		assertEquals(dish.optInt("nid"), back.optInt("nid"));
		assertEquals(1, back.optInt("bsync"));
	}
}
