package app.store;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import app.events2.EventDispatcher;
import app.events2.Listener;
import app.timer.LowRateTimer;
import app.timer.Tickable;

/**
 * Lazily created singleton holding a Hashtable of the open stores, one per file. Changed stores
 * are saved by the low-rate timer, and once more by the exit broadcast.
 */
public class StoreFactory implements Tickable, Listener {


	// Singleton
	private static StoreFactory instance;
	private Hashtable              entries = new Hashtable();
	
	
	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public synchronized static StoreFactory getInstance() {
		if (instance == null) {
			instance = new StoreFactory();
			LowRateTimer.getInstance().addTask(instance);
			EventDispatcher.getInstance().addListener(instance);
		}
		return instance;
	}
	
	
	private StoreFactory() {}

	/**
	 * The same file always gives the same store. The store is saved to exactly that path.
	 */
	public synchronized DataStore open(File file) {
		String key;
		try {
			key = file.getCanonicalPath();
		} catch (IOException e) {
			key = file.getAbsolutePath();
		}
		DataStore store = (DataStore) entries.get(key);
		if (store == null) {
			store = new DataStore(file);
			entries.put(key, store);
		}
		return store;
	}

	/**
	 * Saves every changed store.
	 */
	public void tick() {
		Vector stores;
		synchronized (this) {
			stores = new Vector(entries.values());
		}
		for (Enumeration e = stores.elements(); e.hasMoreElements();) {
			((DataStore) e.nextElement()).save();
		}
	}

	public void onQueued() {
	}

	/**
	 * At exit, after the queues were told to stop, the last changes are saved.
	 */
	public void onPosted() {
		tick();
	}
}
