package app.context;

/**
 * Add a listener for the context tracker. Receive a callback whenever the
 * tracker has changed the context entry.
 */

public interface ContextListener {
   /**
    * Implement a callback that fires whenever the tracker switches to a new
    * context entry.
    */
   public void onContextChanged();
}
