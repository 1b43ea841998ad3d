/*
 * Holds process-wide application settings through a lazily created shared instance. configure must
 * be called first with a vendor and an app name: it picks a data directory for the current OS,
 * creates it, and opens a Preferences node nested under the vendor and then the app name. Until
 * configure runs, the data directory is the user's home folder, and the name, vendor and
 * preferences are null. getRuntimeProperties reads runtime.properties from whatever the data
 * directory is at its first call, then keeps returning that cached result.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.prefs.Preferences;

import app.core.util.mac.MacFolders;
import app.platform.UserFolders;

public class AppConfig {

	private static AppConfig instance = null;

	private String vendor = null;
	private String appName = null;

	/**
	 * Default home folder, used until configure replaces it.
	 */
	private File dataDirectory = new File(System.getProperty("user.home"));

	private Preferences preferences = null;

	private TypedProperties runtimeProperties = null;

	public static synchronized AppConfig getInstance() {
		// The synchronized method stops two threads from each creating their own instance.
		if (instance == null) instance = new AppConfig();

		return instance;
	}

	public void configure(String vendor, String appName) {
		this.vendor = vendor;
		this.appName = appName;

		// For app name "Foo": Linux gives ~/.foo, Mac gives ~/Library/Foo, and any other OS gives
		// ~/Application Data/<vendor>/Foo. A null appName throws NullPointerException here.
		switch (OsDetector.getInstance().getOsType()) {
			case OsDetector.OS_LINUX:
				dataDirectory = new File(System.getProperty("user.home"));
				dataDirectory = new File(dataDirectory, "." + this.appName.toLowerCase());

				break;

			case OsDetector.OS_MAC:
				dataDirectory = new File(System.getProperty("user.home"));
				dataDirectory = new File(dataDirectory, "Library");
				dataDirectory = new File(dataDirectory, this.appName);

				break;

			default:
				dataDirectory = new File(System.getProperty("user.home"));
				dataDirectory = new File(dataDirectory, "Application Data");
				dataDirectory = new File(dataDirectory, this.vendor);
				dataDirectory = new File(dataDirectory, this.appName);
		}

		// The boolean from mkdirs is ignored, so a directory that could not be created only shows
		// up when files are later written into it.
		dataDirectory.mkdirs();

		preferences = Preferences.userRoot().node(vendor).node(appName);
	}

	/**
	 * Unrelated to dataDirectory: this is the Pictures folder on Windows and Mac, and the home
	 * folder elsewhere.
	 */
	public String getDataRoot() {
		switch (OsDetector.getInstance().getOsType()) {
			case OsDetector.OS_WINDOWS:

				return UserFolders.getPicturesDirectory();

			case OsDetector.OS_MAC:

				return MacFolders.getPicturesDirectory();

			default:

				return System.getProperty("user.home");
		}
	}

	/**
	 * Returns the Music folder on Windows and Mac and the home folder elsewhere.
	 */
	public String getConfigRoot() {
		switch (OsDetector.getInstance().getOsType()) {
			case OsDetector.OS_WINDOWS:

				return UserFolders.getMusicDirectory();

			case OsDetector.OS_MAC:

				return MacFolders.getMusicDirectory();

			default:

				return System.getProperty("user.home");
		}
	}

	public String getAppName() {
		return this.appName;
	}

	public String getVendor() {
		return this.vendor;
	}

	public File getDataDirectory() {
		return this.dataDirectory;
	}

	public Preferences getPreferences() {
		return this.preferences;
	}

	/**
	 * The file is loaded at most once. A missing file leaves the set empty, and a read error is
	 * swallowed, keeping whatever was loaded before the error.
	 */
	public synchronized TypedProperties getRuntimeProperties() {
		if (this.runtimeProperties == null) {
			this.runtimeProperties = new TypedProperties();

			File file = new File(getDataDirectory(), "runtime.properties");

			if (file.exists()) {
				try (FileInputStream fis = new FileInputStream(file)) {
					this.runtimeProperties.load(fis);
				} catch (IOException ex) {
					// ignored
				}
			}
		}

		return this.runtimeProperties;
	}

}
