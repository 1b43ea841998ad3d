/*
 * Process-wide hub that owns the Observer handlers, a single KpsiProvider made in the constructor.
 * It registers itself as their StateListener and relays their item-changed, start and stop events
 * to UpdateListener subscribers. setLocale passes the new locale on to each handler. Handlers are
 * attached during construction, so events they raise before any UpdateListener is added reach no
 * one.
 */
package app.ui.listen;

import java.util.Locale;
import java.util.Vector;

import print.service.provider.KpsiProvider;

public class ItemRegistry implements StateListener {

	private static ItemRegistry instance;

	private Vector handlers;

	private Vector listeners;

	public static synchronized ItemRegistry getInstance() {
		if (instance == null)
			instance = new ItemRegistry();

		return instance;
	}

	private ItemRegistry() {
		handlers = new Vector();
		listeners = new Vector();

		// The handler list is fixed here, and any new Observer must be added before the
		// registration loop below.
		handlers.addElement(new KpsiProvider());

		for (int i = 0; i < handlers.size(); i++) {
			Observer handler = (Observer) handlers.elementAt(i);
			handler.addStateListener(this);
		}
	}

	public void addListener(UpdateListener listener) {
		if (!listeners.contains(listener))
			listeners.addElement(listener);
	}

	public void removeListener(UpdateListener listener) {
		listeners.removeElement(listener);
	}

	public void setLocale(Locale locale) {
		for (int i = 0; i < handlers.size(); i++) {
			Observer handler = (Observer) handlers.elementAt(i);
			handler.onLocaleChanged(locale);
		}
	}

	/**
	 * Synchronized on the registry, so item changes from different handlers are relayed one at a
	 * time, while onStart and onStop are not.
	 */
	public synchronized void onItemChanged(DisplayItem item) {
		for (int i = 0; i < listeners.size(); i++) {
			UpdateListener listener = null;

			synchronized (listeners) {
				if (i < listeners.size())
					listener = (UpdateListener) listeners.elementAt(i);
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

	public void onStart() {
		for (int i = 0; i < listeners.size(); i++) {
			UpdateListener listener = null;

			synchronized (listeners) {
				if (i < listeners.size())
					listener = (UpdateListener) listeners.elementAt(i);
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

	public void onStop() {
		for (int i = 0; i < listeners.size(); i++) {
			UpdateListener listener = null;

			synchronized (listeners) {
				if (i < listeners.size())
					listener = (UpdateListener) listeners.elementAt(i);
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
