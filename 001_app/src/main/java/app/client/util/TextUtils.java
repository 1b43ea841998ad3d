package app.client.util;

/**
 * Text helpers for form input.
 */
public class TextUtils {

	/**
	 * The text without blanks around it.
	 */
	public static String normalize(String text) {
		return text.trim();
	}
}
