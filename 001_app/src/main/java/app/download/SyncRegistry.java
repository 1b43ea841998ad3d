/*
 * Keeps one process-wide map from each user's service library to its SyncManager. init must run
 * first, since it creates the map and builds a manager for every current user. Each later run call
 * rescans users and adds managers only for libraries not yet mapped, so existing managers keep
 * their state.
 */
package app.download;

import java.util.Enumeration;
import java.util.Hashtable;

import print.service.api.Runnable2;
import print.service.api.ServiceFactory;
import print.service.api.ServiceRegistry;

public class SyncRegistry implements Runnable2 {
	private static SyncRegistry instance;
	private ServiceFactory registry;
	private Hashtable schedulers;
	
	public static synchronized SyncRegistry getInstance() {
		if (instance == null) {
			instance = new SyncRegistry();
		}
		return instance;
	}
	
	private SyncRegistry() {
		
	}
	
	public void init(ServiceFactory registry) {
		this.registry = registry;
		registry.addListener(this);
		schedulers = new Hashtable();
		
		createAll();
	}

	private void createAll() {		
		for (Enumeration en = registry.getAllUsers(); en.hasMoreElements(); ) {
			ServiceRegistry library = (ServiceRegistry)en.nextElement();
			ensureScheduler(library);
		}
	}
	
	private void ensureScheduler(ServiceRegistry library) {
		// Locked so that concurrent rescans cannot create two managers for one library.
		synchronized (schedulers) {
			if (!schedulers.containsKey(library)) {
				schedulers.put(library, new SyncManager(library));
			}
		}
	}
	
	public SyncManager getScheduler(ServiceRegistry library) {
		return (SyncManager)schedulers.get(library); 
	}
	
	public void run() {
		createAll();
	}
}
