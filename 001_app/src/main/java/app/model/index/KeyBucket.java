/*
 * Holds the orders of one Product as PendingRequest wrappers, in a Vector sorted ascending by each
 * order's getIndex() plus a Hashtable from uid to wrapper for lookup. addItem, removeItem and
 * removeEntry change both structures together, so they hold the same entries.
 */
package app.model.index;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import print.service.api.Order;
import print.service.api.Product;

public class KeyBucket {

	private Product key;

	private Vector items;

	private Hashtable byName;

	public KeyBucket(Product key) {
		this.key = key;
		items = new Vector();
		byName = new Hashtable();
	}

	public Product getKey() {
		return key;
	}

	public String getKeyName() {
		return key.getName();
	}

	/**
	 * The title of the album the bucket holds photos of.
	 */
	public String getKeyGroup() {
		return key.getInfo().getName();
	}

	public boolean isEmpty() {
		return (items.size() == 0);
	}

	public int size() {
		return items.size();
	}

	public boolean addItem(Order source) {
		// A uid already present is rejected with false, and the existing wrapper is kept.
		if (!byName.containsKey(source.getUid())) {
			PendingRequest entry = new PendingRequest(source);
			byName.put(source.getUid(), entry);

			// Inserts before the first entry with a strictly larger index, so equal indices keep
			// arrival order; e.g. indices 1, 3, 5 plus a new 3 become 1, 3, new 3, 5.
			for (int i = 0; i < items.size(); i++) {
				PendingRequest elem = (PendingRequest) items.elementAt(i);
				if (elem.getSource().getIndex() > source.getIndex()) {
					items.insertElementAt(entry, i);
					return true;
				}
			}

			items.addElement(entry);
			return true;
		}
		return false;
	}

	public void removeItem(Order source) {
		PendingRequest entry = (PendingRequest) byName.get(source.getUid());

		if (entry != null) {
			byName.remove(source.getUid());
			items.removeElement(entry);
		}
	}

	public boolean hasItem(Order source) {
		return byName.containsKey(source.getUid());
	}

	public PendingRequest findItem(Order source) {
		return (PendingRequest) byName.get(source.getUid());
	}

	public boolean removeEntry(PendingRequest entry) {
		// Looks the entry up by its order's uid, but removes the given wrapper object itself from
		// items.
		if (byName.containsKey(entry.getSource().getUid())) {
			byName.remove(entry.getSource().getUid());
			items.removeElement(entry);
			return true;
		}
		return false;
	}

	public Enumeration elements() {
		return items.elements();
	}
}
