/*
 * Checks the shape of an address. The text is split at the first '@' and both sides must be
 * non-empty. Every character must come from a fixed allowed set. The domain needs a '.' with text
 * on both sides of its first occurrence.
 */
package app.util;

public class EmailValidator {

	/**
	 * The set contains no '@', so a second '@' anywhere fails the character checks.
	 */
	private static final String allowed = "&'*+-./0123456789=?ABCDEFGHIJKLMNOPQRSTUVWXYZ^_abcdefghijklmnopqrstuvwxyz{}~";
		
	public static boolean isValidEmail(String email) {
		try {
 			int n = email.indexOf("@");
			
			if (n < 0) return false;
			
			String first = email.substring(0, n);
			String second = email.substring(n + 1, email.length());
			
			if (first.length() == 0) return false;
			if (second.length() == 0) return false;
			
			for (int i = 0; i < first.length(); i++) {
				char c = first.charAt(i);
				int p = allowed.indexOf(c);
				
				if (p < 0) return false;
			}
			
			for (int i = 0; i < second.length(); i++) {
				char c = second.charAt(i);
				int p = allowed.indexOf(c);
				
				if (p < 0) return false;
			}
			
			int p = second.indexOf(".");
			
			if (p < 0) return false;
			
			first = second.substring(0, p);
			second = second.substring(p + 1, second.length());
				
			if (first.length() == 0) return false;
			if (second.length() == 0) return false;
				
			return true;
				
		} catch (Throwable t) {
			// A null address throws inside the try and ends here as false.
			return false;
		}		
	}
	
}
