/*
 * Groups orders into KeyBucket objects keyed by the name of each order's owning Product. A
 * Hashtable from name to bucket gives direct lookup, and a Vector keeps buckets in creation order
 * for enumeration. IndexedCache creates this index and forwards its calls here. Each add, each
 * remove of an order whose product has a bucket, and each clear ends by calling the owner's
 * notifyListeners, so listeners run on the caller's thread. Buckets are created on first add and
 * dropped once their last order is removed.
 */
package app.model.index;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import print.service.api.Order;
import print.service.api.Product;

public class EntryIndex {

	private IndexedCache owner;

	private Vector buckets;

	private Hashtable byKey;

	public EntryIndex(IndexedCache owner) {
		this.owner = owner;
		buckets = new Vector();
		byKey = new Hashtable();
	}

	public void add(Order source) {
		KeyBucket bucket = getBucket(source.getOwner());
		bucket.addItem(source);

		// Listeners are notified even when addItem rejected the order as a duplicate uid.
		owner.notifyListeners();
	}

	public void remove(Order source) {
		Product product = source.getOwner();
		KeyBucket bucket = (KeyBucket) byKey.get(product.getName());

		if (bucket != null) {
			bucket.removeItem(source);

			// Dropping the emptied bucket from both collections keeps byKey and buckets in step,
			// so isEmpty() turns true once the last order is gone.
			if (bucket.isEmpty()) {
				byKey.remove(product.getName());
				buckets.removeElement(bucket);
			}

			owner.notifyListeners();
		}
	}

	public void clear() {
		byKey.clear();
		buckets.clear();
		owner.notifyListeners();
	}

	public boolean containsKey(Product product) {
		return byKey.containsKey(product.getName());
	}

	public boolean contains(Order source) {
		KeyBucket bucket = (KeyBucket) byKey.get(source.getOwner().getName());

		if (bucket == null)
			return false;

		return bucket.hasItem(source);
	}

	public PendingRequest find(Order source) {
		KeyBucket bucket = (KeyBucket) byKey.get(source.getOwner().getName());

		if (bucket == null)
			return null;

		return bucket.findItem(source);
	}

	private KeyBucket getBucket(Product key) {
		KeyBucket bucket = (KeyBucket) byKey.get(key.getName());

		if (bucket == null) {
			bucket = new KeyBucket(key);
			byKey.put(key.getName(), bucket);
			buckets.addElement(bucket);
		}
		return bucket;
	}

	public Enumeration elements() {
		return buckets.elements();
	}

	public boolean isEmpty() {
		return buckets.isEmpty();
	}
}
