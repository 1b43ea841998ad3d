package app.context;

import java.util.Enumeration;
import java.util.Vector;

import app.desktop.Kernel2;
import app.desktop.SettingListener;
import print.service.api.Product;
import print.service.api.ProbeListener;
import print.service.api.ProbeListener2;
import print.service.api.ServiceRegistry;

/**
 * Track the context entry of the catalog. After an item has been created or
 * received, switch to that item. Without such an action, default to the entry
 * with the highest ordering value. Install listeners on the catalog to handle
 * catalog changes.
 * 
 * The last create or receive action is persisted in the application settings
 * and restored on startup.
 */

public class ContextTracker implements ProbeListener2, ProbeListener, SettingListener {
	/**
	 * Action flag to indicate that no action is performed on any entry.
	 */
	public static final int NONE = 0;
	/**
	 * Action flag to indicate that one or more entries have been created.
	 */
	public static final int CREATED = 2;
	/**
	 * Action flag to indicate that one or more entries from the item box have
	 * been received.
	 */
	public static final int RECEIVED = 3;
	private ServiceRegistry registry;
	private Vector listeners;
	private boolean loading = true;
	private int actionKind = NONE;
	private String anchorId = "";
	private Product current;
	private String title = "";
	private String subtitle = "";

	/**
	 * Install the tracker on the catalog, and start listening for entry
	 * context changes.
	 * 
	 * @param catalog
	 *            The catalog to listen to.
	 */
	public ContextTracker(ServiceRegistry catalog) {
		this.registry = catalog;
		this.listeners = new Vector();
		// The stored action is restored before the first catalog pass, so that pass looks up the
		// stored anchor rather than the highest ordering value.
		restoreLastAction();
		catalog.addListener(this);
		// The initial pass uses mask 1, so the context is set up without waiting for a catalog
		// change.
		onCatalogChanged(catalog, 1);
	}

	/**
	 * Add a callback to persist information about the last item where a create
	 * operation has been performed.
	 * 
	 * @param entryId
	 *            The ID of the entry that has been created.
	 */
	public void onItemCreated(String entryId) {
		this.actionKind = CREATED;
		this.anchorId = entryId;
		// Each entry that leaves the current slot gets c(this), pairing with the b(this) made when
		// it became current.
		if (current != null) current.removeListener(this);
		// Clearing current makes the next pass look up anchorId. While current is set, that pass
		// leaves it alone.
		current = null;
		onCatalogChanged(registry, 1);
	}

	/**
	 * Add a callback to presist information about the last item where a receive
	 * operation has been performed.
	 * 
	 * @param entryId
	 *            The ID of the entry that has been received from the item box.
	 */
	public void onItemReceived(String entryId) {
		this.actionKind = RECEIVED;
		this.anchorId = entryId;
		if (current != null) current.removeListener(this);
		current = null;
		onCatalogChanged(registry, 1);
	}

	/**
	 * Add a listener to determine whenever the context entry needs to change.
	 * 
	 * @param listener
	 *            Listener objects that is informed whenever the context entry
	 *            changes.
	 */
	public void addListener(ContextListener listener) {
		// Duplicates are ignored, so each listener is called once per change.
		if (!listeners.contains(listener)) listeners.addElement(listener);
	}

	/**
	 * Remove a context listener from the tracker callback queue.
	 * 
	 * @param listener
	 *            Listener object to remove from the callback queue.
	 */
	public void removeListener(ContextListener listener) {
		listeners.removeElement(listener);
	}

	/**
	 * Check whether the tracker is still loading.
	 * 
	 * @return true If no entry that was not received has been seen in the
	 *         catalog yet.
	 */
	public boolean isLoading() {
		return loading;
	}

	/**
	 * Obtain the kind of the current context entry.
	 * 
	 * @return {@link ContextTracker#RECEIVED} if the current entry was
	 *         received, {@link ContextTracker#CREATED} otherwise, or
	 *         {@link ContextTracker#NONE} if there is no current entry.
	 */
	public int getActionKind() {
		if (current != null) {
			// This is derived from the current entry, not from the stored action kind. A received
			// entry reports RECEIVED even after a CREATED action.
			if (current.isReadOnly()) return RECEIVED;
			else return CREATED;
		}
		else return NONE;
	}

	/**
	 * Obtain the entry that is currently the context entry.
	 * 
	 * @return the entry if the context is determined, otherwise null.
	 */
	public Product getCurrent() {
		return current;
	}

	/**
	 * Obtain the title of the current item if the context is determined,
	 * otherwise an empty string.
	 * 
	 * @return the current item title.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Obtain the subtitle of the current item if the context is determined,
	 * otherwise an empty string.
	 * 
	 * @return the current item subtitle.
	 */
	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * Restore the last creation or receive operation, based off the persisted
	 * application setting holding the action kind and item ID.
	 */
	public void restoreLastAction() {
		try {
			String last = Kernel2.getInstance().getSettings().getString("last_context_action", "");
			if (last.startsWith("received:")) {
				actionKind = RECEIVED;
				// 9 and 8 are the lengths of "received:" and "created:". Any other stored value
				// leaves the action kind NONE.
				anchorId = last.substring(9);
			}
			else if (last.startsWith("created:")) {
				actionKind = CREATED;
				anchorId = last.substring(8);
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * Persist the kind and ID of the current context entry into the
	 * application settings.
	 */
	public void saveLastAction() {
		// Nothing is written when there is no current entry. The form "received:<id>" or
		// "created:<id>" is what restoreLastAction parses.
		if (current != null) if (current.isReadOnly()) Kernel2.getInstance().getSettings().putString("last_context_action", "received:" + current.getName());
		else Kernel2.getInstance().getSettings().putString("last_context_action", "created:" + current.getName());
	}

	/**
	 * Handle a catalog change. While loading, finish loading once an entry
	 * that was not received is found. Without a user action, switch to the
	 * entry with the highest ordering value; otherwise look up the entry of
	 * the last action if no context entry is set yet.
	 */
	public void onCatalogChanged(ServiceRegistry source, int changeMask) {
		// Only the mask value 1 is handled; other values change nothing.
		if (changeMask == 1) {
			if (loading) {
				Enumeration e = source.getAlbums();
				while (e.hasMoreElements()) {
					Product entry = (Product) e.nextElement();
					if (!entry.isReadOnly()) {
						// Loading ends at the first entry that was not received and never
						// restarts, so listeners get this notice once.
						loading = false;
						fireListeners();
						break;
					}
				}
			}
			if (actionKind == NONE) {
				Product last = current;
				Enumeration e = source.getAlbums();
				while (e.hasMoreElements()) {
					Product entry = (Product) e.nextElement();
					// Strict comparison keeps the earlier entry when ordering values are equal. An
					// existing current entry is only replaced by one with a higher value.
					if (current == null || current.getInfo().getDate() < entry.getInfo().getDate()) {
						if (current != null) current.removeListener(this);
						current = entry;
						current.addListener(this);
						title = entry.getInfo().getName();
						subtitle = entry.getInfo().getOwnerFirstName();
					}
				}
				// Listeners are told only when the entry itself changed.
				if (current != last) fireListeners();
			}
			else {
				// Once an anchor entry is set, catalog changes don't reselect until a new create
				// or receive clears current.
				if (current == null) {
					// If the anchor is not in the catalog yet, current stays null and a later
					// change tries again.
					Product entry = source.getAlbumByKey(anchorId);
					if (entry != null) {
						if (current != null) current.removeListener(this);
						current = entry;
						current.addListener(this);
						title = entry.getInfo().getName();
						subtitle = entry.getInfo().getOwnerFirstName();
					}
					if (current != null) {
						fireListeners();
						// The action is saved only after the listeners have run.
						saveLastAction();
					}
				}
			}
		}
	}

	/**
	 * Notify the listeners that the context changed. Each listener is fetched
	 * under a synchronized block, so that listeners removed during callback
	 * processing don't cause an invalid array-index access.
	 */
	private void fireListeners() {
		for (int i = 0; i < listeners.size(); i++) {
			ContextListener listener = null;
			synchronized (listeners) {
				// The size is rechecked under the lock because a listener may remove itself or
				// others during its callback.
				if (i < listeners.size()) listener = (ContextListener) listeners.elementAt(i);
			}
			if (listener != null) {
				try {
					// Exceptions are swallowed so one failing listener doesn't stop the rest.
					listener.onContextChanged();
				}
				catch (Throwable e) {
				}
			}
		}
	}

	/**
	 * Handle any updates on the currently important entry. If the title or the
	 * subtitle updates, notify the subscribers so that they may query the
	 * tracker properties again.
	 */
	public void onCollectionChanged(Product entry, int cause) {
		// Identity comparison: changes to other entries are ignored.
		if (entry == current) {
			// Listeners fire only when title or subtitle text actually differs.
			if (!title.equals(entry.getInfo().getName()) || !subtitle.equals(entry.getInfo().getOwnerFirstName())) {
				title = entry.getInfo().getName();
				subtitle = entry.getInfo().getOwnerFirstName();
				fireListeners();
			}
		}
	}

	/**
	 * Settings changes are ignored.
	 */
	public void onSettingChanged(String setting) {
	}
}
