package print.service.api;

/**
 * Reads and writes String, int and boolean values by name; each getter takes a second value of the
 * same type.
 */
public interface SettingsStore {
	String getString(String name, String value);

	void putString(String url, String label);

	int getInt(String name, int kWidth);

	void putInt(String application, int value);

	boolean getBoolean(String event, boolean fixedSize);

	void putBoolean(String label, boolean state);
}
