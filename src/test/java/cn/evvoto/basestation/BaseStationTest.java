package cn.evvoto.basestation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

import standin.NetReceiptPrinter;

import cn.evvoto.cateringsaas_tablet.AppRun;
import cn.evvoto.cateringsaas_tablet.AppTest;
import cn.evvoto.cateringsaas_tablet.HallRun;
import cn.evvoto.cateringsaas_tablet.MainActivity;
import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.cateringsaas_tablet.Rows;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;

/**
 * Handheld ordering terminals through the wireless base station: the station finds the tablet
 * of its store by UDP, then over TCP a waiter logs in with a token, the dishes with a quick ID
 * are synced, a table's order and its outstanding dishes are asked for, and an order is submitted
 * for a table without one.
 */
public class BaseStationTest extends AppTest
{
	/** Sends one frame (CA DA group user length data CRC) and gives the data of the reply. */
	static byte[] ask(Socket s, byte... data) throws Exception
	{
		byte[] f = new byte[data.length + 8];
		f[0] = (byte) 0xCA;
		f[1] = (byte) 0xDA;
		f[2] = 1;
		f[3] = 9;
		f[5] = (byte) data.length;
		System.arraycopy(data, 0, f, 6, data.length);
		short crc = 0;
		for (int i = 0; i < f.length - 2; i++)
			crc = Protocol.update_crc(crc, f[i]);
		f[f.length - 2] = (byte) (crc >> 8);
		f[f.length - 1] = (byte) crc;
		OutputStream out = s.getOutputStream();
		out.write(f);
		out.flush();

		InputStream in = s.getInputStream();
		byte[] buf = new byte[1024];
		int n = 0;
		Protocol.ParseContext ctx = new Protocol.ParseContext();
		while (Protocol.protocol_parse(buf, 0, n, ctx, 1024) != Protocol.DATA_FOUND)
		{
			int r = in.read(buf, n, buf.length - n);
			assertTrue("connection closed", r > 0);
			n += r;
		}
		assertEquals(1, ctx.grp);
		assertEquals(9, ctx.usr);
		return Arrays.copyOfRange(buf, ctx.pos + 6, ctx.pos + 6 + ctx.data_size);
	}

	@Test
	public void terminalLogsInSyncsDishesAndQueriesATable() throws Exception
	{
		MainActivity main = AppRun.openMain(AppRun.newAccount("13900000064", true));
		AppRun.settle();
		NetReceiptPrinter printer = HallRun.kitchenPrinter("热菜");
		assertTrue(LocalCacher.submitNewDishes(0, "红烧肉", "热菜", "份", 38, "", ""));
		// the dish gets its id from the cloud as it syncs
		AppRun.idleUntil(() -> LocalCacher.getDishesList().optJSONObject(0).optInt("nid") > 0);
		JSONObject dish = LocalCacher.getDishesList().getJSONObject(0);
		assertTrue(LocalCacher.updateDishesHelperID(dish.optString("checksum"), 12));
		long order = LocalCacher.createOrder(null, 0, 5, "", 3, 0, false, 0, false);
		LocalCacher.addMenu(order, dish.optInt("nid"), "红烧肉", CheckSumFactory.getDateTime(), "热菜", "", "份", 2, 38f, 76f, "", false);

		// F3 settings, 连接无线终端: "连接基站", then "下一步" starts the terminal server
		AppRun.clickRow(main.findViewById(R.id.leftbar), "设置");
		AppRun.settle();
		Rows.tap(main, "连接无线终端");
		AppRun.click(main, "连接基站");
		AppRun.click(main, "下一步");

		// the base station looks for the tablet of its company and store
		String search = "FS" + CheckSumFactory.getCompanyId() + "/" + CheckSumFactory.getBranchId() + ":?";
		try (DatagramSocket udp = new DatagramSocket())
		{
			udp.setSoTimeout(500);
			byte[] reply = new byte[256];
			DatagramPacket p = new DatagramPacket(reply, reply.length);
			for (int i = 0; ; i++)
			{
				udp.send(new DatagramPacket(search.getBytes(), search.length(), InetAddress.getLoopbackAddress(), 8111));
				try
				{
					udp.receive(p);
					break;
				}
				catch (java.net.SocketTimeoutException e)
				{
					assertTrue("no answer to the search", i < 20);
				}
			}
			assertTrue(new String(reply, 0, p.getLength()).startsWith(search.substring(0, search.length() - 1)));
		}

		Socket s = null;
		for (int i = 0; s == null; i++)
		{
			try
			{
				s = new Socket(InetAddress.getLoopbackAddress(), 8233);
			}
			catch (java.net.ConnectException e)
			{
				assertTrue(i < 50);
				Thread.sleep(100);
			}
		}
		try
		{
			s.setSoTimeout(5000);
			// login: a known token gives the waiter's id and name, another is refused
			byte[] login = ask(s, (byte) 0x01, (byte) 0, (byte) '1', (byte) '4', (byte) '7', (byte) '2');
			assertEquals(0x02, login[0]);
			assertEquals(2, login[1]);
			assertEquals("李四", new String(login, 3, login.length - 3, "GB18030"));
			assertEquals(-1, ask(s, (byte) 0x01, (byte) 0, (byte) '9', (byte) '9', (byte) '9', (byte) '9')[2]);

			// dish list: the count and the page with the dish's id, quick ID and name
			byte[] begin = ask(s, (byte) 0x03, (byte) 0, (byte) 0, (byte) 0xFF);
			assertEquals(0x19, begin[0]);
			assertEquals(1, begin[5]);
			assertEquals(1, begin[6]);
			byte[] page = ask(s, (byte) 0x03, (byte) 0, (byte) 0, (byte) 0);
			assertEquals(0x1a, page[0]);
			assertEquals(dish.optInt("nid"), ByteBuffer.wrap(page, 5, 4).getInt());
			assertEquals(12, page[9]);
			assertEquals("红烧肉", new String(page, 11, page[10], "GB18030"));

			// table 5: 3 guests, unpaid, and 2 portions of the dish still to serve
			byte[] info = ask(s, (byte) 0x06, (byte) 7, (byte) 0, (byte) 1, (byte) 5);
			assertEquals(0x07, info[0]);
			assertEquals(7, info[1]);
			assertEquals(0, info[2]);
			assertEquals(3, info[5]);
			assertEquals(0, info[6]);
			byte[] dishes = ask(s, (byte) 0x08, (byte) 7, (byte) 0, (byte) 1, (byte) 5, (byte) 0, (byte) 10);
			assertEquals(0x09, dishes[0]);
			assertEquals(1, dishes[5]);
			assertEquals(dish.optInt("nid"), ByteBuffer.wrap(dishes, 8, 4).getInt());
			assertEquals(2, dishes[12]);
			// a table without an order
			assertEquals(1, ask(s, (byte) 0x06, (byte) 7, (byte) 0, (byte) 1, (byte) 6)[2]);

			// an order for it, 3 portions by quick ID 12: the table board lists it and the kitchen gets the ticket
			byte[] submitted = ask(s, (byte) 0x04, (byte) 8, (byte) 0, (byte) 1, (byte) 6, (byte) 12, (byte) 3);
			assertArrayEquals(new byte[] { 0x05, 8, 0, 1, 6 }, submitted);
			String ticket = HallRun.printed(printer, 1);
			assertTrue(ticket, ticket.contains("6号") && ticket.contains("红烧肉"));
			AppRun.clickRow(main.findViewById(R.id.leftbar), "桌台");
			AppRun.settle();
			assertTrue(HallRun.desks(main), HallRun.desks(main).contains("6号 ￥114"));
		}
		finally
		{
			s.close();
		}
	}
}
