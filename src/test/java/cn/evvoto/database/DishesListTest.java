/*
 * Checks dish storage with no cloud reachable. The first save of a dish succeeds, and a second
 * save with the same name in the same branch is refused. The branch's list then holds that one
 * dish with its initials and price, and a price change rewrites the row.
 */
package cn.evvoto.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.evvoto.server.Synchronizer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DishesListTest {

    @After
    public void close() throws Exception {
        CloudSession.stop(null);
    }

    @Test
    public void dishIsSavedOnceListedAndItsEditQueuedForUpload() throws Exception {
        // No cloud here: its address is a closed loopback port.
        System.setProperty(Synchronizer.API_ADDRESS_KEY, "http://127.0.0.1:9");
        CloudSession.openLocalData();
        assertTrue(LocalCacher.submitNewDishes(7, "青椒土豆丝", "热菜", "", 12.5, "份", ""));
        // Same name in the same branch: the checksum is UNIQUE.
        assertFalse(LocalCacher.submitNewDishes(7, "青椒土豆丝", "热菜", "", 12.5, "份", ""));

        JSONArray dishes = LocalCacher.getDishesListForBranch(7);
        assertEquals(1, dishes.length());
        JSONObject dish = dishes.optJSONObject(0);
        // 青椒土豆丝 is stored with its initials qjtds for lookup.
        assertEquals("qjtds", dish.optString("namefirst"));
        assertEquals(12.5, dish.optDouble("price"), 0);

        // The checksum read from the listed row is the key the price update uses.
        LocalCacher.updateDishesPrice(dish.optString("checksum"), 13);
        dish = LocalCacher.getDishesListForBranch(7).optJSONObject(0);
        assertEquals(13, dish.optDouble("price"), 0);
        // After the edit the row has sync_id 1 and bsync 0; the test takes this as queued for
        // upload and not yet sent.
        assertEquals(1, dish.optInt("sync_id"));
        assertEquals(0, dish.optInt("bsync"));
    }
}
