package app.events;

import java.io.InputStream;
import java.util.Vector;

public class EventHub {

	// Singleton
	private static EventHub instance;
	private StreamReader    reader;
	private Vector          listeners = new Vector();

	
	public synchronized static EventHub getInstance() {
		if (instance == null) {
			instance = new EventHub();
		}
		return instance;
	}

	
	/**
	 * A listener already registered is not added twice, so it is notified once per event.
	 */
	public void addListener(ChangeListener2 listener) {
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}
	

	public void removeListener(ChangeListener2 listener) {
		listeners.removeElement(listener);
	}
	
	
	/**
	 * Any running reader is closed first, which notifies listeners, before the new one starts.
	 */
	public void play(InputStream stream) {
		if (reader != null) reader.close();
		reader = new StreamReader(this, stream);
		reader.start();
	}
	
	
	public void stop() {
		if (reader != null) {
			reader.close();
			reader = null;
		}
	}
	
	
	/**
	 * The listeners are copied under the Vector's own lock before notifying, so removals
	 * during the loop neither skip a listener nor index past the end.
	 */
	protected void notifyListeners() {
		Object[] snapshot;
		synchronized(listeners) {
			snapshot = new Object[listeners.size()];
			listeners.copyInto(snapshot);
		}
		for (int i = 0; i < snapshot.length; i++) {
			ChangeListener2 listener = (ChangeListener2) snapshot[i];
			if (listener != null) {
				// A failing listener must not stop the others from being notified.
				try {
					listener.notifyChanged();
				} catch (Throwable e) {
					// Ignore and continue with the next listener
				}
			}
		}
	}
	
	
}
