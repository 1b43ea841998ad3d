/*
 * Stores print orders grouped by product through an EntryIndex, and keeps CacheListener objects
 * that the index calls back after each change. Queries and mutations pass straight through to the
 * index, while countEntries and totalBytes walk every bucket to add up their values. The index
 * holds a reference back to this cache and must be built with this, so the notification path runs
 * index to cache to listeners.
 */
package app.model.index;

import java.util.Enumeration;
import java.util.Vector;

import print.service.api.Order;
import print.service.api.Product;

public class IndexedCache {

	private EntryIndex index;

	private Vector listeners;

	public IndexedCache() {
		index = new EntryIndex(this);
		listeners = new Vector();
	}

	public void addListener(CacheListener listener) {
		if (!listeners.contains(listener))
			listeners.addElement(listener);
	}

	public void removeListener(CacheListener listener) {
		listeners.removeElement(listener);
	}

	public void add(Order source) {
		index.add(source);
	}

	public void remove(Order source) {
		index.remove(source);
	}

	public boolean contains(Order source) {
		return index.contains(source);
	}

	public boolean containsKey(Product product) {
		return index.containsKey(product);
	}

	public boolean isEmpty() {
		return index.isEmpty();
	}

	public Enumeration buckets() {
		return index.elements();
	}

	public void clear() {
		index.clear();
	}

	public int countEntries() {
		int count = 0;

		for (Enumeration e = buckets(); e.hasMoreElements(); ) {
			KeyBucket bucket = (KeyBucket) e.nextElement();
			count += bucket.size();
		}

		return count;
	}

	public long totalBytes() {
		long size = 0;

		for (Enumeration e = buckets(); e.hasMoreElements(); ) {
			KeyBucket bucket = (KeyBucket) e.nextElement();

			for (Enumeration i = bucket.elements(); i.hasMoreElements(); ) {
				PendingRequest iter = (PendingRequest) i.nextElement();

				try {
					// An order whose byte size cannot be read counts as zero; e.g. entries of 100
					// bytes, a failing one and 50 bytes give a total of 150.
					size += iter.getSource().getByteSize();
				}
				catch (Exception ex) {
					// no size
				}
			}
		}

		return size;
	}

	protected void notifyListeners() {
		for (int i = 0; i < listeners.size(); i++) {
			CacheListener listener = null;

			// Only the read of element i is locked, so the list may change mid-loop; the bound
			// check skips an index that has shrunk away, and swallowing listener exceptions keeps
			// one failing listener from stopping the rest.
			synchronized (listeners) {
				if (i < listeners.size())
					listener = (CacheListener) listeners.elementAt(i);
			}

			if (listener != null) {
				try {
					listener.onCacheChanged(this);
				}
				// prevent exceptions of listener from affecting us
				catch (Throwable ex) {
				}
			}
		}
	}
}
