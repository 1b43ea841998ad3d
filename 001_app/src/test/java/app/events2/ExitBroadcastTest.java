/*
 * Starts a TaskQueue and a DiskCache and lets each do one piece of work, so their threads exist
 * and sit idle. It then calls EventDispatcher.notifyListeners and checks that both have stopped.
 * The queue's worker is found by name among all live threads, so the test expects it to be named
 * after the queue with a "-0" suffix.
 */
package app.events2;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.cache.CacheItem;
import app.cache.DiskCache;
import app.scheduler.Task;
import app.scheduler.TaskQueue;

/**
 * The exit broadcast of Kernel2.exitApplication stops a task queue and the disk cache, both
 * idle in their waits, without hanging. It stops every listener in this JVM.
 */
public class ExitBroadcastTest {

    @TempDir
    File dir;

    /**
     * Searches the keys of getAllStackTraces, which are the live threads, and returns the first
     * thread with this name. Returns null when none matches.
     */
    private static Thread thread(String name) {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals(name)) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void exitStopsQueuesAndDiskCache() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        TaskQueue queue = new TaskQueue("exit-broadcast-test");
        queue.submit(new Task() {
            public boolean step() {
                ran.countDown();
                return true;
            }
        });
        // Waiting for the task to run makes sure the worker thread has started before its name is
        // looked up.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        Thread worker = thread("exit-broadcast-test-0");

        // 1 << 20 is 1,048,576 for both size arguments, far more than the item's size of 1.
        DiskCache cache = new DiskCache(new File(dir, "cache"), 1 << 20, 1 << 20);
        cache.put(new CacheItem() {
            public String key() { return "abcd"; }
            public int size() { return 1; }
            public boolean writeTo(File file) {
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(7);
                    out.close();
                    return true;
                } catch (Exception ex) {
                    return false;
                }
            }
        });
        // The key "abcd" is expected under A/B/C: one folder for each of the first three
        // characters, upper-cased, with the key itself as the file name.
        File written = new File(dir, "cache/A/B/C/abcd");
        // Polls up to 100 times, 50 ms apart, because put returns before the file has to exist.
        for (int i = 0; i < 100 && !written.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(written.exists());

        // The preemptive timeout runs the call on another thread and fails after 10 seconds if any
        // listener blocks while stopping.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> EventDispatcher.getInstance().notifyListeners());

        assertFalse(cache.isAlive());
        assertFalse(queue.isRunning());
        // The worker found earlier must have ended, not just the queue's running flag.
        assertFalse(worker.isAlive());
    }
}
