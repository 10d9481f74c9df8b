/*
 * Fetches a named variable from a remote script and turns the reply into value/index pairs.
 * queryVariable posts the name, the caller's last sync index and the simple-format code as a form.
 * It strips tabs and line breaks from the reply, splits it on semicolons and hands each piece to
 * AnalyzeValue, keeping only the pieces that parse. Each call builds its own HTTP client and shuts
 * its connection manager down in finally, even after a caught failure.
 */
package com.welderen.server;

import com.welderen.client.Client;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ServerData {
	
	/**
	 * Codes for the format form field; queryVariable sends only FMT_SIMPLE, whose reply is the
	 * semicolon-separated list parsed below.
	 */
	public static final int FMT_XML = 0;
	public static final int FMT_SIMPLE = 1;
	public static final int FULL_VARIABLE = -1;
	
	public static class VariableInfo {
		public String szValue;
		public int index;
	}
	
	/**
	 * Takes the text between the first '<' and the last '>' and splits it at its last ':'. Returns
	 * null when a bracket or the colon is missing, or when the part after the colon is not all
	 * digits. Example: "<temp:12>" gives value "temp" and index 12, while "<a:b:3>" keeps "a:b" as
	 * the value.
	 */
	public static VariableInfo AnalyzeValue(String szElement)
	{
		VariableInfo result = null;
		
		// element has the form <value:index>
		int lowIndex = szElement.indexOf('<');
		int highIndex = szElement.lastIndexOf('>');
		
		if (lowIndex != -1 && highIndex != -1) {
			lowIndex++;
			String szValElement = szElement.substring(lowIndex, highIndex);
			highIndex = szValElement.lastIndexOf(':');
			if (highIndex != -1) {
				String szIndex = szValElement.substring(highIndex + 1,
						szValElement.length());
				if (szIndex.matches("\\d+")) {
					result = new VariableInfo();
					result.szValue = szValElement.substring(0, highIndex);
					result.index = Integer.parseInt(szIndex);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns null for a null name, a non-200 status, an empty body or a caught failure. Otherwise
	 * it returns an array of the pieces that parsed, which can be empty.
	 */
	public static VariableInfo[] queryVariable(String varname, int lastSycnTime) {
		
		VariableInfo[] result = null;
		
		if (varname == null) {
			return result;
		}
		
		HttpPost request = new HttpPost("http://www.server.example/queryvariable.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
	    params.add(new BasicNameValuePair("varname", varname));
	    params.add(new BasicNameValuePair("index",String.format("%d", lastSycnTime)));
	    params.add(new BasicNameValuePair("format",String.format("%d", FMT_SIMPLE)));
	    
		HttpClient client = null;
	    try {
			request.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			client = Client.new_DefaultHttpClient();
			HttpResponse response = client.execute(request);  
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){  
				String retSrc = EntityUtils.toString(response.getEntity(), "UTF-8");
				// remove tabs and line breaks
				retSrc = retSrc.replaceAll("[\\t\\n\\r]", "");
				if (retSrc.length() != 0) {
					String[] vars = retSrc.split(";");
					result = new VariableInfo[vars.length];
					// execute parse
					int counter = 0;
					// A failed parse leaves null at result[counter], and the next piece overwrites
					// that slot, so valid entries stay packed at the front. Example:
					// "<a:1>;<b:2>;junk" fills two slots, and the copy below trims the array to
					// length 2.
					for (int i = 0; i < vars.length; i++) {
						result[counter] = AnalyzeValue(vars[i]);
						if (result[counter] != null) {
							counter++;
						}
					}
					if (counter < result.length) { // copy to new list
						VariableInfo[] copys = new VariableInfo[counter];
						System.arraycopy(result, 0, copys, 0, counter);
						result = copys;
					}
				}
			}			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
	    
		return result;
	}
}
