package app.settings;

import java.util.prefs.BackingStoreException;

import app.util.AppConfig;

/**
 * The program's stored settings as a whole.
 */
public class Settings {

	private static Settings instance;

	public static synchronized Settings getInstance() {
		if (instance == null) {
			instance = new Settings();
		}
		return instance;
	}

	/**
	 * Writes the settings out now instead of whenever the system gets to it.
	 */
	public void save() {
		try {
			AppConfig.getInstance().getPreferences().flush();
		} catch (BackingStoreException e) {
		}
	}
}
