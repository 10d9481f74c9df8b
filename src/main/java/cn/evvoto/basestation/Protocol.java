/*
 * Frames and unframes byte packets that carry a two-byte CRC. protocol_send builds 0xCA 0xDA,
 * group, user, a big-endian 16-bit length, the data, and a big-endian CRC-16 that update_crc
 * computes over every byte before it, then hands the frame to an ISendDispatch. protocol_parse
 * scans a receive buffer for the same layout and records the frame start and fields in a
 * ParseContext.
 */
package cn.evvoto.basestation;

import java.io.ByteArrayOutputStream;

public class Protocol
{
	// 参数定义
	final static short POLY = (short) 0x8408;

	final static short CRC_INCORRECT = (short) -3; // CRC不正确
	final static short DATA_FOUND = (short) 0; // 找到数据
	final static short DATA_NOTENOUGH = (short) -1; // 数据不够
	final static short DATA_NOTFOUND = (short) -2; // 找不到开头

	// 发送函数
	public static boolean protocol_send(ISendDispatch sendDispatch, byte grp, byte usr, byte[] data, int offset, int length)
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] buffer = new byte[4];
		buffer[0] = (byte) 0xCA;
		buffer[1] = (byte) 0xDA;
		buffer[2] = grp;
		buffer[3] = usr;

		os.write(buffer, 0, 4);

		buffer[0] = (byte) (length >> 8 & 0xff);
		buffer[1] = (byte) (length & 0xff);

		os.write(buffer, 0, 2);
		os.write(data, 0, length);

		// CRC占位，稍后填入
		buffer[0] = 0;
		buffer[1] = 0;
		os.write(buffer, 0, 2);

		// 计算crc
		byte[] output = os.toByteArray();
		short crc = 0;
		// The CRC starts at zero and covers header, length and data, but not its own two
		// placeholder bytes.
		for (int i = 0; i < output.length - 2; i++)
		{
			crc = update_crc(crc, output[i]);
		}

		output[output.length - 2] = (byte) (crc >> 8 & 0xff);
		output[output.length - 1] = (byte) (crc & 0xff);

		return sendDispatch.sendData(output, 0, output.length);
	}

	// 找到包头时在context中记录起始位置与包长度；数据不够时返回DATA_NOTENOUGH，等待数据到位后再进行解析
	public static int protocol_parse(byte[] buffer, int offset, int count, ParseContext context, int maxbuf)
	{
		// 前面需要判断CADA是否对齐了来判断，所以不能提前计算包长度
		if (count < 7)
			return DATA_NOTENOUGH;

		// Stays DATA_NOTFOUND unless a 0xCA 0xDA header is seen; count is treated as the end index
		// of the data in buffer, not as a length counted from offset.
		int result = DATA_NOTFOUND;

		// 找头
		for (int i = offset; i < count; i++)
		{
			if (buffer[i] == (byte) 0xCA)
			{
				// pos is set at every 0xCA candidate, so after a return it points at the last one
				// examined.
				context.pos = i;

				if (count - i < 7)
					return DATA_NOTENOUGH;

				// 验证头和数据长度
				if (buffer[i + 1] == (byte) 0xDA)
				{
					context.grp = buffer[i + 2];
					context.usr = buffer[i + 3];
					// Masks undo sign extension, so length bytes 0x01 0x02 give 258; parse_size
					// adds 6 header bytes and 2 CRC bytes, so 3 data bytes make an 11-byte frame.
					context.data_size = ( buffer[i + 4]<<8 & 0xff00) | buffer[i + 5] & 0xff;
					context.parse_size = context.data_size + 8;

					// 如果数据可疑，直接抛弃
					if (context.data_size <= 0 || context.data_size >= maxbuf)
						continue;

					// 如果整个包太大，数据不够，需要继续等待
					if (context.parse_size + i > count)
						return DATA_NOTENOUGH;

					// 计算CRC
					// 6为包头长度
					short crc = 0;
					int m = i;
					for (; m < i + 6 + context.data_size; m++)
					{
						crc = update_crc(crc, buffer[m]);
					}

					// crc不对，不匹配
					if ((short) ((buffer[m] << 8 & 0xff00) | buffer[m + 1] & 0xff) != crc)
					{
						// A bad CRC is remembered, but scanning continues, so a later valid frame
						// still yields DATA_FOUND.
						result = CRC_INCORRECT;
						continue;
					}

					result = DATA_FOUND;
					break;
				}
			}
		}

		return result;
	}

	// crc16
	public static short update_crc(short crc, byte c)
	{
		// Reflected CRC-16 step: the byte is XORed into the low bits, then the value is shifted
		// right eight times, and POLY is XORed in whenever the bit shifted out is 1; masking with
		// 0xffff makes the shift logical even though the type is short.
		short cc = (short) (crc ^ (c & 0xff));

		for (int i = 0; i < 8; ++i)
		{
			if ((cc & 0x01) != 0)
				cc = (short) (POLY ^ ((cc & 0xffff) >> 1));
			else
				cc = (short) ((cc & 0xffff) >> 1);
		}

		return cc;
	}

	// 返回值类型
	public static class ParseContext
	{
		public int pos = 0;
		public int parse_size = 0;
		public int result = 0;
		public int data_size = 0;

		byte grp = 0;
		byte usr = 0;

		byte getCommand(byte[] buffer)
		{
			return buffer[pos];
		}
	}

	// 派发接口
	public interface ISendDispatch
	{
		boolean sendData(byte[] data, int offset, int count);
	}
}
