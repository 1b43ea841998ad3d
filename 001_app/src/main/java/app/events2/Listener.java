package app.events2;

/**
 * Hears the exit broadcast of EventDispatcher.
 */
public interface Listener {

    /**
     * Stop and wait until stopped. Called after every listener's onQueued.
     */
    public void onPosted();

    /**
     * Signal stop only; must not block.
     */
    public void onQueued();

}
