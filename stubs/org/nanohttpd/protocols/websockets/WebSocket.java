// Stand-in for org.nanohttpd.protocols.websockets.WebSocket (nanohttpd 3 names): hands on to the
// served fi.iki.elonen.NanoWSD.WebSocket (nanohttpd-websocket 2.3.1), which runs the connection
// once its handshake response is sent; the frames and events come to the methods below. The
// handshake response carries the accept key as NanoWSD.serve would add it.
package org.nanohttpd.protocols.websockets;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import fi.iki.elonen.NanoWSD;

import org.nanohttpd.protocols.http.ServedSession;
import org.nanohttpd.protocols.http.IHTTPSession;
import org.nanohttpd.protocols.http.NanoHTTPD;
import org.nanohttpd.protocols.http.response.Response;
import org.nanohttpd.protocols.http.response.Status;

public abstract class WebSocket {
    private final NanoWSD.WebSocket served;

    public WebSocket(IHTTPSession handshakeRequest) {
        // Unlike nanohttpd's WebSocket, which takes any IHTTPSession, this stub casts to
        // ServedSession and throws ClassCastException for any other session.
        served = new NanoWSD.WebSocket(((ServedSession) handshakeRequest).served()) {
            @Override
            protected void onOpen() {
                WebSocket.this.onOpen();
            }

            @Override
            protected void onClose(NanoWSD.WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
                WebSocket.this.onClose(new CloseCode(code), reason, initiatedByRemote);
            }

            @Override
            protected void onMessage(NanoWSD.WebSocketFrame message) {
                WebSocket.this.onMessage(new WebSocketFrame(message));
            }

            @Override
            protected void onPong(NanoWSD.WebSocketFrame pong) {
                WebSocket.this.onPong(new WebSocketFrame(pong));
            }

            @Override
            protected void onException(IOException exception) {
                WebSocket.this.onException(exception);
            }
        };
    }

    protected abstract void onOpen();

    protected abstract void onClose(CloseCode code, String reason, boolean initiatedByRemote);

    protected abstract void onMessage(WebSocketFrame message);

    protected abstract void onPong(WebSocketFrame pong);

    protected abstract void onException(IOException exception);

    /**
     * Unlike nanohttpd, whose getHandshakeResponse only returns the prepared response, this stub
     * reads the request headers on each call and can return a 400 or 500 response instead.
     */
    public Response getHandshakeResponse() {
        Map<String, String> headers = served.getHandshakeRequest().getHeaders();
        String key = headers.get(NanoWSD.HEADER_WEBSOCKET_KEY);
        if (key == null) {
            return Response.newFixedLengthResponse(Status.BAD_REQUEST, NanoHTTPD.MIME_PLAINTEXT, "Missing Websocket-Key");
        }
        fi.iki.elonen.NanoHTTPD.Response response = served.getHandshakeResponse();
        try {
            response.addHeader(NanoWSD.HEADER_WEBSOCKET_ACCEPT, NanoWSD.makeAcceptKey(key));
        } catch (NoSuchAlgorithmException e) {
            return Response.newFixedLengthResponse(Status.INTERNAL_ERROR, NanoHTTPD.MIME_PLAINTEXT, e.getMessage());
        }
        String protocol = headers.get(NanoWSD.HEADER_WEBSOCKET_PROTOCOL);
        if (protocol != null) {
            response.addHeader(NanoWSD.HEADER_WEBSOCKET_PROTOCOL, protocol.split(",")[0]);
        }
        return new Response(response);
    }
}
