// Stand-in for org.nanohttpd.protocols.http.IHTTPSession (nanohttpd 3 names): one request, as
// the served fi.iki.elonen.NanoHTTPD.IHTTPSession 2.3.1 holds it (see HTTPSession).
package org.nanohttpd.protocols.http;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.nanohttpd.protocols.http.request.Method;

public interface IHTTPSession {
    Map<String, String> getHeaders();

    Method getMethod();

    Map<String, String> getParms();

    Map<String, List<String>> getParameters();

    String getUri();

    void parseBody(Map<String, String> files) throws IOException, NanoHTTPD.ResponseException;

    String getRemoteIpAddress();
}
