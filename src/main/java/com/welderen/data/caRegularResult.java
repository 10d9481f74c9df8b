/*
 * Carries the outcome of one pattern match: a status code, the end offset of the matched input,
 * the expression length, and up to 256 section start offsets paired with the expression pieces
 * that produced them. Package code calls reset, then config and meger; callers read sections by
 * index, where each length is the next start minus this one and the last runs to binlength or
 * explength.
 */
package com.welderen.data;

public class caRegularResult {
	public static final int match_succeed = 0;
	public static final int match_notfound = -1;
	public static final int match_stateerr = -2;

	public static final int statement_succeed = 0;
	public static final int statement_error = -1;

	int matchresult;

	int binlength;
	int explength;

	int seccount;

	int[] section = new int[256];
	caRegularString[] regsection = new caRegularString[256];
	caRegularContext context = new caRegularContext();

	public caRegularResult() {
		reset();
	}

	/**
	 * Only sets the status and the two lengths; the sections already held are left untouched.
	 */
	void config(int matchres, int blen, int elen) {
		matchresult = matchres;
		binlength = blen;
		explength = elen;
	}

	public boolean isSucceed() {
		return matchresult == caRegularResult.match_succeed;
	}

	/**
	 * Appends count pairs after those already held, so several calls build one list; only reset
	 * sets the count back to 0.
	 */
	void meger(int[] sec, caRegularString[] restr, int count) {
		for (int i = 0; i < count; i++) {
			section[seccount] = sec[i];
			regsection[seccount] = restr[i];
			seccount++;
		}
	}

	void reset() {
		seccount = 0;
		explength = 0;
		binlength = 0;
		matchresult = caRegularResult.match_succeed;
	}

	public int getValue(char name) {
		return context.getValue(caLimit.nameid(name));
	}

	public int getRegularLength() {
		return binlength;
	}

	/**
	 * -1 also covers a success with no sections, which is what a fresh or reset result reports.
	 */
	public int getRegularPosition() {
		if (isSucceed()) {
			if (seccount > 0) {
				return section[0];
			}
		}
		return -1;
	}

	public int getMatchResult() {
		return matchresult;
	}

	public int getRegularSectionPosition(int index) {
		return section[index];
	}

	/**
	 * Example: seccount 3, section {2,5,9}, binlength 12: index 0 gives 5-2=3, and index 2, the
	 * last, gives 12-9=3.
	 */
	public int getRegularSectionLength(int index) {
		int val = 0;
		int pos = 0;
		if ((index + 1) < seccount) {
			val = section[index + 1];
			pos = section[index];
		} else {
			val = binlength;
			pos = section[index];
		}
		return val - pos;
	}

	public int getExpressionSectionLength(int index) {
		int val = 0;
		int pos = 0;
		if ((index + 1) < seccount) {
			val = regsection[index + 1].position;
			pos = regsection[index].position;
		} else {
			val = explength;
			pos = regsection[index].position;
		}
		return val - pos;
	}

	public int getExpressionSectionPosition(int index) {
		return regsection[index].position;
	}

	public int getSectionCount() {
		return seccount;
	}
}
