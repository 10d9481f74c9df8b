/*
 * Builds one frame by hand and feeds it to Protocol.protocol_parse three ways: after two noise
 * bytes, one byte short, and with a corrupted CRC. Each time it checks the result code, and for
 * the good frame the fields the parse context reports.
 */
package cn.evvoto.basestation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Frames from the wireless base station: header CA DA, group, user, length, data, CRC16. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProtocolTest
{
	private static byte[] frame(byte[] data)
	{
		byte[] f = new byte[data.length + 8];
		f[0] = (byte) 0xCA;
		f[1] = (byte) 0xDA;
		f[2] = 3;
		f[3] = 7;
		// The data length is big-endian across bytes 4 and 5.
		f[4] = (byte) (data.length >> 8);
		f[5] = (byte) data.length;
		System.arraycopy(data, 0, f, 6, data.length);
		short crc = 0;
		// The CRC covers the header through the data, bytes 0 to data.length + 5, and is stored
		// high byte first.
		for (int i = 0; i < data.length + 6; i++)
			crc = Protocol.update_crc(crc, f[i]);
		f[f.length - 2] = (byte) (crc >> 8);
		f[f.length - 1] = (byte) crc;
		return f;
	}

	@Test
	public void parsesFrameAfterNoiseAndRejectsBadCrcOrShortData()
	{
		byte[] body = frame(new byte[] { 0x11, 0x22, 0x33 });
		byte[] buf = new byte[body.length + 2];
		buf[0] = 0x55;
		buf[1] = 0x66;
		System.arraycopy(body, 0, buf, 2, body.length);

		Protocol.ParseContext ctx = new Protocol.ParseContext();
		assertEquals(Protocol.DATA_FOUND, Protocol.protocol_parse(buf, 0, buf.length, ctx, 1024));
		// The two noise bytes are skipped, so the frame starts at 2; parse_size 11 is the 8
		// framing bytes plus 3 data bytes.
		assertEquals(2, ctx.pos);
		assertEquals(3, ctx.data_size);
		assertEquals(11, ctx.parse_size);
		assertEquals(3, ctx.grp);
		assertEquals(7, ctx.usr);

		assertEquals(Protocol.DATA_NOTENOUGH, Protocol.protocol_parse(buf, 0, buf.length - 1, new Protocol.ParseContext(), 1024));

		// Flipping the low bit of the CRC's low byte must give CRC_INCORRECT.
		buf[buf.length - 1] ^= 0x01;
		assertEquals(Protocol.CRC_INCORRECT, Protocol.protocol_parse(buf, 0, buf.length, new Protocol.ParseContext(), 1024));
	}
}
