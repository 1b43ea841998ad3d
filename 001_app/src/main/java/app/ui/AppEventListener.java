package app.ui;

/**
 * Listener interface for application events.
 * <p>
 * Implemented by components that receive events dispatched
 * through the application controller.
 * </p>
 */
public interface AppEventListener {

    /**
     * Called when an application event occurs.
     *
     * @param event The event that occurred
     */
    void onEvent(Notice event);
}
