/*
 * Works the order tables with no cloud reachable. An order for desk 3 gets two lines whose sums
 * give the order price. Desks 3, 5 and 7 are merged under desk 3, and paying the order marks it
 * paid and ends the merge.
 */
package cn.evvoto.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.evvoto.server.Synchronizer;
import cn.evvoto.utils._Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DishesOrderTest {

    @After
    public void close() throws Exception {
        CloudSession.stop(null);
    }

    @Test
    public void orderLinesAreTotalledAndPayingFreesTheMergedDesks() throws Exception {
        // No cloud here: its address is a closed loopback port.
        System.setProperty(Synchronizer.API_ADDRESS_KEY, "http://127.0.0.1:9");
        CloudSession.openLocalData();
        long order = LocalCacher.createOrder(null, 0, 3, "", 2, 0, false, 0, false);
        LocalCacher.addMenu(order, 1, "鱼香肉丝", CheckSumFactory.getDateTime(), "热菜", "", "份", 2, 15.5f, 31f, null, false);
        LocalCacher.addMenu(order, 2, "米饭", CheckSumFactory.getDateTime(), "主食", "", "碗", 3, 2f, 6f, null, false);
        assertEquals(2, LocalCacher.getOrderMenuList(order).length());
        // The line sums are 15.5 × 2 = 31 and 2 × 3 = 6, so calcOrderPrice gives 37.
        assertEquals(37, _Utils.calcOrderPrice(order), 0.001);

        assertTrue(LocalCacher.createCollagedIndex(new Integer[]{3, 5, 7}, 3));
        // Any merged desk, here 7, maps to the head desk 3, and the head lists all members as
        // 3号,5号,7号.
        assertEquals(3, LocalCacher.getCollagedIndex(7));
        assertEquals("3号,5号,7号", LocalCacher.getOriginalList(3));

        // Paying 37 of 37 settles the order; desk 5 no longer counting as merged shows that
        // payment also dissolves the merge.
        assertTrue(LocalCacher.payforOrder(order, 37, 37, 1, null, false));
        assertEquals(1, LocalCacher.getOrder("" + order).optInt("paied"));
        assertFalse(LocalCacher.isInCollaged(5));
    }
}
