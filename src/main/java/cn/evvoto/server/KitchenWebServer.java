/*
 * Runs an embedded NanoHTTPD server that serves files under a root directory and otherwise hands
 * each request to registered servlets matched by regular expression. serve() first tries a static
 * file, then walks the servlet list in registration order, calling doPost or doGet for plain HTTP,
 * or handing the session to a WebSocketHandler when the upgrade header asks for a websocket. One
 * shared instance holds the servlet list, the print and data servlets and the root directory.
 * startServer registers both servlets before starting the listener, and startPrintServer and
 * stopPrintServer publish or clear the local address through Synchronizer on a background thread.
 * A request that no servlet handles gets a 404 page built from an HTML template stored as Base64.
 */
package cn.evvoto.server;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import cn.evvoto.appdata.Setting;
import cn.evvoto.cateringsaas_tablet.FMApplication;
import cn.evvoto.cateringsaas_tablet.Preference;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.utils._Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.nanohttpd.protocols.http.IHTTPSession;
import org.nanohttpd.protocols.http.NanoHTTPD;
import org.nanohttpd.protocols.http.request.Method;
import org.nanohttpd.protocols.http.response.IStatus;
import org.nanohttpd.protocols.http.response.Response;
import org.nanohttpd.protocols.http.response.Status;
import org.nanohttpd.protocols.websockets.CloseCode;
import org.nanohttpd.protocols.websockets.WebSocket;
import org.nanohttpd.protocols.websockets.WebSocketFrame;

public class KitchenWebServer extends NanoHTTPD {
    /**
     * The shared instance used by every static helper; it is built when the class loads, so the
     * port is fixed before any setting is read.
     */
    public static KitchenWebServer __kwserver = new KitchenWebServer();
    PrintServlet ps = new PrintServlet();
    DataCentral dc = new DataCentral();
    /**
     * Root for static files, set through setRootDir and read once per request in serve().
     */
    File rootdir = null;
    /**
     * getPageForStatus decodes this and replaces the placeholders it names with the request's
     * values.
     */
    final String RESP_TEMPLATE = "PCFET0NUWVBFIGh0bWw+DQo8aHRtbD4NCjxoZWFkPg0KICAgIDx0aXRsZT4ke0NPREV9ICR7TUVTU0FHRX08L3RpdGxlPg0KPC9oZWFkPg0KPGJvZHk+DQo8ZGl2IHN0eWxlPSJiYWNrZ3JvdW5kLWNvbG9yOiAjODg4ODg4OyBjb2xvcjogI2ZmZjsgcGFkZGluZzogNHB4OyB0ZXh0LWFsaWduOiBjZW50ZXI7Ij4gPGIgc3R5bGU9ImZvbnQtc2l6ZTogMzhweDtjb2xvcjojZmZmIj4ke01FU1NBR0V9IC0gJHtDT0RFfTwvYj48L2Rpdj4NCjxocj4NCjxkaXYgc3R5bGU9ImZvbnQtc2l6ZTogMTJweDsgcGFkZGluZzogMnB4OyI+PHNtYWxsPjxiPlJlcXVzZXQgVXJsOjwvYj4ke1VSTH08L3NtYWxsPjwvZGl2Pg0KPGRpdiBzdHlsZT0iZm9udC1zaXplOiAxMnB4OyBwYWRkaW5nOiAycHg7Ij48c21hbGw+PGI+VGltZXN0YW1wOiA8L2I+JHtUSU1FU1RBTVB9PC9zbWFsbD48L2Rpdj4NCjxkaXYgc3R5bGU9ImZvbnQtc2l6ZTogMTJweDsgcGFkZGluZzogMnB4OyI+IDxzbWFsbD48Yj5DbGllbnQgSVA6IDwvYj4ke0NMSUVOVElQfTwvc21hbGw+PC9kaXY+DQo8aHI+DQo8ZGl2IHN0eWxlPSJiYWNrZ3JvdW5kLWNvbG9yOiAjODg4ODg4OyBjb2xvcjogI2ZmZjsgdGV4dC1hbGlnbjogcmlnaHQ7Ij4geGxhbmcgPGEgc3R5bGU9ImZvbnQtc2l6ZTogMTJweDtjb2xvcjogI2E2ZTIyZTsiIGhyZWY9Imh0dHA6Ly94bGFuZy5saW5rIj5odHRwOi8veGxhbmcubGluazwvYT4NCjwvZGl2Pg0KPC9ib2R5Pg0KPC9odG1sPg==";

    public void setRootDir(File rootdir) {
        this.rootdir = rootdir;
    }

    public static KitchenWebServer getInstance() {
        return __kwserver;
    }

    /**
     * Does nothing when the printer-server setting is off, so this call never stops a server that
     * is already running.
     */
    public static void update() {
        if (Setting.isPrinterServerEnable()) {
            // mode 1 (SettingDataSource.startTcpMode) also serves the TCP kitchen clients
            if (Preference.getInt("kit_server") == 1)
                Synchronizer.startKitchenServer(null);
            startServer();
        }
    }

    /**
     * The servlets are registered on every call, which has no effect after the first because
     * registryServlet refuses duplicates. Registering happens before start, so the first request
     * can already find them. Returns false, after logging, if any step throws.
     */
    public static boolean startServer() {
        try {
            __kwserver.startDataCentralServer();
            __kwserver.registryServlet(__kwserver.ps);
            // LocalCacher starts it twice (per the setting and always); a second start would orphan it
            if (!__kwserver.isAlive()) {
                __kwserver.start();
                // The address is published only once the listener is up, and only on the first
                // start.
                __kwserver.startPrintServer();
            }
            return true;
        } catch (Exception e) {
            _Utils.PrintStackTrace(e);
        }
        return false;
    }

    /**
     * NanoHTTPD with only a port binds on all interfaces; the socket opens only when start() is
     * called.
     */
    public KitchenWebServer() {
        super(8086);
    }

    public void startDataCentralServer() {
        registryServlet(dc);
    }

    public void stopDataCentralServer() {
        unregistry(dc);
    }

    public void startPrintServer() {
        new Thread() {
            public void run() {
                String addr = "http://" + FMApplication.getLocalIp();
                Synchronizer.updateIp(addr);
                super.run();
            }
        }.start();
    }

    /**
     * Clears the published address by sending an empty string, also on its own thread, so it can
     * finish after stopServer has returned.
     */
    public void stopPrintServer() {
        new Thread() {
            public void run() {
                Synchronizer.updateIp("");
                super.run();
            }
        }.start();
    }

    /**
     * Stops the listener before the address is cleared. The servlets stay registered, so a later
     * startServer reuses them.
     */
    public static void stopServer() {
        KitchenWebServer web = KitchenWebServer.getInstance();
        web.stop();
        web.stopPrintServer();
    }

    public static boolean serverRunning() {
        return KitchenWebServer.getInstance().isAlive();
    }

    /**
     * True only when a non-empty server_addr preference exists; it says nothing about whether this
     * server is running.
     */
    public static boolean isWebServerSeted() {
        String addr = Preference.getString("server_addr");
        return addr != null && addr.length() > 0;
    }


    /**
     * A thin view over the NanoHTTPD session that is handed to servlets. Each getter reads the
     * session on every call, so parameters include the body fields parsed in serve().
     */
    static class HttpServletRequest {
        Method _Method;
        String uri;
        IHTTPSession mIHTTPSession;

        public HttpServletRequest(IHTTPSession s, String u, Method m) {
            _Method = m;
            uri = u;
            mIHTTPSession = s;
        }

        String getArg(String name) {
            return getParam(name);
        }

        /**
         * Returns null when the name is absent; getParams returns every value given for the name.
         */
        String getParam(String name) {
            return mIHTTPSession.getParms().get(name);
        }

        /**
         * NanoHTTPD stores header names in lower case, so callers must pass lower-case names, as
         * serve() does with upgrade.
         */
        String getHeader(String nname) {
            return mIHTTPSession.getHeaders().get(nname);
        }


        List<String> getParams(String name) {
            return mIHTTPSession.getParameters().get(name);
        }
    }


    /**
     * Collects servlet output in a buffer. serve() sends it as one fixed-length HTML response
     * after the servlet returns, with the text in the order of the output() calls.
     */
    class HttpServletResponse {
        StringBuilder result = new StringBuilder();

        void output(String text) {
            result.append(text);
        }

        public Response getResponse(IStatus status) {
            return Response.newFixedLengthResponse(status, NanoHTTPD.MIME_HTML, result.toString());
        }

        // Escapes text before it is put into the HTML page
        String escapeHtml(String text) {
            if (text == null) {
                return null;
            }
            // The & is replaced first so the entities added by the later replacements are not
            // escaped again; for example a<&b becomes a<&amp;b and then a&lt;&amp;b.
            return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }

        /**
         * If any step throws, the exception is swallowed and the page as built up to that step is
         * output.
         */
        public void getPageForStatus(int status, String msg, String url, long timestamp, String clientIp) {
            String data = "";
            try {
                String ip = "*.*.*.*";
                if (clientIp != null) {
                    ip = "*.*.*.*" + clientIp;
                }
                // The decoded bytes become text with the platform default charset.
                data = new String(Base64.getDecoder().decode(RESP_TEMPLATE));
                data = data.replace("${CODE}", "" + status);
                data = data.replace("${MESSAGE}", msg);
                data = data.replace("${URL}", escapeHtml(url));
                data = data.replace("${TIMESTAMP}", timestamp + "");
                data = data.replace("${CLIENTIP}", ip);
            } catch (Exception e) {
            }
            output(data);
        }
    }


    /**
     * Base for request handlers. Each instance holds a regex and a flag set saying whether it
     * answers plain HTTP, websocket upgrades, or both. Every callback does nothing unless a
     * subclass overrides it.
     */
    static class HttpServlet {
        public static final int FLAG_HTTPSERVLET = 0x01;
        public static final int FLAG_WEBSOCKETLET = 0x02;
        Pattern pattern = null;
        int flags = 0;

        HttpServlet(String regex, int flags) {
            this.flags = flags;
            // A bad regex leaves pattern null, and match() then rejects every URI, so the servlet
            // is never reached and no error is raised.
            try {
                this.pattern = Pattern.compile(regex);
            } catch (Exception e) {

            }
        }

        /**
         * Requires every bit of type to be in flags and the whole URI to match, not just a prefix;
         * /print\.x matches /print.x but not /print.x/a.
         */
        boolean match(String uri, int type) {
            if ((flags & type) == type && pattern != null) {
                Matcher matcher = pattern.matcher(uri);
                if (matcher != null)
                    return matcher.matches();
            }
            return false;
        }

        void doGet(HttpServletRequest req, HttpServletResponse resp) {

        }

        void doPost(HttpServletRequest req, HttpServletResponse resp) {

        }

        /**
         * Called after the servlet has been removed from the list.
         */
        void onUnregistry(KitchenWebServer server) {

        }

        /**
         * Called before the servlet is added to the list, so it runs while requests cannot yet
         * reach it.
         */
        void onRegistry(KitchenWebServer server) {

        }

        public void onOpen(WebSocket webSocket) {

        }

        protected void onMessage(WebSocket webSocket, WebSocketFrame theMessage) {

        }

        protected void onClose(WebSocket websocket, CloseCode code, String reason, boolean initiatedByRemote) {

        }

        protected void onPong(WebSocket webSocket, WebSocketFrame pong) {

        }

        protected void onException(WebSocket webSocket, IOException exception) {

        }
    }

    /**
     * Looks the servlet up with indexOf, which uses equals(); onUnregistry runs only when the
     * servlet was present.
     */
    public boolean unregistry(HttpServlet servlet) {
        int i = servlets.indexOf(servlet);
        if (i >= 0) {
            servlets.remove(i);
            servlet.onUnregistry(this);
            return true;
        }
        return false;
    }

    /**
     * A servlet already in the list is refused with false, so onRegistry runs once per servlet.
     */
    public boolean registryServlet(HttpServlet servlet) {
        if (servlets.indexOf(servlet) == -1) {
            servlet.onRegistry(this);
            servlets.add(servlet);
            return true;
        }
        return false;
    }

    /**
     * Registration order decides which servlet wins when several patterns match the same URI.
     */
    Vector<HttpServlet> servlets = new Vector<HttpServlet>();

    /**
     * Compares canonical paths, so .. segments and symlinks are resolved before the prefix test.
     * The separator is appended so that a base of /www does not accept /www2/x. A null or empty
     * base accepts every path.
     */
    private static boolean isWithinDir(File base, File f) throws IOException {
        if (base == null || base.getPath().isEmpty()) {
            return true;
        }
        String basePath = base.getCanonicalPath();
        String path = f.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }

    /**
     * Takes the text after the last dot, lower-cases it and asks Android's MimeTypeMap, then falls
     * back to a few archive and source-text types. For archive.tar.gz the extension is gz, and if
     * the map has no entry the result is application/x-gzip. Returns an empty string without an
     * extension, and null when nothing matches.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = "";
        int i = url.lastIndexOf('.');
        if (i != -1) {
            extension = url.substring(i + 1);
        }
        // This also covers a name ending in a dot, such as file., whose extension is empty.
        if (TextUtils.isEmpty(extension)) {
            return "";
        }
        extension = extension.toLowerCase();
        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null || TextUtils.isEmpty(type)) {
            if (extension.equals("gz")) {
                type = "application/x-gzip";
            } else if (extension.equals("bz")) {
                type = "application/x-bzip";
            } else if (extension.equals("bz2")) {
                type = "application/x-bzip2";
            } else if (extension.matches("java|php|c|cpp|xml|py|log")) {
                type = "text/plain";
            }
        }
        return type;
    }

    /**
     * Forwards each NanoHTTPD websocket callback to the matched servlet, passing itself as the
     * socket so the servlet can reply on it.
     */
    private static class WebSocketHandler extends WebSocket {
        HttpServlet servlet;

        public WebSocketHandler(HttpServlet servlet, IHTTPSession s) {
            super(s);
            this.servlet = servlet;
        }

        @Override
        public void onOpen() {
            servlet.onOpen(this);
        }

        @Override
        protected void onClose(CloseCode code, String reason, boolean initiatedByRemote) {
            servlet.onClose(this, code, reason, initiatedByRemote);
        }

        @Override
        protected void onMessage(WebSocketFrame theMessage) {
            servlet.onMessage(this, theMessage);
        }

        @Override
        protected void onPong(WebSocketFrame pong) {
            servlet.onPong(this, pong);
        }

        @Override
        protected void onException(IOException exception) {
            servlet.onException(this, exception);
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        // An upgrade header containing websocket, in any letter case, limits matching to websocket
        // servlets; static files are still tried first.
        int servletFlags = HttpServlet.FLAG_HTTPSERVLET;
        String connection = session.getHeaders().get("upgrade");
        if (connection != null && connection.toLowerCase(Locale.ENGLISH).contains("websocket")) {
            servletFlags = HttpServlet.FLAG_WEBSOCKETLET;
        }
        HashMap<String, String> files = new HashMap<String, String>();
        HttpServletResponse resp = new HttpServletResponse();

        File dir = this.rootdir;

        try {
            // The body is parsed before anything else so that POST form fields appear in the
            // parameter map the servlets read. Uploaded files go to temporary files listed in
            // files. Parse errors arrive as ResponseException carrying their own status.
            session.parseBody(files);
            String uri = session.getUri();
            File f = new File(dir, uri);
            // A URI ending in / maps to index.html in that directory, so /menu/ serves
            // rootdir/menu/index.html.
            if (uri.endsWith("/")) {
                f = new File(dir, uri + "index.html");
            }
            // Only paths that exist and resolve inside rootdir are served directly; anything else
            // falls through to the servlets.
            if (f.exists() && isWithinDir(dir, f)) {
                String mime = getMimeType(f.getName());
                return Response.newFixedLengthResponse(Status.OK, mime, new FileInputStream(f), f.length());
            }
            Method m = session.getMethod();
            boolean find = false;
            // The first matching servlet handles the request. A plain-HTTP servlet matched by a
            // method other than GET or POST is skipped and the search goes on, so such a request
            // ends as a 404 unless a later servlet takes it.
            for (HttpServlet servlet : servlets) {
                if (servlet.match(uri, servletFlags)) {
                    if (servletFlags != HttpServlet.FLAG_WEBSOCKETLET) {
                        if (Method.POST.equals(m)) {
                            servlet.doPost(new HttpServletRequest(session, uri, m), resp);
                        } else if (Method.GET.equals(m)) {
                            servlet.doGet(new HttpServletRequest(session, uri, m), resp);
                        } else {
                            continue;
                        }
                    } else {
                        // A websocket match returns the handshake at once; after that the
                        // servlet's callbacks run through the handler instead of doGet or doPost.
                        return new WebSocketHandler(servlet, session).getHandshakeResponse();
                    }
                    find = true;
                    break;
                }
            }
            if (!find) {
                // java.util.Base64 needs API 26
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    resp.getPageForStatus(Status.NOT_FOUND.getRequestStatus(), "NOT FOUND",
                            uri, CheckSumFactory.currentTimeMillis(), session.getRemoteIpAddress());
                    return resp.getResponse(Status.NOT_FOUND);
                } else {
                    return Response.newFixedLengthResponse(Status.NOT_FOUND, MIME_HTML, "NOT FOUND");
                }
            }
            // A handled request is sent as 200 with whatever the servlet output, even if it wrote
            // nothing.
            return resp.getResponse(Status.OK);
        } catch (IOException e) {
            return Response.newFixedLengthResponse(Status.INTERNAL_ERROR, MIME_PLAINTEXT,
                    "SERVER INTERNAL ERROR: IOException: " + e.getMessage());
        } catch (ResponseException re) {
            // Uses the status chosen where the exception was raised, such as by body parsing.
            return Response.newFixedLengthResponse(re.getStatus(), MIME_PLAINTEXT, re.getMessage());
        } catch (Exception e) {
            // Any other failure, including a runtime error thrown by a servlet, becomes a 500
            // carrying the exception message.
            return Response.newFixedLengthResponse(Status.INTERNAL_ERROR, MIME_PLAINTEXT,
                    "SERVER ERROR: IOException: " + e.getMessage());
        }
    }
}
