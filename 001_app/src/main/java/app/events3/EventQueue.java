/*
 * Keeps a current event plus a history of earlier ones, newest first, alongside a deduplicated
 * listener list and a pending list. setCurrent is the call that moves events along: it shelves the
 * old current event in the history and empties the pending list.
 */
package app.events3;

import java.util.Vector;

public class EventQueue extends Vector {

    private Vector listeners;
    private Vector history;
    private Vector pending;
    private Event current;

    public EventQueue() {
        super();
        listeners = new Vector();
        history = new Vector();
        pending = new Vector();
    }

    public void addListener(Listener listener) {
        // Duplicates are detected by equals, so adding the same listener twice keeps a single
        // entry.
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.removeElement(listener);
    }

    public boolean hasPending() {
        return !pending.isEmpty();
    }

    public boolean hasHistory() {
        return !history.isEmpty();
    }

    public void setCurrent(Event event) {
        if (current != null) {
            history.insertElementAt(current, 0); // LIFO
        }

        current = event;
        // Pending events are dropped each time the current event changes.
        pending.clear();
    }

    public void advance() {
        if (history.size() > 0) {
          if ( current != null ){
            }
        }
    }

    public void reset() {
    }

    public void setDelay(int time) {
    }

    public void setLimit(int count) {
    }

    private void trim() {
    }

}
