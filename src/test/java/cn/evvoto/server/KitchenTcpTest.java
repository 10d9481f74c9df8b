/*
 * Saves the print service as on in TCP mode before signing in, then waits up to ten seconds for
 * the kitchen TCP server. Sends one framed task over two connections in turn and expects the same
 * ten-byte acknowledgement each time, carrying the task's serial 7.
 */
package cn.evvoto.server;

import static org.junit.Assert.assertArrayEquals;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.evvoto.cateringsaas_tablet.AppRun;
import cn.evvoto.cateringsaas_tablet.Preference;

/**
 * With the print service saved on in TCP mode (kit_server 1), signing in also starts the TCP
 * kitchen server on port 10188, which acknowledges a framed task with its serial.
 */
@RunWith(RobolectricTestRunner.class)
public class KitchenTcpTest
{
	@BeforeClass
	public static void cloud() throws Exception
	{
		AppRun.startCloud();
	}

	@AfterClass
	public static void stop()
	{
		KitchenServer.stopServer();
		AppRun.stopAll();
	}

	@Test
	public void tcpModeServesFramedTasks() throws Exception
	{
		Preference.setSetting("printerserver", true);
		Preference.setSetting("kit_server", 1);
		AppRun.openMain(AppRun.newAccount("13900000069", true));
		AppRun.settle();
		// Polls every 100 ms, up to 100 times, because the server starts by itself after sign-in;
		// the loop does not fail on timeout, but the connect below would.
		for (int i = 0; i < 100 && !KitchenServer.isServerRunning(); i++)
			Thread.sleep(100);
		byte[] task = "{\"serial\":7,\"type\":2,\"data\":[]}".getBytes(StandardCharsets.UTF_8);
		// The frame is two leading bytes, a zero int, the payload length as a little-endian int,
		// then the JSON: 10 header bytes plus the payload.
		ByteBuffer frame = ByteBuffer.allocate(10 + task.length).order(ByteOrder.LITTLE_ENDIAN);
		frame.put((byte) 0xFF).put((byte) 0xFA).putInt(0).putInt(task.length).put(task);
		try (Socket s = new Socket("127.0.0.1", 10188))
		{
			// Five-second read timeout, so readFully fails instead of hanging if no
			// acknowledgement comes.
			s.setSoTimeout(5000);
			OutputStream out = s.getOutputStream();
			out.write(frame.array());
			out.flush();
			byte[] ack = new byte[10];
			new DataInputStream(s.getInputStream()).readFully(ack);
			// The acknowledgement keeps the two leading bytes, holds the serial 7 little-endian in
			// the next int, and ends with four zero bytes.
			assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xFA, 7, 0, 0, 0, 0, 0, 0, 0 }, ack);
		}
		// one client leaving keeps the server up for the next
		Thread.sleep(500);
		try (Socket s = new Socket("127.0.0.1", 10188))
		{
			s.setSoTimeout(5000);
			s.getOutputStream().write(frame.array());
			byte[] ack = new byte[10];
			new DataInputStream(s.getInputStream()).readFully(ack);
			assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xFA, 7, 0, 0, 0, 0, 0, 0, 0 }, ack);
		}
	}
}
