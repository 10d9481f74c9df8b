/*
 * Builds and sends a multipart/form-data POST over HttpURLConnection. Callers queue text fields
 * with addParam and file parts as DataObject entries, then call Execute. Execute opens the
 * connection and writes every file part, then the text fields. With bSendInUrl it moves the text
 * fields into the query string instead. It ends the body with the boundary terminator and reads
 * the whole response, including error bodies, into a byte array. Writing a map empties it, so each
 * Execute needs its parameters added again.
 */
package com.welderen.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class caHttpPost {
	/**
	 * Wraps one part's bytes as an InputStream and copies them into the request body. When
	 * block_length is 0 it copies everything. Otherwise each swapTo call copies at most
	 * block_length bytes, and bEos records that the source ran out.
	 */
	public static class DataObject {

		static public final int DEFAULT_BLOCK_SIZE = 0;

		public DataObject(String fileName, byte[] data, int block_size) {
			szName = fileName;
			dataInput = new ByteArrayInputStream(data);
			_needClose = true;
			block_length = block_size;
		}

		/**
		 * The caller's stream is not marked for closing, so release leaves it open and the caller
		 * still owns it.
		 */
		public DataObject(String szName2, InputStream content, int block_size) {
			szName = szName2;
			dataInput = content;
			block_length = block_size;
		}

		/**
		 * If the file cannot be opened, dataInput stays null, which valid() reports, and
		 * block_length is not set; a null szName falls back to the file's own name.
		 */
		public DataObject(String szFilePath, String szName, int block_size) {
			File iniFile = new File(szFilePath);
			if (szName != null) {
				this.szName = szName;
			} else {
				this.szName = iniFile.getName();
			}
			try {
				dataInput = new FileInputStream(iniFile);
				_needClose = true;
				block_length = block_size;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				dataInput = null;
			}
		}

		/**
		 * Like the three-argument path constructor but leaves block_length at DEFAULT_BLOCK_SIZE,
		 * so swapTo sends the whole file.
		 */
		public DataObject(String szFilePath, String szName) {
			File iniFile = new File(szFilePath);
			if (szName != null) {
				this.szName = szName;
			} else {
				this.szName = iniFile.getName();
			}
			try {
				dataInput = new FileInputStream(iniFile);
				_needClose = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				dataInput = null;
			}
		}

		/**
		 * InputStream.skip may skip fewer than n bytes and the count is not checked, so true only
		 * means no IOException was thrown.
		 */
		public boolean skip(long n) {
			try {
				dataInput.skip(n);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		public int getBlockSize() {
			return block_length;
		}

		/**
		 * Clearing _needClose first makes any later call return early, and a stream this object
		 * does not own is never closed or nulled.
		 */
		public void release() {
			if (_needClose) {
				_needClose = false;
			} else {
				return;
			}
			try {
				dataInput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			dataInput = null;
		}

		public void swapTo(DataOutputStream output) {
			if (block_length == DEFAULT_BLOCK_SIZE) {
				swapFull(output);
			} else {
				swapBlock(output);
			}
		}

		/**
		 * Example: with block_length 2500 and a 3000-byte source, reads of 1024, 1024 and 452
		 * bring left to 0. The next zero-length read ends the loop with bEos false. With a
		 * 2000-byte source, left is 500 when read returns -1, so bEos is set and the source
		 * released.
		 */
		public void swapBlock(DataOutputStream output) {
			int total = 0;
			byte[] buffer = new byte[1024];
			int left = block_length;
			try {
				do {
					total = dataInput.read(buffer, 0, Math.min(left, 1024));
					// read returns -1 at end of stream; clamping it to 0 keeps the write and the
					// subtraction valid and ends the loop.
					if (total < 0) {
						total = 0;
					}
					output.write(buffer, 0, total);
					left -= total;
				} while (total > 0);
				if (left > 0 && total <= 0) {
					bEos = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			if (bEos) {
				release();
			}
		}

		/**
		 * Copies until read returns 0 or -1, then marks end of stream and releases the source. On
		 * an IOException it releases the source and rethrows it unchecked through Execute.
		 */
		public void swapFull(DataOutputStream output) {
			byte[] buffer = new byte[1024];
			int total = 0;
			try {
				total = dataInput.read(buffer);
				while (total > 0) {
					output.write(buffer, 0, total);
					total = dataInput.read(buffer);
				}
				bEos = true;
			} catch (IOException e) {
				e.printStackTrace();
				release();
				throw new RuntimeException(e);
			}
			release();
		}

		public boolean valid() {
			if (dataInput != null) {
				return true;
			} else {
				return false;
			}
		}

		public boolean Eos() {
			return bEos;
		}

		public String szName = null;
		public InputStream dataInput = null;
		public int block_length = DEFAULT_BLOCK_SIZE;
		public boolean bEos = false;
		boolean _needClose = false;
	};

	HttpURLConnection conn;
	/**
	 * Each part starts with "--" plus this value, and paramsEnd adds a trailing "--" to close the
	 * body, so part contents must not contain this sequence.
	 */
	String boundary = "--------httppostvca";
	Map<String, String> textParams = new HashMap<String, String>();
	Map<String, DataObject> fileparams = new HashMap<String, DataObject>();
	DataOutputStream output = null;
	URL url;
	String urlText;

	/**
	 * Only stores the text; the URL and connection are created anew by initConnection on each
	 * Execute, so a setUrl between sends applies to the next one.
	 */
	public caHttpPost(String sUrl) throws Exception {

		urlText = sUrl;

	}

	public void setUrl(String sUrl) throws Exception {

		urlText = sUrl;

	}

	/**
	 * Null or empty keys are ignored and a null value becomes "". A repeated key replaces the
	 * earlier value, and the HashMap leaves field order unspecified.
	 */
	public void addParam(String key, String value) {
		if (key != null && key.length() > 0) {
			if (value == null) {
				value = "";
			}
			textParams.put(key, value);
		}
	}

	/**
	 * Only objects whose stream opened are queued; a rejected object is not released here.
	 */
	public boolean addDataObject(String key, DataObject value) {
		if (value.valid()) {
			fileparams.put(key, value);
			return true;
		}
		return false;
	}

	public boolean addFile(String key, String filePath, String szName) {
		DataObject dataobj = new DataObject(filePath, szName);
		if (dataobj.valid()) {
			fileparams.put(key, dataobj);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * filePath is used only as the part's file name and is not opened; with DEFAULT_BLOCK_SIZE the
	 * stream is sent in full.
	 */
	public boolean addFileData(String key, String filePath,
			InputStream stream_data) {
		if (filePath == null || stream_data == null) {
			return false;
		}
		DataObject dataobj = new DataObject(filePath, stream_data,
				DataObject.DEFAULT_BLOCK_SIZE);
		fileparams.put(key, dataobj);
		return true;
	}

	public boolean addFileData(String key, String filePath, byte[] byte_data) {
		if (filePath == null || byte_data == null) {
			return false;
		}
		DataObject dataobj = new DataObject(filePath, byte_data,
				DataObject.DEFAULT_BLOCK_SIZE);
		fileparams.put(key, dataobj);
		return true;
	}

	public void clearAllParameters() {
		textParams.clear();
		fileparams.clear();
	}

	/**
	 * timeout sets both the connect and read timeouts in milliseconds; -1 keeps the connection's
	 * defaults. Returns the response body, or an empty array when there is none. A connect timeout
	 * surfaces as a RuntimeException.
	 */
	public byte[] Execute(int timeout, boolean bSendInUrl) throws Exception {
		byte[] buf = null;
		initConnection(timeout, bSendInUrl);
		try {
			try {
				conn.connect();
			} catch (SocketTimeoutException e) {
				throw new RuntimeException();
			}
			output = new DataOutputStream(conn.getOutputStream());
			writeFileParams();
			if (!bSendInUrl)
				writeStringParams();
			paramsEnd();
			InputStream responseStream;
			// error responses carry their body in the error stream
			if (conn.getResponseCode() >= 400) {
				responseStream = conn.getErrorStream();
			} else {
				responseStream = conn.getInputStream();
			}
			ByteArrayOutputStream memstream = new ByteArrayOutputStream();
			if (responseStream != null) {
				int ch;
				// Reads byte by byte into memory, so the whole response is buffered before output
				// is closed.
				while ((ch = responseStream.read()) != -1) {
					memstream.write(ch);
				}
			}
			output.close();
			output = null;
			buf = memstream.toByteArray();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				output = null;
			}
			// Releases any DataObject still queued. That only happens when the send failed before
			// writeFileParams emptied the map; parts already written were released by swapTo when
			// their source ended.
			conn.disconnect();
			for (DataObject dataObj : fileparams.values()) {
				dataObj.release();
			}
			fileparams.clear();
		}
		return buf;
	}

	private void initConnection(int nTimeOut, boolean bSendInUrl)
			throws Exception {
		if (bSendInUrl) {
			String fields = getStringFields();
			// getStringFields returns null when there are no fields, leaving the URL unchanged;
			// otherwise it appends text that begins with "?".
			url = new URL(urlText + (fields == null ? "" : fields));
		} else {
			url = new URL(urlText);
		}
		conn = (HttpURLConnection) url.openConnection();
		// Without setDoOutput, getOutputStream would refuse to provide a body stream.
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		if (nTimeOut != -1) {
			conn.setConnectTimeout(nTimeOut);
			conn.setReadTimeout(nTimeOut);
		}
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data"
				+ "; boundary=" + boundary);

	}

	private void writeStringParams() throws Exception {
		Set<String> keySet = textParams.keySet();
		for (String name : keySet) {

			String value = textParams.get(name);

			output.writeBytes("--" + boundary + "\r\n");
			output.writeBytes("Content-Disposition: form-data; name=\"" + name
					+ "\"\r\n");
			output.writeBytes("\r\n");
			// Values go out as UTF-8 bytes, but header lines use writeBytes, which keeps only the
			// low byte of each char, so field names should stay ASCII.
			output.write((value + "\r\n").getBytes("UTF-8"));
		}
		textParams.clear();
	}

	/**
	 * Example: the field q = "a b" gives "?q=a+b", because URLEncoder turns a space into "+".
	 * Clearing textParams keeps Execute from also writing the fields into the body.
	 */
	private String getStringFields() {
		String szResult = null;
		Set<String> keySet = textParams.keySet();
		for (String name : keySet) {
			String value = textParams.get(name);
			if (szResult == null) {
				szResult = "?";
			} else {
				szResult += "&";
			}
			try {

				szResult += URLEncoder.encode(name, "UTF-8") + "="
						+ URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		textParams.clear();
		return szResult;
	}

	private void writeFileParams() throws Exception {
		Set<String> keySet = fileparams.keySet();
		for (String key : keySet) {
			DataObject dataObj = fileparams.get(key);

			output.writeBytes("--" + boundary + "\r\n");
			// The file name is URL-encoded, so "my file.txt" is sent as "my+file.txt".
			output.writeBytes("Content-Disposition: form-data; name=\"" + key
					+ "\"; filename=\"" + encode(dataObj.szName) + "\"\r\n");
			output.writeBytes("Content-Type: " + getContentType() + "\r\n");
			output.writeBytes("\r\n");

			dataObj.swapTo(output);

			output.writeBytes("\r\n");
		}
		fileparams.clear();
	}

	private void paramsEnd() throws Exception {
		output.writeBytes("--" + boundary + "--" + "\r\n");
		output.writeBytes("\r\n");
	}

	private String encode(String value) throws Exception {
		return URLEncoder.encode(value, "UTF-8");
	}

	private String getContentType() {
		return "application/octet-stream";
	}
}
