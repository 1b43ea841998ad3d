package app.client.util;

/**
 * Turns a photo or album title into a name that every file system accepts.
 */
public class FileNames {

	/**
	 * Replaces the characters that Windows, Mac OS or Linux refuse in a file name, and control
	 * characters, by '_'; trims spaces and dots at the ends. An empty result becomes "_".
	 */
	public static String sanitize(String name) {
		if (name == null)
			name = "";
		StringBuffer buf = new StringBuffer(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c < 32 || c == 127 || "\\/:*?\"<>|".indexOf(c) >= 0)
				buf.append('_');
			else
				buf.append(c);
		}
		String result = buf.toString().trim();
		while (result.endsWith("."))
			result = result.substring(0, result.length() - 1).trim();
		if (result.length() == 0)
			return "_";
		return result;
	}
}
