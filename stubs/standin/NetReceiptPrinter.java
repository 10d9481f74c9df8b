// Stand-in for a network receipt printer (ESC/POS over TCP, usually port 9100): listens on
// loopback and keeps every byte it receives. Like a printer it serves one connection at a
// time; each connection, from connect to close, is one job. On a UDP port of its own (where
// the app's search is pointed, see searchAddress) it answers XP0001FIND with its MAC and
// network settings, and takes the settings of an XP0001SAVE sent to its MAC.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetReceiptPrinter implements Closeable {
    private final ServerSocket server;
    private final Thread thread;
    private final List<byte[]> jobs = new ArrayList<>();
    private volatile Socket current;
    private final DatagramSocket udp;
    private final byte[] mac;
    // address, mask and gateway (4 bytes each), then the DHCP flag
    private final byte[] net = new byte[13];

    /** Listens on 127.0.0.1 at port (0 picks a free port, see getPort). */
    public NetReceiptPrinter(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        thread = new Thread(this::serve, "receipt-printer-" + getPort());
        thread.setDaemon(true);
        thread.start();
        udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        mac = new byte[] { 0x02, 0, 0, 0, (byte) (getPort() >> 8), (byte) getPort() };
        System.arraycopy(server.getInetAddress().getAddress(), 0, net, 0, 4);
        net[4] = (byte) 255;
        Thread search = new Thread(this::answer, "receipt-printer-search-" + getPort());
        search.setDaemon(true);
        search.start();
    }

    /** "host:port" of the UDP port that answers the printer search. */
    public String searchAddress() {
        return "127.0.0.1:" + udp.getLocalPort();
    }

    private void answer() {
        byte[] buf = new byte[1024];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                String tag = new String(buf, 0, Math.min(p.getLength(), 10), StandardCharsets.US_ASCII);
                if (tag.equals("XP0001FIND")) {
                    // XP0001FOUND, MAC, 2 bytes, address, mask, gateway, TCP port, DHCP flag
                    ByteArrayOutputStream r = new ByteArrayOutputStream();
                    r.write("XP0001FOUND".getBytes(StandardCharsets.US_ASCII));
                    r.write(mac);
                    r.write(new byte[] { 0x22, 0x00 });
                    synchronized (net) {
                        r.write(net, 0, 12);
                        r.write(new byte[] { (byte) (getPort() >> 8), (byte) getPort(), net[12] });
                    }
                    udp.send(new DatagramPacket(r.toByteArray(), r.size(), p.getSocketAddress()));
                } else if (tag.equals("XP0001SAVE") && p.getLength() >= 32 && Arrays.equals(mac, Arrays.copyOfRange(buf, 10, 16))) {
                    // XP0001SAVE, MAC, 2 bytes, address, mask, gateway, 1 port byte, DHCP flag
                    synchronized (net) {
                        System.arraycopy(buf, 18, net, 0, 12);
                        net[12] = buf[31];
                    }
                }
            } catch (IOException e) {
                // closed
            }
        }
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
        udp.close();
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
