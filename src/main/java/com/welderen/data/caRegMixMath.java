/*
 * Evaluates the integer arithmetic written in limit values: decimal numbers, lowercase letters
 * read from a caRegularContext, parentheses, unary minus and the four operators. mixcalc is
 * recursive descent over a shared Express cursor. Each call reads one signed operand, then its
 * flags decide how many following operators it consumes, which gives * and / precedence over + and
 * -.
 */
package com.welderen.data;

public class caRegMixMath {
	/**
	 * A cursor over p. length is an exclusive end index, not a count, and next never moves past
	 * the last character, so complete holds once the cursor sits there.
	 */
	public static class Express {
		public char[] p;
		public int start;
		public int length;

		public Express(char[] p, int start, int length) {
			this.p = p;
			this.start = start;
			this.length = length;
		}

		public Express(Express from) {
			p = from.p;
			start = from.start;
			length = from.length;
		}

		public char getChar() {
			return p[start];
		}

		public boolean next() {
			if (start < length - 1) {
				start++;
				return true;
			}
			return false;
		}

		public long atoi() {
			int i = start;
			do {
				if (p[i] >= '0' && p[i] <= '9') {
					i += 1;
					continue;
				}
				break;
			} while (i < length);
			if (i > start)
				return Long.parseLong(new String(p, start, i - start));
			return 0;
		}

		public boolean complete() {
			return (length - 1 == start);
		}
	};

	/**
	 * With seq true, every operator up to the end or a closing parenthesis is consumed. A call
	 * made for + or - stops before the next + or - but keeps taking * and /, and a call made for *
	 * or / returns a single operand. For 2+3*4, the + call reads 3 and takes *4 to return 12,
	 * giving 14; 8-2-1 evaluates left to right to 5.
	 */
	public static long mixcalc(Express exp, boolean seq, boolean mul_div_ignore, caRegularContext context) {
		int state = 1;
		do {
			if (exp.getChar() == '('
					|| (exp.getChar() >= '0' && exp.getChar() <= '9')
					|| (exp.getChar() >= 'a' && exp.getChar() <= 'z')) {
				if (exp.getChar() == '(') {
					exp.next();
					state *= (int) mixcalc(exp, true, false, context);
					exp.next();
				} else {
					if (exp.getChar() != '\0') {
						int id = caLimit.nameid(exp.getChar());
						if (id != -1)
							state *= context.getValue(id);
						else
							state *= exp.atoi();
						while ((exp.getChar() >= '0' && exp.getChar() <= '9')
								|| (exp.getChar() >= 'a' && exp.getChar() <= 'z')) {
							if (exp.next() == false)
								break;
						}
					}
				}
				break;
			}
			// sign characters before the operand
			state *= (exp.getChar() == '-') ? (-1) : (1);
			if (exp.next() == false)
				break;
		} while (true);
		if (exp.complete() == false
				&& (mul_div_ignore == false && (seq || (exp.getChar() != '+' && exp.getChar() != '-')))) {
			do {
				long nRet = 0;
				{
					switch (exp.getChar()) {
					case '+':
						exp.next();
						nRet = (long) state
								+ mixcalc(exp, false, false, context);
						break;
					case '-':
						exp.next();
						nRet = (long) state
								- mixcalc(exp, false, false, context);
						break;
					case '*':
						exp.next();
						nRet = (long) state * mixcalc(exp, false, true, context);
						break;
					case '/':
						exp.next();
						nRet = (long) state
								/ mixcalc(exp, false, true, context);
						break;
					default:
						return (long) state;
					}
					// Each intermediate result is truncated to int.
					state = (int) nRet;
				}
				if (exp.complete()
						|| !(((exp.getChar() == '*' || exp.getChar() == '/') && mul_div_ignore == false) || seq))
					break;
			} while (true);
		}
		return state;
	}
}
