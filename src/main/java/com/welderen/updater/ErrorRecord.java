package com.welderen.updater;

public class ErrorRecord {
	// record the error info
	public String szError;
	
	public ErrorRecord()
	{
		szError = new String();
	}
}
