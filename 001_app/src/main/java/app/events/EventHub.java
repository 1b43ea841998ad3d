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
	public void startReading(InputStream stream) {
		if (reader != null) reader.close();
		reader = new StreamReader(this, stream);
		reader.start();
	}
	
	
	public void stopReading() {
		if (reader != null) {
			reader.close();
			reader = null;
		}
	}
	
	
	/**
	 * The size is re-read on each pass and checked again under the Vector's own lock, so removals
	 * during the loop never index past the end.
	 */
	protected void notifyListeners() {
		for (int i = 0; i < listeners.size(); i++) {
			ChangeListener2 listener = null;
			synchronized(listeners) {
				if (i < listeners.size()) {
					listener = (ChangeListener2) listeners.elementAt(i);
				}
			}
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
