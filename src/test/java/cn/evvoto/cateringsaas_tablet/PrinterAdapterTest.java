/*
 * Seeds the local database with menu lines for two orders, one partly returned and one gifted,
 * then builds a PrinterAdapter for order 7001 inside a plain Robolectric activity. It checks the
 * adapter's row count, its charged total and the gift marker on the cola's name. tearDown stops
 * the cloud session the test started and restores the API address property.
 */
package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.evvoto.database.CloudSession;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudApiServer;

/** The checkout screen's order lines, read from the local database, and their total. */
@RunWith(RobolectricTestRunner.class)
public class PrinterAdapterTest {
    CloudApiServer cloud;
    /**
     * This is read when the test instance is built, before the test body runs, so tearDown has the
     * value to put back.
     */
    final String address = System.getProperty(Synchronizer.API_ADDRESS_KEY);

    @After
    public void tearDown() throws Exception {
        CloudSession.stop(cloud);
        // Threads the app left running keep a loopback address.
        System.setProperty(Synchronizer.API_ADDRESS_KEY, address);
    }

    @Test
    public void totalsLinesLessReturnsAndGifts() throws Exception {
        cloud = CloudSession.start();
        CloudSession.openLocalData();
        String now = "2026-12-15 12:00:00";
        long noodles = LocalCacher.addMenu(7001, 1, "牛肉面", now, "主食", "", "碗", 3, 12f, 36f, null, false);
        LocalCacher.addMenu(7001, 2, "米饭", now, "主食", "", "份", 2, 2f, 4f, null, false);
        long cola = LocalCacher.addMenu(7001, 3, "可乐", now, "饮料", "", "瓶", 1, 5f, 5f, null, false);
        // This line belongs to order 7002, so it must stay out of 7001's rows and total.
        LocalCacher.addMenu(7002, 1, "牛肉面", now, "主食", "", "碗", 1, 12f, 12f, null, false);
        LocalCacher.backDishes(noodles, 3, 12, 1);
        LocalCacher.setMenuGives(cola, true);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrinterAdapter adapter = new PrinterAdapter(activity, 7001);
        // Only order 7001's three lines are listed, including the returned noodles and the gift.
        assertEquals(3, adapter.getCount());
        // (3 - 1) x 12 + 2 x 2; the gifted cola is listed but not charged.
        assertEquals(28.0, adapter.getTotal(), 1e-9);
        int i = 0;
        while (!"可乐".equals(adapter.getOrdersDetails().optJSONObject(i).optString("dishesname"))) i++;
        TextView name = adapter.getView(i, null, new FrameLayout(activity)).findViewById(R.id.dishesname);
        assertEquals("可乐[赠送]", name.getText().toString());
    }
}
