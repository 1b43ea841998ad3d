package app.store;

/**
 * Typed access to the string values of a record. Numbers are stored in decimal and flags as
 * "true"/"false". A reader returns the given default when the value is absent or unreadable.
 */
public class RecordFields {

	private RecordFields() {
	}

	public static String getString(DataStore store, Element2 record, String key, String def) {
		String value = store.getAttribute(record, key);
		return value != null ? value : def;
	}

	public static int getInt(DataStore store, Element2 record, String key, int def) {
		try {
			return Integer.parseInt(store.getAttribute(record, key).trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static long getLong(DataStore store, Element2 record, String key, long def) {
		try {
			return Long.parseLong(store.getAttribute(record, key).trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static boolean getBoolean(DataStore store, Element2 record, String key, boolean def) {
		String value = store.getAttribute(record, key);
		if ("true".equals(value)) {
			return true;
		}
		if ("false".equals(value)) {
			return false;
		}
		return def;
	}

	public static void setInt(DataStore store, Element2 record, String key, int value) {
		store.setAttribute(record, key, Integer.toString(value));
	}

	public static void setLong(DataStore store, Element2 record, String key, long value) {
		store.setAttribute(record, key, Long.toString(value));
	}

	public static void setBoolean(DataStore store, Element2 record, String key, boolean value) {
		store.setAttribute(record, key, value ? "true" : "false");
	}
}
