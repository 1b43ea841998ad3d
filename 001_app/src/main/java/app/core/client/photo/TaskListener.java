package app.core.client.photo;

/**
 * Provides operation status information to GUI elements.
 */
public interface TaskListener {

    /**
     * Constant for no background work at the moment.
     */
    final int PRIORITY_NONE = 0;

    /**
     * Constant for background work of low priority (such as reading thumbnails)
     */
    final int PRIORITY_LOW = 1;

    /**
     * Constant for background work of medium priority (such as resizing images)
     */
    final int PRIORITY_MEDIUM = 2;

    /**
     * Constant for background work of high priority (such as rotating images)
     */
    final int PRIORITY_HIGH = 3;

    /**
     * Called when the kind of current background work changes.
     * 
     * @param priority One of the priority constants.
     */
    public void onPriorityChanged(int priority);
}
