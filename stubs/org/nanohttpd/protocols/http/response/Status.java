// Stand-in for org.nanohttpd.protocols.http.response.Status (nanohttpd 3 names): the statuses
// the app answers with or gets from a failed body parse, each the served 2.3.1 status.
package org.nanohttpd.protocols.http.response;

public enum Status implements IStatus {
    OK(fi.iki.elonen.NanoHTTPD.Response.Status.OK),
    BAD_REQUEST(fi.iki.elonen.NanoHTTPD.Response.Status.BAD_REQUEST),
    NOT_FOUND(fi.iki.elonen.NanoHTTPD.Response.Status.NOT_FOUND),
    INTERNAL_ERROR(fi.iki.elonen.NanoHTTPD.Response.Status.INTERNAL_ERROR);

    private final fi.iki.elonen.NanoHTTPD.Response.Status served;

    Status(fi.iki.elonen.NanoHTTPD.Response.Status served) {
        this.served = served;
    }

    /** The status of that name; one not listed here reads as INTERNAL_ERROR. */
    public static Status of(fi.iki.elonen.NanoHTTPD.Response.Status status) {
        for (Status s : values()) {
            if (s.served == status) {
                return s;
            }
        }
        return INTERNAL_ERROR;
    }

    @Override
    public String getDescription() {
        return served.getDescription();
    }

    @Override
    public int getRequestStatus() {
        return served.getRequestStatus();
    }
}
