// Stand-in for a network receipt printer (ESC/POS over TCP, usually port 9100): listens on
// loopback and keeps every byte it receives. Like a printer it serves one connection at a
// time; each connection, from connect to close, is one job.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class NetReceiptPrinter implements Closeable {
    private final ServerSocket server;
    private final Thread thread;
    private final List<byte[]> jobs = new ArrayList<>();
    private volatile Socket current;

    /** Listens on 127.0.0.1 at port (0 picks a free port, see getPort). */
    public NetReceiptPrinter(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        thread = new Thread(this::serve, "receipt-printer-" + getPort());
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The jobs received so far, each the bytes of one finished connection. */
    public synchronized List<byte[]> jobs() {
        return new ArrayList<>(jobs);
    }

    /** A job's bytes read in the printer's code page (GBK), commands included. */
    public static String text(byte[] job) {
        return new String(job, Charset.forName("GBK"));
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                current = s;
                ByteArrayOutputStream job = new ByteArrayOutputStream();
                InputStream in = s.getInputStream();
                byte[] buf = new byte[4096];
                int n;
                try {
                    while ((n = in.read(buf)) != -1) {
                        job.write(buf, 0, n);
                    }
                } catch (IOException e) {
                    // the sender dropped the connection: keep what arrived
                }
                synchronized (this) {
                    jobs.add(job.toByteArray());
                }
            } catch (IOException e) {
                // closed
            } finally {
                current = null;
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        Socket s = current;
        if (s != null) {
            s.close();
        }
        try {
            thread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
