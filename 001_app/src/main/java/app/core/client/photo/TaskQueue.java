package app.core.client.photo;

import java.util.Vector;

import print.service.api.Order;

/**
 * Stores and schedules all tasks related to one order.
 */
public class TaskQueue {

    /**
     * The owner order
     */
    private Order owner;

    /**
     * Pending tasks, each task is {@link PhotoTask}.
     */
    private Vector tasks;

    /**
     * Minimum priority of tasks in this queue.
     */
    private int minPriority = PhotoTask.PRIORITY_NONE;

    public TaskQueue(Order o) {
        owner = o;
        tasks = new Vector();
    }

    public Order getOwner() {
        return owner;
    }

    /**
     * Not synchronized itself. The scheduler calls it while holding its own lock.
     */
    public void setMinPriority(int priority) {
        minPriority = priority;
    }

    /**
     * Whether this queue has a task whose priority value is at most the minimum priority.
     * 
     * @return boolean
     */
    public synchronized boolean hasPriorityTask() {
        // Lower values count as within the minimum. Example: a minimum of 2 matches LOW (1) and
        // MEDIUM (2) tasks but not HIGH (3). With PRIORITY_NONE (0), no task with a positive
        // priority matches.
        for(int i = 0; i < tasks.size(); i++) {
            PhotoTask task = (PhotoTask) tasks.elementAt(i);
            if(task.getPriority() <= minPriority) return true;
        }
        return false;
    }

    public int getMinPriority() {
        return minPriority;
    }

    public synchronized void add(PhotoTask t) {
        tasks.addElement(t);
    }

    /**
     * Removes and returns the first pending task.
     * 
     * @return the task, or null if the queue is empty
     */
    public synchronized PhotoTask poll() {
        // First in, first out. An empty queue gives null.
        if(tasks.size() == 0) return null;
        PhotoTask t = (PhotoTask) tasks.elementAt(0);
        tasks.removeElementAt(0);
        return t;
    }

    public synchronized boolean isEmpty() {
        return tasks.size() == 0;
    }
}
