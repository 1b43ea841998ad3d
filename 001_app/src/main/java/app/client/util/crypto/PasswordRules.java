package app.client.util.crypto;

import java.util.Vector;

/**
 * What a password may hold: printable ASCII characters other than the space.
 */
public class PasswordRules {

	/**
	 * @return a Vector of each character of the password that is not allowed, once, as a String;
	 *         empty when the password is fine
	 */
	public static Vector check(char[] password) {
		Vector refused = new Vector();
		for (int i = 0; i < password.length; i++) {
			char c = password[i];
			String s = String.valueOf(c);
			if ((c <= ' ' || c > '~') && !refused.contains(s)) {
				refused.addElement(s);
			}
		}
		return refused;
	}
}
