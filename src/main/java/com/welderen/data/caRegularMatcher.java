/*
 * Carries the matching state for one pattern level: the data window, a cursor, the length of the
 * pending match and the last result (0 matched, -1 failed, -2 pattern error). It also holds
 * captured sections and a context chained to the caller's. Statements record a tentative match
 * with setMatchResult, next commits it by advancing position, and Move slides the start when
 * searching.
 */
package com.welderen.data;

public class caRegularMatcher {
	public static final int type_exp=0;
	public static final int type_once=63;
	public static final int type_fixed=93;
	public static final int type_define=125;
	public static final int type_bracket=41;
	public static final int type_and=1;
	public static final int type_or=2;
	public static final int type_any=42;
	public static final int type_anylimit=-43;
	public static final int type_dot=46;
	public static final int prelogic_and=0;
	public static final int prelogic_or=1;

	caRegularContext context = new caRegularContext();
	/**
	 * section holds each recorded data offset and regsection the parallel pattern slice; seccount
	 * entries are in use.
	 */
	int[] section = new int[256];
	caRegularString[] regsection = new caRegularString[256];
	boolean needmatch;
	byte[] data;
	boolean move = false;
	/**
	 * An exclusive end index into data, not a byte count.
	 */
	int length = 0;
	int position = 0;
	int matchlen = 0;
	int statement_type=0;
	int result;
	/**
	 * Set to prelogic_or by a '|' statement so that the following statement is treated as an
	 * alternative.
	 */
	int prelogicflags=0;
	int seccount;
	int matchcount;
	
	caRegularMatcher() {
		result = 0;
		data=null;
		matchcount=seccount=0;
		prelogicflags = 0;
		matchlen = 0;
		statement_type = 0;
		position = 0;
		length = 0;
		move = false;
	}

	/**
	 * Links this context under the caller's, so reads see outer values while writes stay local
	 * until merged.
	 */
	void config(byte[] _data, int pos, int count, caRegularContext _context) {
		context.parent = _context;
		data = _data;
		position = pos;
		length = count;
	}

	byte getByte(int i) {
		return data[i];
	}
	boolean next() {
		if (position + matchlen <= length) {
			position += matchlen;
			matchlen = 0;
			return true;
		}
		return false;
	}
	/**
	 * A successful result appends the nested sections after the existing ones; any result whose
	 * match would end past length becomes -1.
	 */
	void setMatchResult(int _result,int len,int[] sections,caRegularString[] strings,int _seccount)
	{
	    matchlen=len;
	    result=_result;
	    if(result==0)
	    {
	         for (int i=0;i<_seccount;i++) 
	         {
	        	 section[seccount]=sections[i];
	        	 regsection[seccount++]=strings[i];
	         }
	    }
	    if(matchlen+position>length)
	        result=-1;
	}
	/**
	 * Advances the start by one byte and clears the result, only in search mode and while another
	 * byte remains.
	 */
	boolean Move()
	{
	    if(move)
	    {
	        if(position+1<length)
	        {
	            position++;
	            result=0;
	            return true;
	        }
	    }
	    return false;
	}
	/**
	 * Inserts an entry at index pos, shifting the entries from pos onward up by one; regsection
	 * records the statement's offset and length within the pattern.
	 */
	void put_section(int pos,int sectionIndex,int startOffset,int len)
	{
	    if(seccount>0)
	    {
	        //dislocation
	        int disloc_count=seccount-pos;
	        for(int i=0;i<disloc_count;i++)
	        {
	            //from behind
	            	section[seccount-i]=section[seccount-i-1];
	            	regsection[seccount-i]=regsection[seccount-i-1];
	        }
	    }
	    regsection[pos]=new caRegularString();
	    regsection[pos].position=startOffset;
	    regsection[pos].length=len;
	    section[pos]=sectionIndex;
	    seccount++;
	}
}
