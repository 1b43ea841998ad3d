/*
 * Callback that IndexedCache sends to each registered listener after its index is modified.
 */
package app.model.index;

public interface CacheListener {

	public void onCacheChanged(IndexedCache source);
}
