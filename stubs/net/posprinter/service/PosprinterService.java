// Stand-in for net.posprinter.service.PosprinterService (printer SDK, not served on Maven
// Central): the bound service whose binder drives one printer port at a time. A network printer
// is a TCP connection to ip:port that receives the job's bytes; Bluetooth and USB printers are
// devices this machine does not have, so connecting to them fails. The port work runs in order
// on one background thread; results come back on the main thread.
package net.posprinter.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.TaskCallback;

public class PosprinterService extends Service {
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final PrinterBinder mBinder = new PrinterBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mBinder.worker.execute(mBinder::closePort);
        mBinder.worker.shutdown();
        super.onDestroy();
    }

    class PrinterBinder extends Binder implements IMyBinder {
        final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "posprinter-port");
            t.setDaemon(true);
            return t;
        });
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        /** Bytes handed over and not yet written to the port. */
        private final List<byte[]> buffer = new ArrayList<>();
        /** The open port; used on the worker thread only. */
        private Socket socket;

        @Override
        public void ConnectNetPort(String ip, int port, TaskCallback callback) {
            worker.execute(() -> {
                closePort();
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
                    socket = s;
                    report(callback, true);
                } catch (IOException | IllegalArgumentException e) {
                    report(callback, false);
                }
            });
        }

        @Override
        public void ConnectBtPort(String bluetoothAddress, TaskCallback callback) {
            report(callback, false);
        }

        @Override
        public void ConnectUsbPort(Context context, String usbPath, TaskCallback callback) {
            report(callback, false);
        }

        @Override
        public void DisconnectCurrentPort(TaskCallback callback) {
            worker.execute(() -> report(callback, closePort()));
        }

        @Override
        public void ClearBuffer() {
            synchronized (buffer) {
                buffer.clear();
            }
        }

        @Override
        public void WriteSendData(TaskCallback callback, ProcessData processData) {
            worker.execute(() -> {
                List<byte[]> data = processData.processDataBeforeSend();
                synchronized (buffer) {
                    if (data != null) {
                        buffer.addAll(data);
                    }
                }
                report(callback, flush());
            });
        }

        private boolean flush() {
            if (socket == null) {
                return false;
            }
            try {
                OutputStream out = socket.getOutputStream();
                synchronized (buffer) {
                    for (byte[] b : buffer) {
                        if (b != null) {
                            out.write(b);
                        }
                    }
                    buffer.clear();
                }
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        boolean closePort() {
            if (socket == null) {
                return false;
            }
            try {
                socket.close();
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                socket = null;
            }
        }

        private void report(TaskCallback callback, boolean succeeded) {
            mainHandler.post(() -> {
                if (succeeded) {
                    callback.OnSucceed();
                } else {
                    callback.OnFailed();
                }
            });
        }
    }
}
