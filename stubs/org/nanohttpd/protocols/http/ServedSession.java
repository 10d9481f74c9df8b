// Part of the stand-in for nanohttpd 3's org.nanohttpd.protocols.http: an IHTTPSession that
// hands on to the served fi.iki.elonen.NanoHTTPD.IHTTPSession (2.3.1).
package org.nanohttpd.protocols.http;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.nanohttpd.protocols.http.request.Method;
import org.nanohttpd.protocols.http.response.Status;

public class ServedSession implements IHTTPSession {
    private final fi.iki.elonen.NanoHTTPD.IHTTPSession served;

    ServedSession(fi.iki.elonen.NanoHTTPD.IHTTPSession served) {
        this.served = served;
    }

    /** The served session, for the WebSocket handshake. */
    public fi.iki.elonen.NanoHTTPD.IHTTPSession served() {
        return served;
    }

    @Override
    public Map<String, String> getHeaders() {
        return served.getHeaders();
    }

    @Override
    public Method getMethod() {
        return Method.of(served.getMethod());
    }

    @SuppressWarnings("deprecation")
    @Override
    public Map<String, String> getParms() {
        return served.getParms();
    }

    @Override
    public Map<String, List<String>> getParameters() {
        return served.getParameters();
    }

    @Override
    public String getUri() {
        return served.getUri();
    }

    @Override
    public void parseBody(Map<String, String> files) throws IOException, NanoHTTPD.ResponseException {
        try {
            served.parseBody(files);
        } catch (fi.iki.elonen.NanoHTTPD.ResponseException e) {
            // A parse failure whose status is not OK, BAD_REQUEST, NOT_FOUND or INTERNAL_ERROR
            // reaches the caller as INTERNAL_ERROR here, while nanohttpd's own ResponseException
            // keeps the status the parse failed with.
            throw new NanoHTTPD.ResponseException(Status.of(e.getStatus()), e.getMessage(), e);
        }
    }

    @Override
    public String getRemoteIpAddress() {
        return served.getRemoteIpAddress();
    }
}
