/*
 * Stands in for the account's picture store (the "uri" the login gives, used by
 * com.welderen.cloud.Storage): "query" answers the kept file with the fingerprint and length it
 * is sent, or 12 (not stored); "storage" keeps the uploaded file of the multipart body under the
 * fingerprint and length it is sent and answers its id and address; "get?load=id" gives the file
 * back.
 */
package standin.cloud;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class CloudStorage {
	final Map<Integer, byte[]> files = new HashMap<>();
	final Map<String, Integer> fingers = new HashMap<>();   // "finger/length" -> id of the kept file
	final String base;

	CloudStorage(String base) {
		this.base = base;
	}

	synchronized void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getQuery();
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0; )
				bo.write(b, 0, n);
			byte[] body;
			if (path.endsWith("/get")) {
				body = files.get(Integer.parseInt(query.substring(query.indexOf("load=") + 5)));
				if (body == null) {
					ex.sendResponseHeaders(404, -1);
					return;
				}
			} else if (path.endsWith("/storage")) {
				byte[] file = filePart(bo.toByteArray(), ex.getRequestHeaders().getFirst("Content-Type"));
				int id = files.size() + 1;
				files.put(id, file);
				fingers.put(field(query, "finger") + "/" + field(query, "length"), id);
				body = stored(id);
			} else {
				Integer id = fingers.get(field(query, "finger") + "/" + field(query, "length"));
				body = id != null ? stored(id) : "{\"error\":\"12\"}".getBytes(StandardCharsets.UTF_8);
			}
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	/** The answer for the kept file id: its id, size and address, completely uploaded. */
	byte[] stored(int id) throws Exception {
		int size = files.get(id).length;
		return new JSONObject().put("error", "0").put("id", "" + id).put("size", "" + size).put("completed", "1")
				.put("upload_size", "" + size).put("oss", new JSONObject().put("url", base + "get?load=" + id).toString())
				.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** The value of a field of the request's query string (the app sends its fields in the address). */
	static String field(String query, String name) {
		for (String kv : query.split("&"))
			if (kv.startsWith(name + "="))
				return kv.substring(name.length() + 1);
		return null;
	}

	/** The content of the multipart body's first part (the file). */
	static byte[] filePart(byte[] body, String contentType) {
		byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0) + 4;
		int end = indexOf(body, boundary, start) - 2;
		byte[] file = new byte[end - start];
		System.arraycopy(body, start, file, 0, file.length);
		return file;
	}

	static int indexOf(byte[] a, byte[] p, int from) {
		for (int i = from; i <= a.length - p.length; i++) {
			int k = 0;
			while (k < p.length && a[i + k] == p[k])
				k++;
			if (k == p.length)
				return i;
		}
		return -1;
	}
}
