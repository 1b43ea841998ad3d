/*
 * Runs load on queued ScalableImages one at a time on a single background thread. enqueue sends
 * raw and progressive images to an urgent queue, with progressive ones at its front, and
 * everything else to a pending queue. The first enqueue starts the thread and each call wakes it.
 * The run loop waits on lock while both queues are empty, then takes the urgent head before the
 * pending head.
 */
package app.image.scaling;

import java.util.Vector;

public class ScalingThread extends Thread {

    private static ScalingThread instance = null;

    private Vector urgentQueue, pendingQueue;
    private boolean started = false;
    private Object lock = new Object();
    private boolean running = true;
    private long totalTimeMillis = 0L;
    /**
     * Synchronized so concurrent first callers share one instance; the thread itself starts only
     * at the first enqueue.
     */
    public static synchronized ScalingThread getInstance() {
        if (instance == null)
            instance = new ScalingThread();

        return instance;
    }

    private ScalingThread() {
        super("Image Scaling Thread");
        urgentQueue = new Vector();
        pendingQueue = new Vector();
    }

    public void enqueue(ScalableImage image) {
        if (image.getState() == ScalableImage.STATE_RAW || image.isProgressive()) {
            // Duplicates are checked only within the chosen queue.
            if (!urgentQueue.contains(image)) {
                if (image.isProgressive()) {
                    // when enqueueing a progressive to the urgent queue, the pending
                    // queue must be locked to avoid switching the order of pending/urgent
                    // queues
                    synchronized (pendingQueue) {
                        urgentQueue.insertElementAt(image, 0);
                    }
                } else
                    urgentQueue.addElement(image);
            }
        } else {
            if (!pendingQueue.contains(image)) {
                pendingQueue.addElement(image);
            }
        }

        // Thread.start may be called only once, hence the started flag guarded by lock.
        synchronized (lock) {
            if (!started) {
                started = true;
                this.start();
            }
            lock.notify();
        }
    }

    public void remove(ScalableImage image) {
        // Both queues are cleared because an image can move from urgent to pending as its state
        // changes.
        pendingQueue.removeElement(image);
        urgentQueue.removeElement(image);
    }

    public void run() {
        while (running) {
            synchronized (lock) {
                // The condition is rechecked because wait may return on interrupt or spuriously.
                while (pendingQueue.size() == 0 && urgentQueue.size() == 0 && running) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        // ignore
                    }
                }
            }
            if (!running)
                break;

            ScalableImage toProcess = null;
            // keep this in a separated sync block so both priority queue and pending
            // queue can be synchronized while they are being managed without
            // requiring the lock sync.
            synchronized (pendingQueue) {
                if (urgentQueue.size() > 0) {
                    toProcess = (ScalableImage) urgentQueue.elementAt(0);
                    urgentQueue.removeElementAt(0);
                } else if (pendingQueue.size() > 0) {
                    toProcess = (ScalableImage) pendingQueue.elementAt(0);
                    pendingQueue.removeElementAt(0);
                }
            }

            if (toProcess != null) {
                try {
                    long init = System.currentTimeMillis();
                    toProcess.load();
                    // Accumulates time spent in load; any Throwable is swallowed so one failing
                    // image does not stop the loop.
                    totalTimeMillis = totalTimeMillis + (System.currentTimeMillis() - init);
                } catch (Throwable t) {            }
            }
        }
    }
}
