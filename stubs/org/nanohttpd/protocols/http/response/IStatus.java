// Stand-in for org.nanohttpd.protocols.http.response.IStatus (nanohttpd 3 names): a response
// status, as the served fi.iki.elonen.NanoHTTPD.Response.IStatus (2.3.1) takes it.
package org.nanohttpd.protocols.http.response;

public interface IStatus extends fi.iki.elonen.NanoHTTPD.Response.IStatus {
}
