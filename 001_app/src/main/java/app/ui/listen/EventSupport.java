/*
 * Abstract Observer base that keeps a duplicate-free Vector of StateListener objects and
 * broadcasts item changes, start and stop to them. Subclasses call the protected fire methods.
 * addStateListener meets the Observer contract, while onLocaleChanged is left to subclasses. Each
 * fire method locks the list only to read one element, and it checks the index again so that a
 * removal during a broadcast skips the slot instead of failing. Any Throwable from a listener is
 * swallowed.
 */
package app.ui.listen;

import java.util.Vector;

public abstract class EventSupport implements Observer {

	private Vector listeners;

	public EventSupport() {
		listeners = new Vector();
	}

	public void addStateListener(StateListener listener) {
		if (!listeners.contains(listener))
			listeners.addElement(listener);
	}

	public void removeStateListener(StateListener listener) {
		listeners.removeElement(listener);
	}

	protected void fireItemChanged(DisplayItem item) {
		for (int i = 0; i < listeners.size(); i++) {
			StateListener listener = null;

			synchronized (listeners) {
				if (i < listeners.size())
					listener = (StateListener) listeners.elementAt(i);
			}

			if (listener != null) {
				try {
					listener.onItemChanged(item);
				}
				// prevent exceptions of listener from affecting us
				catch (Throwable ex) {
				}
			}
		}
	}

	protected void fireStart() {
		for (int i = 0; i < listeners.size(); i++) {
			StateListener listener = null;

			synchronized (listeners) {
				if (i < listeners.size())
					listener = (StateListener) listeners.elementAt(i);
			}

			if (listener != null) {
				try {
					listener.onStart();
				}
				// prevent exceptions of listener from affecting us
				catch (Throwable ex) {
				}
			}
		}
	}

	protected void fireStop() {
		for (int i = 0; i < listeners.size(); i++) {
			StateListener listener = null;

			synchronized (listeners) {
				if (i < listeners.size())
					listener = (StateListener) listeners.elementAt(i);
			}

			if (listener != null) {
				try {
					listener.onStop();
				}
				// prevent exceptions of listener from affecting us
				catch (Throwable ex) {
				}
			}
		}
	}
}
