/*
 * Parses and evaluates the <name:expr,...> limit block that may follow a pattern statement.
 * compile records the block and splits it on commas into max, min, len and rep slots, each kept as
 * a slice of the pattern array. getValue later evaluates a slot with caRegMixMath against a
 * capture context, and gives 0 for an absent slot.
 */
package com.welderen.data;

public class caLimit {
	public static final int id_expression = 0;
	public static final int id_max = 1;
	public static final int id_min = 2;
	public static final int id_len = 3;
	public static final int id_rep = 4;
	public static final int id_error = -1;
	/**
	 * Indexed by the id_ constants; slot 0 spans the whole block, including its angle brackets.
	 */
	caRegularString[] content=new caRegularString[5];
	int errcode=0;	
	int length=0;

	caLimit()
	{
	    
	}
	boolean isError()
	{
	    return errcode==id_error;
	}
	boolean isCompiled()
	{
	    return errcode==id_expression;
	}
	/**
	 * Evaluated on every call, so letters resolve to values captured so far; for example len:a*2
	 * reads twice the value in slot a.
	 */
	int getValue(caRegularContext context,int id)
	{
	    if(content[id]!=null)
	    {
	        return (int)caRegMixMath.mixcalc(new caRegMixMath.Express(content[id].pointer,content[id].position,content[id].position+content[id].length),true, false, context);
	    }
	    return 0;
	}
	boolean has(int id)
	{
	    return content[id]!=null;
	}
	
	/**
	 * Without a leading '<' there is no limit block, and compilation succeeds with nothing set.
	 */
	boolean compile(char[] pointer,int pos,int endpos)
	{
	    errcode=id_expression;
	    if(pointer[pos]=='<')
	    {
	        int poslimit_end=caRegUtils.indexOf(pointer, pos, endpos-pos, '>');
	        if(poslimit_end==-1)
	            errcode=id_error;
	        content[id_expression]=new caRegularString();
	        content[id_expression].pointer=pointer;
	        content[id_expression].position=pos;
	        content[id_expression].length=poslimit_end+1-pos;
	        return compile_expression(pointer,pos+1,poslimit_end);
	    }
	    return true;
	}
	
	boolean compile_expression(char[] pointer,int pos,int endpos)
	{
	    int lastpos=pos;
	    while(pos<endpos)
	    {
	        if(pointer[pos]==',')
	        {
	            if(!compile_sub(pointer,lastpos,pos-lastpos))
	                return false;
	            lastpos=pos+1;
	        }
	        pos++;
	    }
	    return compile_sub(pointer,lastpos,(endpos-lastpos));
	}
	
	int memcmp(char[]pointer,int start,String data)
	{
		for (int i = 0; i < data.length(); i++)	
		{
			if(pointer[i+start]!=data.charAt(i))
				return 1;
		}
		return 0;
	}
	/**
	 * Names are recognised by their first three characters.
	 */
	int getId(char[] pointer,int start)
	{
		if(memcmp(pointer, start, "max")==0)
			return id_max;
		if(memcmp(pointer, start, "min")==0)
			return id_min;
		if(memcmp(pointer, start, "len")==0)
			return id_len;
		if(memcmp(pointer, start, "rep")==0)
			return id_rep;
		return id_error;
	}
	/**
	 * Each entry is name:value, with the value slice running from after the colon to the entry's
	 * end. A missing colon or an unknown name fails the whole block.
	 */
	boolean compile_sub(char[] pointer,int pointer_start,int pointer_length)
	{
	    //name
	    int pos_divide=caRegUtils.indexOf(pointer,pointer_start,pointer_length,':');
	    if(pos_divide==-1)
	        errcode=id_error;
	    else
	    {
	    	int sub_id=getId(pointer,pointer_start);
	    	if(sub_id==id_error)
	    	{
	    		errcode=id_error;
	            return false;
	    	}
	        content[sub_id]=new caRegularString();
	        content[sub_id].pointer=pointer;
	        content[sub_id].position=pos_divide+1;
	        content[sub_id].length=(pointer_length-(content[sub_id].position-pointer_start));
	        return true;
	    }
	    return errcode==id_expression;
	}
	int getExpressionLen()
	{
	    if(content[id_expression]==null)
	        return 0;
	    return content[id_expression].length;
	}
	//helpers
	static int nameid(char id)
	{
	    if(id<'A')
	        return -1;
	    if(id<='Z')
	        return id-'A';
	    if(id<'a')
	        return -1;
	    if(id<='z')
	        return id-'a';
	    return -1;
	}
}
