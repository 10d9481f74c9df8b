// Stand-in for org.nanohttpd.protocols.http.NanoHTTPD (nanohttpd 3 names, not released on Maven
// Central): hands on to the served fi.iki.elonen.NanoHTTPD 2.3.1, which listens on the port and
// runs the HTTP exchange; each request goes to serve(IHTTPSession) of the subclass.
package org.nanohttpd.protocols.http;

import java.io.IOException;

import org.nanohttpd.protocols.http.response.Response;
import org.nanohttpd.protocols.http.response.Status;

public abstract class NanoHTTPD {
    public static final String MIME_PLAINTEXT = fi.iki.elonen.NanoHTTPD.MIME_PLAINTEXT;
    public static final String MIME_HTML = fi.iki.elonen.NanoHTTPD.MIME_HTML;

    public static final class ResponseException extends Exception {
        private final Status status;

        public ResponseException(Status status, String message, Exception cause) {
            super(message, cause);
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }

    private final fi.iki.elonen.NanoHTTPD server;

    public NanoHTTPD(int port) {
        server = new fi.iki.elonen.NanoHTTPD(port) {
            @Override
            public fi.iki.elonen.NanoHTTPD.Response serve(fi.iki.elonen.NanoHTTPD.IHTTPSession session) {
                org.nanohttpd.protocols.http.response.Response response = NanoHTTPD.this.serve(new ServedSession(session));
                return response == null ? null : response.served();
            }
        };
    }

    public abstract Response serve(IHTTPSession session);

    public void start() throws IOException {
        server.start();
    }

    public void stop() {
        server.stop();
    }

    public boolean isAlive() {
        return server.isAlive();
    }
}
