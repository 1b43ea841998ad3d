package app.desktop;

import java.util.prefs.Preferences;

/**
 * Reads product information from the version properties.
 */
public class ProductInfo {

    private static Preferences preferences=null;

    public static String getProduct() {
        return VersionProperties.getInstance().getProperty("product","unknown");
    }

    public static String getVendor() {
        return VersionProperties.getInstance().getProperty("vendor","unknown");
    }


    public static synchronized Preferences getPreferences() {
        if (preferences==null) {
            preferences=Preferences.userRoot().node(getVendor()).node(getProduct());
        }
        return preferences;
    }

    /**
     * Returns the version from the version properties.
     *
     * @return "unknown" if no version is set, otherwise the version.
     */
    public static String getVersion() {
        return VersionProperties.getInstance().getProperty("version","unknown");
    }

    /**
    * Returns the version suffix, empty if none is set.
    */
    public static String getVersionSuffix() {
        return VersionProperties.getInstance().getProperty("version.suffix","");
    }
}
