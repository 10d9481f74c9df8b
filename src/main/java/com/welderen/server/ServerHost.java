/*
 * Asks a remote script for host addresses and ports and parses the replies into HostInfo records.
 * queryServer posts a host name and an index mark, splits the cleaned reply on semicolons and
 * parses each piece with AnalyzeHost, keeping only valid entries. queryCloudHost posts an access
 * key and a service type and parses the whole reply as a single entry. Both accept a timeout,
 * build a fresh HTTP client per call and shut its connection manager down in finally, even after a
 * caught failure.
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
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ServerHost {
	
	public static final int FMT_XML = 0;
	public static final int FMT_SIMPLE = 1;
	
	public static final int ALL_HOSTS = -1;
	
	/**
	 * Parsed address and port. The constructor's -1 and empty address mark a record that was never
	 * filled, since AnalyzeHost sets both fields before it returns one.
	 */
	public static class HostInfo {
		public int hostPort;
		public String hostAddr;
		
		public HostInfo() {
			hostPort = -1;
			hostAddr = "";
		}
	}
	
	/**
	 * Text between the first '<' and the last '>' is split at its last ':'. So "<hostA:8080>"
	 * yields hostA and port 8080, and an address that contains colons keeps everything before the
	 * final colon. Returns null if a bracket or the colon is missing, or if the port is not all
	 * digits.
	 */
	public static HostInfo AnalyzeHost(String szElement)
	{
		HostInfo result = null;
		
		// element has the form <address:port>
		int lowIndex = szElement.indexOf('<');
		int highIndex = szElement.lastIndexOf('>');
		
		if (lowIndex != -1 && highIndex != -1) {
			lowIndex++;
			String szValElement = szElement.substring(lowIndex, highIndex);
			highIndex = szValElement.lastIndexOf(':');
			if (highIndex != -1) {
				String szPort = szValElement.substring(highIndex + 1,
						szValElement.length());
				if (szPort.matches("\\d+")) {
					result = new HostInfo();
					result.hostAddr = szValElement.substring(0, highIndex);
					result.hostPort = Integer.parseInt(szPort);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns null for a null host name, a non-200 status, an empty body or a caught failure.
	 * Otherwise it returns only the entries AnalyzeHost accepted, compacted into an exact-length
	 * array by the same overwrite-and-copy scheme as the variable query.
	 */
	public static HostInfo[] queryServer(String hostname, int indexmark, int overtime) {
		
		HostInfo[] result = null;
		
		if (hostname == null) {
			return result;
		}
		
		HttpPost request = new HttpPost("http://www.server.example/queryhost.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
	    params.add(new BasicNameValuePair("hostname", hostname));
	    params.add(new BasicNameValuePair("indexmark",String.format("%d", indexmark)));
	    params.add(new BasicNameValuePair("format",String.format("%d", FMT_SIMPLE)));
	    
		HttpClient client = null;
	    try {
			request.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			
			HttpResponse response;
			// A non-zero overtime is applied in milliseconds as both the connect timeout and the
			// read timeout; zero leaves the client defaults.
			if (overtime != 0) {
				HttpParams httpParameters = new BasicHttpParams();

				HttpConnectionParams.setConnectionTimeout(httpParameters,
						overtime);
				HttpConnectionParams.setSoTimeout(httpParameters, overtime);
				client = Client.new_DefaultHttpClient(httpParameters);
			} else {
				client = Client.new_DefaultHttpClient();
			}
			response = client.execute(request);
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){  
				String retSrc = EntityUtils.toString(response.getEntity(), "UTF-8");
				// remove tabs and line breaks
				retSrc = retSrc.replaceAll("[\\t\\n\\r]", "");
				if (retSrc.length() != 0) {
					String[] hosts = retSrc.split(";");
					result = new HostInfo[hosts.length];
					// execute parse
					int counter = 0;
					for (int i = 0; i < hosts.length; i++) {
						result[counter] = AnalyzeHost(hosts[i]);
						if (result[counter] != null) {
							counter++;
						}
					}
					if (counter < result.length) { // copy to new list
						HostInfo[] copys = new HostInfo[counter];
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

	public static HostInfo queryCloudHost(String serviceType, String accessKey, int overtime) {
		
		HostInfo result = null;
		
		// Only a null access key short-circuits; serviceType is sent as given.
		if (accessKey == null) {
			return result;
		}
		
		HttpPost request = new HttpPost("http://www.server.example/cloud/cloudquery.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
	    params.add(new BasicNameValuePair("accessKey", accessKey));
	    params.add(new BasicNameValuePair("service_type", serviceType));
	    
		HttpClient client = null;
	    try {
			request.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			
			HttpResponse response;
			if (overtime != 0) {
				HttpParams httpParameters = new BasicHttpParams();

				HttpConnectionParams.setConnectionTimeout(httpParameters,
						overtime);
				HttpConnectionParams.setSoTimeout(httpParameters, overtime);
				client = Client.new_DefaultHttpClient(httpParameters);
			} else {
				client = Client.new_DefaultHttpClient();
			}
			response = client.execute(request);
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){  
				String retSrc = EntityUtils.toString(response.getEntity(), "UTF-8");
				// Either marker in the reply means the lookup failed, so null is returned without
				// parsing. Otherwise the whole body, untrimmed, goes to AnalyzeHost, which returns
				// null unless it finds an <address:port> pair.
				if (retSrc.indexOf("unknow_host") == -1 && retSrc.indexOf("unknow_port") == -1) {
					result = AnalyzeHost(retSrc);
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
