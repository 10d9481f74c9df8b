/*
 * Linear scans over char arrays used when parsing patterns.
 */
package com.welderen.data;

public class caRegUtils {
	public static int indexOf(char[] _data, int pos,
			int length, char ch) {
		for (int i = pos; i < pos + length; i++) {
			if (_data[i] == ch)
				return i;
		}
		return -1;
	}

	/**
	 * For ((a)) from 0 with ')', the nesting count returns to zero at index 4, which is returned.
	 */
	public static int pairof(char[] _data, int pos,
			int length, char pair) {
		int endpos = length + pos;
		char startpair = _data[pos];
		int count = 0;
		while (pos != endpos) {
			if (_data[pos] == startpair)
				count++;
			if (_data[pos] == pair)
				count--;

			if (_data[pos] == pair && count == 0)
				return pos;
			pos++;
		}
		return -1;
	}
}
