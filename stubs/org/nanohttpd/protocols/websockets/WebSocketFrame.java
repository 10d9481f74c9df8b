// Stand-in for org.nanohttpd.protocols.websockets.WebSocketFrame (nanohttpd 3 names): holds a
// frame of the served fi.iki.elonen.NanoWSD.WebSocketFrame (2.3.1).
package org.nanohttpd.protocols.websockets;

import fi.iki.elonen.NanoWSD;

public class WebSocketFrame {
    private final NanoWSD.WebSocketFrame served;

    WebSocketFrame(NanoWSD.WebSocketFrame served) {
        this.served = served;
    }
}
