/*
 * Holds 26 integer variables named by letters, with flags marking which are set locally. Reads
 * fall back through parent and give 0 when a variable is unset everywhere.
 */
package com.welderen.data;

public class caRegularContext {
	int[] context = new int[26];
	caRegularContext parent = null;
	int flags = 0;

	caRegularContext() {
		parent = null;
		flags = 0;
	}

	void setValue(int id, int value) {
		flags|=(1<<id);
		context[id]=value;
	}

	int getValue(int id) {
		if((flags&(1<<id))!=0)
			return context[id];
		if(parent !=null)
		    return parent.getValue(id);
		return 0;
	}
	/**
	 * Copies only the variables marked as set in newcontext, leaving the others as they were.
	 */
	void meger(caRegularContext newcontext) {
		for (int i = 0; i < 26; i++) 
		{
		    if((newcontext.flags&(1<<i))!=0)
		    {
		        flags|=1<<i;
		        context[i]=newcontext.getValue(i);
		    }
		}
	}
};
