package com.welderen.utils;

import static org.junit.Assert.assertEquals;

import cn.evvoto.appdata.Util;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.CloudSession;

import com.welderen.client.Client;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How values from the server, the tables and the floor plan are read and written as text. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @After
    public void close() throws Exception {
        CloudSession.stop(null);
    }

    @Test
    public void numbersAreReadLenientlyAndEncodedTextComesBackUnchanged() throws Exception {
        assertEquals(0, Utils.getIntValue(null));
        assertEquals(0, Utils.getIntValue(""));
        assertEquals(0, Utils.getIntValue("abc"));
        // A REAL column read back as text, and a checkcode beyond int.
        assertEquals(2, Utils.getIntValue("2.0"));
        assertEquals(1700000000123456L, Utils.getLongValue("1700000000123456"));
        assertEquals(12.5, Utils.getDoubleValue(" 12.50"), 0);
        assertEquals("25", CheckSumFactory.doubleToString(12.5 * 2));
        assertEquals("12.35", CheckSumFactory.doubleToString(12.345));

        // The floor plan is stored gzip-compressed: its bytes 0x00-0xFF travel as encoded text.
        String plan = "[{\"n\":\"A1\",\"x\":12,\"y\":30}]";
        assertEquals(plan, Util.decompress(Util.compress(plan)));
        String name = "青椒土豆丝 & 少辣=1";
        assertEquals(name, Client.DecodeString(Client.EncodeString(name)));
    }
}
