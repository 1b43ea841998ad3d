/*
 * Finds the user's pictures and music folders. On Windows both methods read the per-user Explorer
 * Shell Folders registry key; on other systems, or when any registry step fails, both return the
 * user.home system property.
 */
package app.platform;

import ca.beq.util.win32.registry.RegistryKey;
import ca.beq.util.win32.registry.RootKey;

import app.util.OsDetector;

public class UserFolders {


	public static String getPicturesDirectory() {
		if (OsDetector.getInstance().getOsType() == OsDetector.OS_WINDOWS) {
			// Use the Registry findings.
			try {
				RegistryKey.initialize();
				// initialize can leave the registry unavailable without throwing, so this check
				// sends that case down the fallback path.
				if (!RegistryKey.isInitialized()) throw new Exception("Windows Registry failure");
				RegistryKey regkey = new RegistryKey(RootKey.HKEY_CURRENT_USER,
			                                         "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders");
				return regkey.getValue("My Pictures").getData().toString();
			} catch (Throwable t) {
				return System.getProperty("user.home");
			}
		} else {
			// User.home
			return System.getProperty("user.home");
		}
	}


	public static String getMusicDirectory() {
		if (OsDetector.getInstance().getOsType() == OsDetector.OS_WINDOWS) {
			// Use the Registry findings.
			try {
				RegistryKey.initialize();
				if (!RegistryKey.isInitialized()) throw new Exception("Windows Registry failure");
				RegistryKey regkey = new RegistryKey(RootKey.HKEY_CURRENT_USER,
			                                         "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders");
				return regkey.getValue("My Music").getData().toString();
			} catch (Throwable t) {
				return System.getProperty("user.home");
			}
		} else {
			// User.home
			return System.getProperty("user.home");
		}
	}


}
