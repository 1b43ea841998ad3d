/*
 * Callback with no arguments and no result, registered through EventQueue.addListener.
 */
package app.events3;

public interface Listener {

    public void fire();

}
