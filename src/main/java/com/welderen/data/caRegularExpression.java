/*
 * Holds the bounds of one parsed pattern statement and its optional limit block, giving
 * statement_assign the content range to match and the total pattern length to skip. For example
 * [1234]<rep:2> has content 1234 at offset 1 with length 4, and getLength is 6 plus 7 for the
 * limit, 13.
 */
package com.welderen.data;

public class caRegularExpression {
	char[] expression;
	int statement_type;
	int exp_start;
	int exp_end;
	int limit_start;
	caLimit limit = new caLimit();

	caRegularExpression() {
		init();
	}

	/**
	 * The limit block is looked for right after _exp_end and may extend to _limit_end; a limit
	 * that fails to compile makes parse return -1.
	 */
	int parse(int _statement, char[] _exp, int _exp_start, int _exp_end, int _limit_end) {
		init();
		limit_start = _exp_end + 1;
		if (limit_start < _limit_end) {
			if (limit.compile(_exp, limit_start, _limit_end) == false)
				return -1;
		}
		expression = _exp;
		exp_start = _exp_start;
		exp_end = _exp_end;
		statement_type = _statement;
		return 0;

	}

	int getExpression() {
		return exp_start;
	}

	/**
	 * Bracketed types skip their opening delimiter, and their content length below excludes both
	 * delimiters.
	 */
	int getExpressionContent() {
		if (statement_type == caRegularMatcher.type_bracket
				|| statement_type == caRegularMatcher.type_define
				|| statement_type == caRegularMatcher.type_fixed) {
			return exp_start + 1;
		}
		return exp_start;
	}

	int getExpressionLength() {
		return exp_end - exp_start + 1;
	}

	int getExpressionContentLength() {
		if (statement_type == caRegularMatcher.type_bracket
				|| statement_type == caRegularMatcher.type_define
				|| statement_type == caRegularMatcher.type_fixed) {
			return (exp_end - (exp_start + 1));
		}
		return getExpressionLength();
	}

	int getLength() {
		return getExpressionLength() + limit.getExpressionLen();
	}
	void init() {
		expression = null;
		exp_end = 0;
		limit_start = 0;
		exp_start = 0;
		statement_type = 0;
	}
};
