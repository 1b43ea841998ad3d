package app.core.client.photo;

import java.util.Hashtable;
import java.util.Vector;

import print.service.api.Order;
import app.scheduler.Task;

public class PhotoDataScheduler extends app.scheduler.TaskQueue {

    /**
     * Singleton instance
     */
    private static PhotoDataScheduler instance = null;

    /**
     * Callback interface registrations.
     */
    private Vector listeners;

    /**
     * Task queues, each corresponds to one order. Each queue is {@link TaskQueue}.
     */
    private Vector queues;

    /**
     * Task queues also stored by order as a hash table.
     */
    private Hashtable queueByPhoto;

    private boolean workersStarted = false;

    public static synchronized PhotoDataScheduler getInstance() {
        if(instance == null) {
            instance = new PhotoDataScheduler();
        }
        return instance;
    }

    /**
     * Private constructor.
     */
    private PhotoDataScheduler() {
        super("PhotoDataSchedule");
        listeners = new Vector();
        queues = new Vector();
        queueByPhoto = new Hashtable();

        setWorkerPriority(4);
    }

    /**
     * Raises the minimum priority of the given photo order's work queue.
     * 
     * @param o The photo order.
     * @param priority The new minimum priority.
     */
    public void boostPriority(Order o, int priority) {
        synchronized(getLock()) {
            TaskQueue q = (TaskQueue) queueByPhoto.get(o);
            // Only raises the minimum, never lowers it, and does not reorder queues. The effect
            // shows when take decides whether the queue keeps its place.
            if(q != null) q.setMinPriority(Math.max(priority, q.getMinPriority()));
        }
    }

    /**
     * Raises the minimum priority of the given photo order's work queue and moves the queue to the front when it
     * has a task within that priority.
     * 
     * @param o The photo order.
     * @param priority The new minimum priority.
     */
    public void raisePriority(Order o, int priority) {
        synchronized(getLock()) {
            TaskQueue q = (TaskQueue) queueByPhoto.get(o);
            if(q != null) {
                q.setMinPriority(Math.max(priority, q.getMinPriority()));
                // Moves to the front only if a task already falls within the new minimum.
                // Otherwise the order stays as it is.
                if(q.hasPriorityTask()) {
                    // very simple mechanism for allowing preempting all other work with the required task.
                    queues.removeElement(q);
                    queues.insertElementAt(q, 0);
                }
            }
        }
    }

    public void addListener(TaskListener l) {
        // Duplicate registrations are ignored.
        if(!listeners.contains(l)) listeners.addElement(l);
    }

    public void removeListener(TaskListener l) {
        listeners.removeElement(l);
    }

    public void submit(Task t) {
        // Only PhotoTask instances are accepted; any other Task throws ClassCastException here.
        PhotoTask pt = (PhotoTask) t;
        // Find the right queue
        synchronized(getLock()) {
            Order pd = pt.getPhoto();
            TaskQueue q = (TaskQueue) queueByPhoto.get(pd);
            if(q == null) {
                q = new TaskQueue(pd);
                queueByPhoto.put(pd, q);
                queues.addElement(q);
            }
            q.add(pt);
            // Wake worker threads.
            if(!workersStarted) {
                workersStarted = true;
                startWorkers();
            } else {
                getLock().notify();
            }
        }

    }

    public void clear() {
        synchronized(getLock()) {
            queues.clear();
            queueByPhoto.clear();
        }
    }

    public boolean hasQueue(Order pd) {
        return (TaskQueue) queueByPhoto.get(pd) != null;
    }

    public Task take() {
        // Wait for some work to show up
        while((queues.size() == 0 || isPaused()) && isRunning()) {
            notifyListeners(TaskListener.PRIORITY_NONE);
            synchronized(getLock()) {
                if((queues.size() == 0 || isPaused()) && isRunning()) {
                    try {
                        getLock().wait();
                    } catch(InterruptedException ex) {
                    }
                }
            }
        }
        // Null tells the worker the scheduler has stopped.
        if(!isRunning()) {
            return null;
        }

        // Take one task
        PhotoTask pt = null;
        synchronized(getLock()) {
            if(queues.size() > 0 && !isPaused()) {
                TaskQueue q = (TaskQueue) queues.elementAt(0);
                pt = q.poll();
                // An emptied queue leaves both collections, so the next submit for that order
                // starts a new queue at PRIORITY_NONE.
                if(q.isEmpty()) {
                    // Finished all work on this photo
                    queues.removeElement(q);
                    queueByPhoto.remove(q.getOwner());
                } else if(!q.hasPriorityTask()) {
                    // Current photo does not have tasks which priority is high enough, yield fairly among other
                    // orders.
                    queues.removeElement(q);
                    queues.addElement(q);
                }
            }
        }
        if(pt == null) {
            notifyListeners(TaskListener.PRIORITY_NONE);
        } else {
            // Filter and no-op tasks send no notice, so listeners keep the previous priority.
            if(pt instanceof RotatePhotoTask) {
                notifyListeners(TaskListener.PRIORITY_HIGH);
            } else if(pt instanceof ThumbnailPhotoTask) {
                notifyListeners(TaskListener.PRIORITY_LOW);
            } else if(pt instanceof ResizePhotoTask) {
                notifyListeners(TaskListener.PRIORITY_MEDIUM);
            }
        }
        return pt;
    }

    private void notifyListeners(int priority) {
        for(int i = 0; i < listeners.size(); i++) {
            TaskListener l = null;
            // Only the index lookup is locked; the callback runs outside. A listener may then add
            // or remove listeners, but entries shifting mid-loop can be skipped or repeated.
            synchronized(listeners) {
                if(i < listeners.size()) l = (TaskListener) listeners.elementAt(i);
            }
            if(l != null) {
                try {
                    l.onPriorityChanged(priority);
                } catch(Throwable e) {
                }
            }
        }
    }

}
