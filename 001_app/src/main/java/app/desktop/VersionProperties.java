package app.desktop;

import java.io.InputStream;
import java.util.Properties;

/**
 * Version information loaded from the bundled version.properties resource.
 * 
 */
public class VersionProperties extends Properties {

	private static VersionProperties instance;

	/**
	 * Get a singleton instance
	 */
	public synchronized static VersionProperties getInstance() {
		if (instance == null) {
			instance = new VersionProperties();
		}
		return instance;
	}

	/**
	 * Create properties and load default version
	 */
	public VersionProperties() {
		try {
			InputStream propertyStr = this.getClass().getResourceAsStream(
					"/version.properties");
			load(propertyStr);
			propertyStr.close();
		} catch (Exception ex) {
			// ignore: no version information available
		}
	}
}
