/*
 * Clears the stored deskSerial setting, then checks that Setting.getDeskSerial starts at today's
 * day-of-month digits followed by 501 and that 600 further calls give 600 distinct numbers.
 */
package cn.evvoto.appdata;

import static org.junit.Assert.assertEquals;

import cn.evvoto.cateringsaas_tablet.Preference;
import cn.evvoto.database.CloudSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B2 desk numbers in serial mode: the day of month and a counter, none given twice a day. */
@RunWith(RobolectricTestRunner.class)
public class DeskSerialTest {

    @After
    public void close() throws Exception {
        // Stops the cloud session after each test.
        CloudSession.stop(null);
    }

    @Test
    public void aBusyDayGivesNoDeskNumberTwice() {
        String today = new SimpleDateFormat("d").format(new Date());
        Preference.setSetting("deskSerial", "");
        // On the 7th the first value must be 7501, and on the 25th it must be 25501.
        assertEquals(Integer.parseInt(today + "501"), Setting.getDeskSerial());
        Set<Integer> serials = new HashSet<Integer>();
        for (int i = 0; i < 600; i++)
            serials.add(Setting.getDeskSerial());
        assertEquals(600, serials.size());
    }
}
