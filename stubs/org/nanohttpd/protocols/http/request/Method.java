// Stand-in for org.nanohttpd.protocols.http.request.Method (nanohttpd 3 names): the request
// methods the app handles; of() maps the served fi.iki.elonen.NanoHTTPD.Method, any other
// method to null.
package org.nanohttpd.protocols.http.request;

public enum Method {
    GET,
    POST;

    public static Method of(fi.iki.elonen.NanoHTTPD.Method method) {
        for (Method m : values()) {
            if (method != null && m.name().equals(method.name())) {
                return m;
            }
        }
        return null;
    }
}
