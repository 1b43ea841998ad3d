package app.events2;

import java.util.Vector;

/**
 * The exit broadcast: the queues, caches and the tray icon register here and are stopped once
 * when the application exits.
 */
public class EventDispatcher {

    private static EventDispatcher instance = null;

    private Vector listeners = new Vector();

    public synchronized static EventDispatcher getInstance() {
        if (instance == null) instance = new EventDispatcher();
        return instance;
    }

    private EventDispatcher() {
    }

    public synchronized void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    /**
     * Every listener is signalled (onQueued) before any is waited for (onPosted): a listener
     * that waits for its thread would otherwise hang on a thread that nobody has woken yet.
     * A failing listener does not keep the others from stopping.
     */
    public void notifyListeners() {
        Vector copy;
        synchronized (this) {
            copy = (Vector) listeners.clone();
        }
        for (int i = 0; i < copy.size(); i++) {
            try {
                ((Listener) copy.elementAt(i)).onQueued();
            } catch (Throwable t) {
            }
        }
        for (int i = 0; i < copy.size(); i++) {
            try {
                ((Listener) copy.elementAt(i)).onPosted();
            } catch (Throwable t) {
            }
        }
    }
}
