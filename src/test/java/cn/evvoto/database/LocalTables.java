package cn.evvoto.database;

import static org.junit.Assert.assertTrue;

import cn.evvoto.server.KitchenWebServer;
import cn.evvoto.server.Synchronizer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

/** Test helper: the local tables opened the way the app opens them, with no cloud to reach. */
public class LocalTables {

    public static void open() throws InterruptedException {
        // The cloud address is a closed loopback port, so every request fails at once.
        System.setProperty(Synchronizer.API_ADDRESS_KEY, "http://127.0.0.1:9");
        final CountDownLatch synced = new CountDownLatch(1);
        LocalCacher.LocalCacherInitia("test.db", RuntimeEnvironment.getApplication(), new LocalCacher.onProgressListener() {
            public void reset() {}
            public void done() { synced.countDown(); }
            public void setStatus(String text) {}
            public void onProgress(int pos, int total) {}
            public void addProgress(int progress, boolean isfinal) {}
            public void onComplete() {}
            public void setProgress(int progress) {}
            public void setTotal(int total) {}
            public int getTotal(int id) { return 0; }
        });
        // The start-up pass empties the dish table before its download; let it finish.
        assertTrue(synced.await(60, TimeUnit.SECONDS));
    }

    /** Stops what the app started: the sync queue thread and the kitchen web server. */
    public static void close() throws InterruptedException {
        LocalSynchronizer ls = LocalCacher.localSynchronizer;
        synchronized (ls.taskList) {
            ls.bQuit = true;
            ls.taskList.notify();
        }
        ls.join(5000);
        KitchenWebServer.stopServer();
        System.clearProperty(Synchronizer.API_ADDRESS_KEY);
    }
}
