/*
 * Gets and sets string, int and boolean values by key; each getter takes a second argument of the
 * same type.
 */
package print.service.api;

public interface SettingsStore {
	String getString(String name, String value);

	void setString(String key, String value);

	int getInt(String name, int kWidth);

	void setInt(String key, int value);

	boolean getBoolean(String event, boolean fixedSize);

	void setBoolean(String key, boolean value);
}
