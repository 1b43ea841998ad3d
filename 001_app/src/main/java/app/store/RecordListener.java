package app.store;

/**
 * Hears the changes of one DataStore. Calls come synchronously from the thread that made the
 * change, after the store holds the new state, and outside the store's lock. Only records that
 * hang below the store's root are reported.
 */
public interface RecordListener {

	/**
	 * The value under key of record really changed (or was removed).
	 */
	public void onRecordValue(Element2 record, String key);

	/**
	 * The record left the tree: taken out of its parent by DataStore.removeRecord, or moved by
	 * DataStore.appendChild under a parent outside the tree.
	 */
	public void onRecordDeleted(Element2 record);

	/**
	 * child was appended under parent. Most owners learn of new records only this way.
	 */
	public void onRecordMoved(Element2 parent, Element2 child);
}
