// Stand-in for org.nanohttpd.protocols.websockets.CloseCode (nanohttpd 3 names): holds the close
// code of the served fi.iki.elonen.NanoWSD.WebSocketFrame.CloseCode (2.3.1).
package org.nanohttpd.protocols.websockets;

import fi.iki.elonen.NanoWSD;

public class CloseCode {
    private final NanoWSD.WebSocketFrame.CloseCode served;

    CloseCode(NanoWSD.WebSocketFrame.CloseCode served) {
        this.served = served;
    }

    public int getValue() {
        return served.getValue();
    }
}
