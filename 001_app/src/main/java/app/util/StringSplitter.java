/*
 * Splits a string on one character into a Vector and drops empty fields. For example, "a,,b,"
 * gives [a, b] and "" gives an empty vector.
 */
package app.util;

import java.util.Vector;

public class StringSplitter {

	public static final Vector split(String s, char separator) {
		Vector v = new Vector();

		while (s.length() > 0) {
			int n = s.indexOf(separator);
			
			if (n < 0) {				
				// Only one element
				
				v.addElement(s);

				return v;
			}
			// Leading and repeated separators are skipped one at a time without adding an element.
			if (n == 0) {
				// Empty field
				
				s = s.substring(1);
				
				continue;
			}
			
			v.addElement(s.substring(0, n));
			
			s = s.substring(n + 1);
		}
		
		return v;
	}
	
}
