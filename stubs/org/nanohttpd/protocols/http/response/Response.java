// Stand-in for org.nanohttpd.protocols.http.response.Response (nanohttpd 3 names): holds the
// served fi.iki.elonen.NanoHTTPD.Response (2.3.1) that is sent back.
package org.nanohttpd.protocols.http.response;

import java.io.InputStream;

public class Response {
    private final fi.iki.elonen.NanoHTTPD.Response served;

    public Response(fi.iki.elonen.NanoHTTPD.Response served) {
        this.served = served;
    }

    public fi.iki.elonen.NanoHTTPD.Response served() {
        return served;
    }

    public static Response newFixedLengthResponse(IStatus status, String mimeType, String txt) {
        return new Response(fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(status, mimeType, txt));
    }

    public static Response newFixedLengthResponse(IStatus status, String mimeType, InputStream data, long totalBytes) {
        return new Response(fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(status, mimeType, data, totalBytes));
    }
}
