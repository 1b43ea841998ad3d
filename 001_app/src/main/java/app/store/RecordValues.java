package app.store;

import java.util.Vector;

/**
 * A batch of values for DataStore.updateRecord, which applies all of them before any listener
 * is told. Numbers and flags are kept as strings, the same way RecordFields writes them.
 */
public class RecordValues {

	Vector keys = new Vector();
	Vector values = new Vector();

	/**
	 * A null value removes the key. A key put twice keeps the last value.
	 */
	public void put(String key, String value) {
		int i = keys.indexOf(key);
		if (i >= 0) {
			keys.removeElementAt(i);
			values.removeElementAt(i);
		}
		keys.addElement(key);
		values.addElement(value);
	}

	public void put(String key, int value) {
		put(key, Integer.toString(value));
	}

	public void put(String key, long value) {
		put(key, Long.toString(value));
	}

	public void put(String key, boolean value) {
		put(key, value ? "true" : "false");
	}
}
