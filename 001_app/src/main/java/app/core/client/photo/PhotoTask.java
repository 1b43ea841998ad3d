package app.core.client.photo;

import print.service.api.Order;
import app.scheduler.Task;

/**
 * A task for doing some operation on given photo. Each kind of operation is implemented as a sub class of
 * <code>PhotoTask</code>.
 */
public abstract class PhotoTask implements Task {

    /**
     * Constant for tasks without priority.
     */
    public static final int PRIORITY_NONE = 0;

    /**
     * Constant for tasks of low priority.
     */
    public static final int PRIORITY_LOW = 1;

    /**
     * Constant for tasks of medium priority.
     */
    public static final int PRIORITY_MEDIUM = 2;

    /**
     * Constant for tasks of high priority.
     */
    public static final int PRIORITY_HIGH = 3;

    /**
     * The photo this task works on.
     */
    protected Order photo;

    /**
     * Priority of this task.
     */
    private int priority;

    /**
     * Constructs the task with given photo order.
     * 
     * @param o The photo order.
     */
    public PhotoTask(Order o, int priority) {
        // The scheduler groups tasks into queues keyed by this order, so Order equality decides
        // which queue a task joins.
        photo = o;
        // Compared against the queue's minimum priority. A task whose value is at most that
        // minimum keeps its queue at the front.
        this.priority = priority;
    }

    /**
     * Every subclass shown here does all its work in one step call and returns true.
     */
    public Order getPhoto() {
        return photo;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Does the work of this task.
     * 
     * @return true when done
     */
    public abstract boolean step();
}
