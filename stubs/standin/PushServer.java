// Stand-in for the push server that com.welderen.pushsrv.VsyPushSrvWork (driven by
// cn.evvoto.server.FMPushSrv) dials on TCP port 7613: listens on loopback, signs in each client
// that logs in, answers its heartbeats and can push it a notification, a 64-bit value (the app
// reads the type from the high 32 bits and an order id from the low ones). Frames are
// little-endian: the client's 28-byte login, then 22-byte frames both ways.
package standin;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushServer implements Closeable {
    private static final byte REGISTRY = 114, ACTIVE = 97, NOTIFY = 110;
    private final ServerSocket server;
    private final Thread thread;
    private final List<Socket> sockets = new ArrayList<>();
    private final Map<Integer, Conn> clients = new HashMap<>();
    private int nextClientId = 1000;
    private short timestamp = 0;

    private static class Conn {
        short instance;
        OutputStream out;
    }

    /** Listens on 127.0.0.1 at port (0 picks a free port). */
    public PushServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        thread = new Thread(this::accept, "push-server-" + server.getLocalPort());
        thread.setDaemon(true);
        thread.start();
    }

    /** "127.0.0.1:port", the form the client's address setting takes. */
    public String address() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    /** Waits up to timeoutMs until the client has logged in. */
    public synchronized boolean waitForClient(int clientId, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!clients.containsKey(clientId) && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return clients.containsKey(clientId);
    }

    /** Pushes data to a logged-in client; false when it is not connected. */
    public boolean push(int clientId, long data) throws IOException {
        Conn c;
        short ts;
        synchronized (this) {
            c = clients.get(clientId);
            if (++timestamp == 0) {
                ++timestamp;
            }
            ts = timestamp;
        }
        if (c == null) {
            return false;
        }
        byte[] f = new byte[22];
        f[0] = NOTIFY;
        put(f, 1, data, 8);
        put(f, 9, clientId, 4);
        put(f, 13, c.instance, 2);
        put(f, 15, ts, 2);
        send(c, f);
        return true;
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                synchronized (this) {
                    sockets.add(s);
                }
                Thread t = new Thread(() -> serve(s), "push-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket s) {
        Conn c = null;
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] login = new byte[28];
            in.readFully(login);
            if (login[0] != REGISTRY) {
                return;
            }
            c = new Conn();
            c.instance = (short) get(login, 1, 2);
            c.out = s.getOutputStream();
            int clientId = (int) get(login, 3, 4);
            if (clientId <= 0) {
                synchronized (this) {
                    clientId = nextClientId++;
                }
            }
            byte[] f = new byte[22];
            f[0] = REGISTRY;
            f[1] = REGISTRY;
            put(f, 2, c.instance, 2);
            put(f, 4, clientId, 4);
            send(c, f);
            // the client reads one frame per read: give it time to take the answer before a push
            Thread.sleep(200);
            synchronized (this) {
                clients.put(clientId, c);
                notifyAll();
            }
            byte[] frame = new byte[22];
            while (true) {
                in.readFully(frame);
                if (frame[0] == ACTIVE) {
                    byte[] ack = new byte[22];
                    ack[0] = REGISTRY;
                    ack[1] = ACTIVE;
                    System.arraycopy(frame, 7, ack, 8, 4);
                    send(c, ack);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the client left
        } finally {
            synchronized (this) {
                clients.values().remove(c);
                sockets.remove(s);
            }
            try {
                s.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    private static void send(Conn c, byte[] f) throws IOException {
        synchronized (c) {
            c.out.write(f);
            c.out.flush();
        }
    }

    private static void put(byte[] b, int off, long v, int n) {
        for (int i = 0; i < n; i++) {
            b[off + i] = (byte) (v >> (8 * i));
        }
    }

    private static long get(byte[] b, int off, int n) {
        long v = 0;
        for (int i = 0; i < n; i++) {
            v |= (b[off + i] & 0xffL) << (8 * i);
        }
        return v;
    }

    @Override
    public void close() throws IOException {
        server.close();
        synchronized (this) {
            for (Socket s : sockets) {
                s.close();
            }
            clients.clear();
        }
        try {
            thread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
