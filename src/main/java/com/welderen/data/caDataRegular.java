/*
 * Matches a binary buffer against a compact pattern language, collecting matched sections and
 * named values along the way. RegularMatch checks the pattern and calls compile. compile retries
 * compile_statement at successive start offsets when it is searching. compile_statement walks the
 * pattern one statement at a time through statement, which dispatches on the leading character to
 * statement_assign and from there to match_fixed, match_define or a recursive compile. Each level
 * uses a fresh caRegularMatcher whose position, matchlen and result these methods share, and whose
 * context is chained to the caller's so captured values flow back up on success. Results use 0 for
 * a match, -1 for no match and -2 for a malformed pattern.
 */
package com.welderen.data;

public class caDataRegular {
	/**
	 * Returns the index of the character that closes the delimiter at pos, counting nested openers
	 * of the same kind, or -1 when it stays unclosed within length characters.
	 */
	static int pairof(char[] _data,int pos,int length,char pair)
	{
	    int endpos=length+pos;
	    char startpair=_data[pos];
	    int count=0;
	    while(pos!=endpos)
	    {
	        if(_data[pos]==startpair)
	            count++;
	        if(_data[pos]==pair)
	            count--;

	        if(_data[pos]==pair&&count==0)
	            return pos;
	        pos++;
	    }
	    return -1;
	}
	
	/**
	 * Matches one pattern slice against data from bin_start, where bin_length is used as an
	 * exclusive end index. When move is true and a try fails, Move shifts the start by one byte
	 * and the whole slice runs again, so the first offset that matches wins. A pattern error (-1
	 * from compile_statement) stops the search with matchresult -2. The result is reset before
	 * each try so that a failed attempt leaves no sections behind.
	 */
	static boolean compile(
			caRegularResult result,byte[]binData,int bin_start,int bin_length,
			char[]reg_expression,int exp_start,int exp_end,boolean move,caRegularContext context)
	{
	    caRegularMatcher matcher=new caRegularMatcher();
	    matcher.move=move;
	    matcher.config(binData,bin_start,bin_length,context);
	    do
	    {
	        result.reset();
	        if(caDataRegular.compile_statement(result, matcher.data, matcher.position, matcher.length, reg_expression, exp_start, exp_end, context)==-1)
	        {
	            result.matchresult=-2;
	            break;
	        }
	    }while(result.matchresult!=0&&matcher.Move());
	    return result.isSucceed();
	}
	
	/**
	 * Runs the statements of a slice in order on its own non-sliding matcher and returns the
	 * pattern index where it stopped, or -1 on a pattern error. On a failed statement, logicflags
	 * first switches to or-mode. A second failure switches it back to and-mode only when the
	 * matcher's prelogicflags holds the '|' marker, and otherwise ends the slice.
	 */
	static int compile_statement(
			caRegularResult result,byte[]binData,int bin_start,int bin_length,
			char[]reg_expression,int exp_start,int exp_end,caRegularContext context)
	{
	    caRegularMatcher matcher=new caRegularMatcher();
	    matcher.move=false;
	    matcher.config(binData,bin_start, bin_length,context);
	    int logicflags=caRegularMatcher.prelogic_and;
	    int sectioncount;
	    do
	    {
	        // Remember the section count before this statement so that its own section is inserted
	        // at that index.
	        sectioncount=matcher.seccount;
	        int len=caDataRegular.statement(matcher,0,reg_expression,exp_start,exp_end,null);
	        if(len==-1)
	            return -1;
	        exp_start+=len;
	        if(matcher.result!=caRegularMatcher.prelogic_and)
	        {
	            if(exp_start>=exp_end)
	                break;
	            if(logicflags==caRegularMatcher.prelogic_and)
	                logicflags=caRegularMatcher.prelogic_or;
	            else
	            {
	                if(matcher.prelogicflags==caRegularMatcher.prelogic_or)
	                    logicflags=caRegularMatcher.prelogic_and;
	                else
	                    break;
	            }
	            continue;
	        }
	        if(matcher.needmatch)
	        {
	            // A success that still needs matching while logicflags is in or-mode is turned
	            // into a failure of the slice.
	            if(logicflags!=caRegularMatcher.prelogic_and)
	            {
	                matcher.result=-1;
	                break;
	            }
	            // Sections are recorded only for statements not reached through '|' that are
	            // neither brackets nor dots; a '*' section spans one pattern character, others the
	            // statement text together with its limit block.
	            if(matcher.prelogicflags!=caRegularMatcher.prelogic_or
	            &&matcher.statement_type!=caRegularMatcher.type_bracket
	            &&matcher.statement_type!=caRegularMatcher.type_dot)
	                matcher.put_section(sectioncount,matcher.position,exp_start-len, matcher.statement_type==caRegularMatcher.type_any?1:len);
	        }
	        // next commits this statement's matchlen by moving position past the consumed bytes,
	        // and fails once that would run past the end.
	        if(matcher.next()==false)
	            break;
	    }while(exp_start<exp_end);
	    result.config(matcher.result, matcher.position, exp_start);
	    // Sections and captured values reach the caller only when the slice matched.
	    if(matcher.result==caRegularMatcher.prelogic_and)
	    {
	        result.meger(matcher.section,matcher.regsection,matcher.seccount);
	        result.context.meger(matcher.context);
	    }
	    return exp_start;
	}

	/**
	 * With ch of type_exp, reads the statement kind from the pattern character and hands off to
	 * statement_assign, which calls back here with the concrete type, the content range and its
	 * limit. The concrete branches set the matcher's result and matchlen and return how many
	 * pattern characters they used, or -1 on error.
	 */
	static int statement(caRegularMatcher matcher,int ch,char[] exp,int start,int end,caLimit limit)
	{
	    switch(ch)
	    {
	        case caRegularMatcher.type_exp:
	            switch(exp[start])
	            {
	                case '?':
	                	return caDataRegular.statement_assign(matcher,caRegularMatcher.type_once,exp,start,end);
	                case '[':
	                	return caDataRegular.statement_assign(matcher,caRegularMatcher.type_fixed,exp,start,end);
	                case '{':
	                	return caDataRegular.statement_assign(matcher,caRegularMatcher.type_define,exp,start,end);
	                case '(':
	                	return caDataRegular.statement_assign(matcher,caRegularMatcher.type_bracket,exp,start,end);
	                case '&':
	                	return caDataRegular.statement_assign(matcher,caRegularMatcher.type_and,exp,start,end);
	                case '|':
	                	return caDataRegular.statement_assign(matcher,caRegularMatcher.type_or,exp,start,end);
	                case '*':
	                	return caDataRegular.statement_assign(matcher,caRegularMatcher.type_any,exp,start,end);
	                case '.':
	                	return caDataRegular.statement_assign(matcher,caRegularMatcher.type_dot,exp,start,end);
	                default:
	                    return -1;
	            }
	        case caRegularMatcher.type_once:
	            // '?' accepts exactly one byte of any value.
	            matcher.setMatchResult(caRegularMatcher.prelogic_and, 1, null, null, 0);
	            return 1;
	        case caRegularMatcher.type_or:
	        {
	            matcher.prelogicflags=caRegularMatcher.prelogic_or;
	            return 1;
	        }
	        case caRegularMatcher.type_and:
	        {
	            matcher.prelogicflags=caRegularMatcher.prelogic_and;
	            return 1;
	        }
	        case caRegularMatcher.type_any:
	        {
	            // Without a len limit the match state is left untouched; with one, that many bytes
	            // are consumed.
	            if(limit.has(caLimit.id_len))
	                matcher.setMatchResult(caRegularMatcher.prelogic_and,limit.getValue(matcher.context,caLimit.id_len),null,null,0);
	            return 1;
	        }
	        case caRegularMatcher.type_anylimit:
	        {
	        	if(limit.has(caLimit.id_len))
	                matcher.setMatchResult(caRegularMatcher.prelogic_and,limit.getValue(matcher.context,caLimit.id_len),null,null,0);
	            return 1;
	        }
	        case caRegularMatcher.type_fixed:
	        	return caDataRegular.match_fixed(matcher,exp,start,end,limit);
	        case caRegularMatcher.type_define:
	        	return caDataRegular.match_define(matcher,exp,start,end,limit);
	        case caRegularMatcher.type_bracket:
	        {
	            // A bracket matches its content as a nested pattern at the current position
	            // without sliding; matchlen becomes the nested end offset minus the current
	            // position, and nested sections are appended through setMatchResult.
	            caRegularResult result=new caRegularResult();
	            caDataRegular.compile(result,matcher.data,matcher.position,matcher.length,exp,start,end, false, matcher.context);
	            matcher.setMatchResult(result.matchresult, result.binlength-matcher.position, result.section,result.regsection, result.seccount);
	            if(result.matchresult==caRegularMatcher.prelogic_and)
	                matcher.context.meger(result.context);
	            if(result.matchresult==-2)
	                return -1;
	            return result.explength;
	        }
	    }
	    return -1;
	}
	
	/**
	 * Parses one statement plus its optional <...> limit and runs it. Single-character statements
	 * end at start; bracketed ones end at their closer, found by casting the statement type to
	 * char and using it as the closing delimiter for pairof. Returns the pattern characters used
	 * by the statement and its limit, or -1 on a pattern error.
	 */
	static int statement_assign(caRegularMatcher matcher,int ch,char[] exp,int start,int end)
	{
		int	exp_end=-1;
		caRegularExpression exp_matcher=new caRegularExpression();
		if(ch==caRegularMatcher.type_dot||ch==caRegularMatcher.type_any||ch==caRegularMatcher.type_once||ch==caRegularMatcher.type_and||ch==caRegularMatcher.type_or)
	    {
			exp_end=exp_matcher.parse(ch,exp,start,start,end);
			// With a len limit, '*' becomes a fixed-width skip instead of a search.
			if(ch==caRegularMatcher.type_any&&exp_matcher.limit.has(caLimit.id_len))
				ch=caRegularMatcher.type_anylimit;
		}
		else//括号段可递归处理
		{
			int pair_end=caRegUtils.pairof(exp,start,end-start,(char)ch);
		    if(pair_end==-1)
		        return -1;
		    exp_end=exp_matcher.parse(ch,exp,start,pair_end,end);
		}
	    matcher.statement_type=ch;
	    if(matcher.prelogicflags!=caRegularMatcher.prelogic_or&&ch!=caRegularMatcher.type_or&&matcher.result==-1)
	    {
	        matcher.setMatchResult(-1,matcher.position,null, null, 0);//前次指令失败，跳过本次指令
	        return exp_matcher.getLength();
	    }
	    if(exp_end==-1)
	        return -1;
	    matcher.needmatch=true;
		// All other statements repeat according to rep. A max of 0 (no rep) runs once, a positive
		// rep runs that many times in a row, and a negative rep repeats until a pass fails. For
		// example [AA]<rep:3> against three AA bytes advances one byte per pass and ends with
		// matchlen 3.
		if(ch!=caRegularMatcher.type_any&&ch!=caRegularMatcher.type_dot)
	    {
			int max=exp_matcher.limit.getValue(matcher.context,caLimit.id_rep);
			int ret=matcher.position;
			int good=ret;
	        do
	        {
	            // In or-mode, this alternative is skipped when the previous one already matched.
	            if(matcher.prelogicflags==caRegularMatcher.prelogic_or&&matcher.result==caRegularMatcher.prelogic_and)
	                matcher.needmatch=false;
	            matcher.prelogicflags=caRegularMatcher.prelogic_and;
	            if(matcher.needmatch)
	            {
	                if(matcher.next())
	                {
	                	if(caDataRegular.statement(matcher,ch,exp_matcher.expression,exp_matcher.getExpressionContent(),exp_matcher.getExpressionContent()+exp_matcher.getExpressionContentLength(),
	                    exp_matcher.limit)==-1)
	                    {
	                        matcher.result=-2;
	                        break;
	                    }
	                    if(matcher.result==caRegularMatcher.prelogic_and)
	                        good=matcher.position+matcher.matchlen;
	                    if(max>0)
	                        max--;
	                }
	                else
	                    matcher.result=-1;
	            }
	        }while(max!=0&&matcher.needmatch&&matcher.result==caRegularMatcher.prelogic_and);
	        // For an open-ended repeat, the last successful pass is kept despite the final
	        // failure, provided at least one pass matched.
	        if(max<0&&good!=ret&&matcher.result!=-2)
	        {
	            matcher.result=caRegularMatcher.prelogic_and;
	            matcher.position=good;
	            matcher.matchlen=0;
	        }
	        // Commit the last pass, then report the whole run as one match of matchlen bytes from
	        // the original position, so the caller advances over every repetition at once.
	        matcher.next();
	        matcher.matchlen=matcher.position-ret;
	        matcher.position=ret;
	        if(matcher.result==-2)
	            return -1;
	        return exp_matcher.getLength();
	    }
	    else
	    {
	        //分段式
	        caRegularResult _regresult=new caRegularResult();
	        // '*' and '.' search for the pattern tail after them, at each later offset, with a
	        // sliding compile. The skipped bytes plus the tail's match become this statement's
	        // matchlen, and the returned count covers the pattern tail consumed.
	        caDataRegular.compile(_regresult,matcher.data,matcher.position,matcher.length,exp,start+1,end,true,matcher.context);
	        matcher.setMatchResult(_regresult.matchresult,_regresult.binlength-matcher.position,_regresult.section,_regresult.regsection,_regresult.seccount);
	        if(_regresult.matchresult==-2)
	            return -1;
	        matcher.context.meger(_regresult.context);
	        return _regresult.explength-start;
	    }
	}
	
	/**
	 * Handles {X:flags}<len:n,...>. It reads len bytes at the current position as an integer and
	 * stores it in the context slot of letter X, so later limits can refer to it. Without A the
	 * bytes are binary: little-endian unless BE is present, with each byte's nibbles swapped when
	 * LB is present. With A they are ASCII digits, hex with H, reversed first with R. For example
	 * bytes 12 34 give 0x1234 with BE and 0x3412 without it.
	 */
	static int match_define(caRegularMatcher matcher,char[] exp,int start,int end,caLimit limit)
	{
	    //match id
	    int _pos=caRegUtils.indexOf(exp,start,end-start,':');
	    int len=_pos-start;
	    // The id must be exactly one letter before the colon; anything else is a pattern error.
	    if(len!=1)
	    {
	        matcher.setMatchResult(-2, 0, null, null, 0);
	        return -1;
	    }
	    int id=caLimit.nameid(exp[start]);
	    if(id<0||id>25)
	    {
	        matcher.setMatchResult(-2, 0, null, null, 0);
	        return -1;
	    }
	    //match state
	    String state=new String(exp,_pos+1,end-(start+len+1));
	    boolean is_BE=state.indexOf("BE")!=-1;
	    boolean is_LB=state.indexOf("LB")==-1;
	    boolean is_A=state.indexOf("A")!=-1;
	    boolean is_H=false;
	    boolean is_R=false;
	    if(is_A)
	    {
	    	is_H=state.indexOf("H")!=-1;
	        is_R=state.indexOf("R")!=-1;
	    }
	    int readlen=limit.getValue(matcher.context,caLimit.id_len);

        long value=0;
        int error=0;//default is no error,if error==0 match succeed
        // The whole field must fit before the end of data, otherwise the match fails without
        // reading.
        if(matcher.position+readlen<=matcher.length)
        {
            if(is_A==false)
            {
                //bytes array
                for(int i=0;i<readlen;i++)
                {
                	if(matcher.position+i>=matcher.length)
                        break;
                    byte ch=matcher.getByte(matcher.position+i);
                    long chl;
                    if(is_LB==true)
                        chl=(ch&0xff);
                    else
                    {
                        // With LB the nibbles of each byte are exchanged, so a byte 12 yields 21.
                        chl=(ch<<4)&0xf0;
                        chl|=(ch>>4)&0xf;
                    }
                    if(is_BE)
                        value=(value<<8);
                    else
                        chl=chl<<(i*8);
                    value|=chl;
                }
            } 
            else
            {
                //ascii text number, decimal or hex
                String _v=new String(matcher.data,matcher.position,readlen);
                try
                {
                    if(is_R)
                        _v=(new StringBuffer(_v)).reverse().toString();
                    value=is_H?Integer.parseInt(_v, 16):Integer.parseInt(_v);
                }
                catch(Exception _e)
                {
                    error=-1;
                }
            }
            // min and max are evaluated against the current context and bound the value
            // inclusively.
            if(limit.has(caLimit.id_min)&&value<limit.getValue(matcher.context,caLimit.id_min))
            	error=-1;
            if(limit.has(caLimit.id_max)&&value>limit.getValue(matcher.context,caLimit.id_max))
            	error=-1;
        }
        else
        	error=-1;

        // matchlen is len whatever the outcome, and the value is stored, truncated to int, even
        // when the match failed.
        matcher.setMatchResult(error,readlen, null,null,0);
        matcher.context.setValue(id,(int)(value));
	    return end-start;
	}
	
	/**
	 * Maps a digit from the uppercase hex set to its value.
	 */
	static private byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	static private byte getByte(char[]chars,int start) {
		return (byte) ((charToByte(chars[start]) << 4) | charToByte(chars[start+1]));
	}

	/**
	 * Handles [..], whose content is a run of two-digit hex bytes, each optionally preceded by one
	 * operator character. These are compared in turn against consecutive data bytes through
	 * matchByte. The match fails if data is already exhausted, if any comparison fails, or if
	 * pattern remains when data runs out; matchlen counts the bytes that matched. For example
	 * [12!34] accepts 12 followed by any byte other than 34, with matchlen 2.
	 */
	static int match_fixed(caRegularMatcher matcher,char[] exp,int start,int end,caLimit limit)
	{
		int error=-1;
	    int pos=matcher.position;
	    if(pos<matcher.length)
	    {
	        error=0;
	        int i=start;
	        while(i<end&&pos<matcher.length)
	        {
	            //optional compare flag before each byte
	            char cflags=exp[i];
	            if(cflags=='!'||cflags=='~'||cflags=='<'||cflags=='>'||cflags=='|'||cflags=='^'||cflags=='&')
	                i++;
	            //read a byte
	            byte data2=0;
	            if(i+2<=end)
	            {
	                data2=getByte(exp,i);
	                i+=2;
	            }
	            else
	                error=-1;
	            if(error==0&&!matchByte(cflags,matcher.getByte(pos),data2))
	                error=-1;
	            if(error!=0)
	                break;
	            pos++;
	        }
	        if(i<end)
	            error=-1;
	    }
	    matcher.setMatchResult(error, pos-matcher.position, null, null, 0);
	    return end-start;
	}

	/**
	 * Any flag character not listed means equality. Bytes are signed, so < and > treat values from
	 * 80 upward as negative, and ~ compares against the int complement of the pattern byte.
	 */
	static boolean matchByte(char cflag,byte data1,byte data2)
	{
	    switch(cflag)
	    {
	        case '&':
	            return (data1&data2)!=0;
	        case '!':
	            return data1!=data2;
	        case '~':
	            return data1==(~data2);
	        case '<':
	            return data1<data2;
	        case '>':
	            return data1>data2;
	        case '|':
	            return (data1|data2)!=0;
	        case '^':
	            return (data1^data2)!=0;
	    }
	    return data1==data2;
	}
	
	/**
	 * Matches the pattern anchored at bin_start over bin_length bytes, passing an end index to
	 * compile, and reports whether it matched. Null, empty and '*'-terminated patterns are
	 * rejected with matchresult -2 before any matching.
	 */
	public static boolean RegularMatch(caRegularResult result, byte[] binData,int bin_start, int bin_length, String reg_expression) {
		if (reg_expression == null || reg_expression.length() == 0) {
			result.matchresult = -2;
			return false;
		}
		char[]expression=reg_expression.toCharArray();
		if (expression[expression.length-1] == '*') {
			result.matchresult = -2;
			return false;
		}
		return caDataRegular.compile(result, binData, bin_start, bin_start + bin_length,
				expression,0,expression.length, false, null);
	}

};
