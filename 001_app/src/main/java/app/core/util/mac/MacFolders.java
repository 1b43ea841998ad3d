package app.core.util.mac;

import java.io.File;

/**
 * The user's Pictures and Music folders on a Mac.
 */
public class MacFolders {

	public static String getPicturesDirectory() {
		return new File(System.getProperty("user.home"), "Pictures").getPath();
	}

	public static String getMusicDirectory() {
		return new File(System.getProperty("user.home"), "Music").getPath();
	}

}
