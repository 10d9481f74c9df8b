/*
 * Converts integers to and from fixed-width byte sequences in big-endian order (most significant
 * byte first) and little-endian order, and builds stream reading and writing on top of them. Each
 * allocating converter makes a new array and delegates to the in-place writer, which fills a
 * caller's array at an offset. Stream writers always encode big-endian. Stream readers fill a
 * buffer through readFully and decode it with the matching array reader, either big-endian or, for
 * the W variants, little-endian. Strings travel as a big-endian int byte count followed by the
 * bytes, so WriteString and ReadString must be used as a pair. I/O failures are printed and
 * reported as false, zero or an empty string rather than thrown.
 */
package com.welderen.InOut;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileInOut {
    /**
     * Returns a new 4-byte array. For example, 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
     */
    public static byte[] int2byteArrayBE(int int32) {
        byte[] buf = new byte[4];
        int2byteArrayBE(buf, 0, int32);
        return buf;
    }

    /**
     * Same value in reverse byte order: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
     */
    public static byte[] int2byteArrayLE(int int32) {
        byte[] buf = new byte[4];
        int2byteArrayLE(buf, 0, int32);
        return buf;
    }

    public static byte[] short2byteArrayBE(short int16) {
        byte[] buf = new byte[2];
        short2byteArrayBE(buf, 0, int16);
        return buf;
    }

    public static byte[] short2byteArrayLE(short int16) {
        byte[] buf = new byte[2];
        short2byteArrayLE(buf, 0, int16);
        return buf;
    }

    public static byte[] long2byteArrayBE(long int64) {
        byte[] buf = new byte[8];
        long2byteArrayBE(buf, 0, int64);
        return buf;
    }

    public static byte[] long2byteArrayLE(long int64) {
        byte[] buf = new byte[8];
        long2byteArrayLE(buf, 0, int64);
        return buf;
    }

    /**
     * Writes only when all four bytes fit after offset. Otherwise it returns false and leaves the
     * array unchanged.
     */
    public static boolean int2byteArrayBE(byte[] bytes, int offset, int int32) {
        int len = bytes.length;
        if (offset + 4 <= len) {
            for (int i = 0; i < 4; i++) {
                // Byte i takes the value shifted right by (3 - i) * 8 bits. So i = 0 shifts by 24
                // and yields the top byte, and i = 3 yields the low byte.
                bytes[i + offset] = (byte) (int32 >>> ((3 - i) << 3) & 0xff);
            }
            return true;
        }
        return false;
    }

    public static boolean int2byteArrayLE(byte[] bytes, int offset, int int32) {
        int len = bytes.length;
        if (offset + 4 <= len) {
            for (int i = 0; i < 4; i++) {
                // Stores the low byte first, then shifts the next byte down for the following
                // iteration.
                bytes[i + offset] = (byte) (int32 & 0xff);
                int32 >>>= 8;
            }
            return true;
        }
        return false;
    }

    public static boolean short2byteArrayBE(byte[] bytes, int offset, short int16) {
        int len = bytes.length;
        if (offset + 2 <= len) {
            for (int i = 0; i < 2; i++) {
                // The short is sign-extended to int before the shift, and the mask keeps only the
                // wanted 8 bits. So (short) -2 still gives {0xff, 0xfe}.
                bytes[i + offset] = (byte) (int16 >>> ((1 - i) << 3) & 0xff);
            }
            return true;
        }
        return false;
    }

    public static boolean short2byteArrayLE(byte[] bytes, int offset, short int16) {
        int len = bytes.length;
        if (offset + 2 <= len) {
            for (int i = 0; i < 2; i++) {
                bytes[i + offset] = (byte) (int16 & 0xff);
                // The compound shift narrows back to short, so -2 becomes -1 after one step. Its
                // low byte 0xff is still the correct high byte of -2.
                int16 >>>= 8;
            }
            return true;
        }
        return false;
    }

    public static boolean long2byteArrayBE(byte[] bytes, int offset, long int64) {
        int len = bytes.length;
        if (offset + 8 <= len) {
            for (int i = 0; i < 8; i++) {
                // Shifts run from 56 down to 0, so the most significant of the eight bytes comes
                // first.
                bytes[i + offset] = (byte) (int64 >>> ((7 - i) << 3) & 0xff);
            }
            return true;
        }
        return false;
    }

    public static boolean long2byteArrayLE(byte[] bytes, int offset, long int64) {
        int len = bytes.length;
        if (offset + 8 <= len) {
            for (int i = 0; i < 8; i++) {
                bytes[i + offset] = (byte) (int64 & 0xff);
                int64 >>>= 8;
            }
            return true;
        }
        return false;
    }

    /**
     * Readers do no bounds check. Reading past the array end throws
     * ArrayIndexOutOfBoundsException.
     */
    public static short byteArray2shortBE(byte[] bytes, int offset) {
        short short16;
        short16 = 0;
        for (int i = 0; i < 2; i++) {
            // The compound |= narrows the int result back to short. So {0xff, 0xfe} reads as -2.
            short16 |= (bytes[i + offset] & 0xff) << ((1 - i) << 3);
        }
        return short16;
    }

    public static short byteArray2shortLE(byte[] bytes, int offset) {
        short short16;
        short16 = 0;
        for (int i = 0; i < 2; i++) {
            short16 |= (bytes[i + offset] & 0xff) << (i << 3);
        }
        return short16;
    }

    public static int byteArray2intBE(byte[] bytes, int offset) {
        int int32 = 0;
        for (int i = 0; i < 4; i++) {
            // The first byte shifted by 24 lands in the sign bit, so {0x80, 0, 0, 0} gives
            // Integer.MIN_VALUE.
            int32 |= (bytes[i + offset] & 0xff) << ((3 - i) << 3);
        }
        return int32;
    }

    public static int byteArray2intLE(byte[] bytes, int offset) {
        int int32 = 0;
        for (int i = 0; i < 4; i++) {
            int32 |= (bytes[i + offset] & 0xff) << (i << 3);
        }
        return int32;
    }

    public static long byteArray2longBE(byte[] bytes, int offset) {
        long int64 = 0;
        for (int i = 0; i < 8; i++) {
            // 0xffL widens each byte to long before the shift. An int shift uses only the low 5
            // bits of the count, so a shift by 56 would act as a shift by 24.
            int64 |= (bytes[i + offset] & 0xffL) << ((7 - i) << 3);
        }
        return int64;
    }

    public static long byteArray2longLE(byte[] bytes, int offset) {
        long int64 = 0;
        for (int i = 0; i < 8; i++) {
            int64 |= (bytes[i + offset] & 0xffL) << (i << 3);
        }
        return int64;
    }

    // OUTPUT STREAM
    public static boolean WriteInt(OutputStream out, int int32) {
        // Always big-endian, matching ReadInt rather than ReadIntW.
        byte[] b = int2byteArrayBE(int32);
        try {
            out.write(b);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean WriteLong(OutputStream out, long int64) {
        byte[] b = long2byteArrayBE(int64);
        try {
            out.write(b);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    // INPUT STREAM
    private static boolean readFully(InputStream in, byte[] b) throws IOException {
        int n = 0;
        while (n < b.length) {
            int r = in.read(b, n, b.length - n);
            if (r < 0) {
                return false;
            }
            n += r;
        }
        return true;
    }

    public static int ReadInt(InputStream in) {
        // Big-endian. Returns 0 on IOException or end of stream, so a stored zero and a failed
        // read give the same result.
        byte[] b = new byte[4];
        try {
            if (!readFully(in, b)) {
                return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return byteArray2intBE(b, 0);
    }

    /**
     * Same contract as ReadInt for two bytes: zero on failure or early end of stream.
     */
    public static short ReadShort(InputStream in) {
        byte[] b = new byte[2];
        try {
            if (!readFully(in, b)) {
                return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return byteArray2shortBE(b, 0);
    }

    public static long ReadLong(InputStream in) {
        byte[] b = new byte[8];
        try {
            if (!readFully(in, b)) {
                return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return byteArray2longBE(b, 0);
    }

    // WORK WITH LITTLE ENDIAN
    public static int ReadIntW(InputStream in) {
        byte[] b = new byte[4];
        try {
            if (!readFully(in, b)) {
                return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return byteArray2intLE(b, 0);
    }

    public static short ReadShortW(InputStream in) {
        byte[] b = new byte[2];
        try {
            if (!readFully(in, b)) {
                return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return byteArray2shortLE(b, 0);
    }

    public static long ReadLongW(InputStream in) {
        byte[] b = new byte[8];
        try {
            if (!readFully(in, b)) {
                return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return byteArray2longLE(b, 0);
    }

    /**
     * A null string is written as a zero count, so it reads back as "" rather than null.
     */
    public static boolean WriteString(OutputStream out, String s) {
        if (s == null) {
            WriteInt(out, 0);
            return true;
        } else {
            // getBytes uses the platform default charset, and the prefix counts bytes, not
            // characters. For example, "é" in UTF-8 is one character but a count of 2.
            byte[] b = s.getBytes();
            boolean bOK = WriteInt(out, b.length);
            // If the count fails to write, the string bytes are not written.
            if (bOK) {
                try {
                    out.write(b);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static String ReadString(InputStream in) {
        String s = "";
        // Because the count comes through ReadInt, a failed count read cannot be told apart from
        // an empty string.
        int bytecount = ReadInt(in);
        // Returns "" when the count is zero or negative, or the stream ends before the string
        // does.
        if (bytecount > 0) {
            byte[] b = new byte[bytecount];
            try {
                if (!readFully(in, b)) {
                    return s;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return s;
            }
            // Decodes with the platform default charset, mirroring getBytes in WriteString.
            s = new String(b);
        }
        return s;
    }
}
