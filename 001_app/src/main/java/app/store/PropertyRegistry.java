package app.store;

import java.util.Hashtable;

/**
 * Lazily created singleton holding a Hashtable of entries.
 */
public class PropertyRegistry {


	// Singleton
	private static PropertyRegistry instance;
	private Hashtable              entries = new Hashtable();
	
	
	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public synchronized static PropertyRegistry getInstance() {
		if (instance == null) {
			instance = new PropertyRegistry();
		}
		return instance;
	}
	
	
	private PropertyRegistry() {}
}
