/*
 * Extends Properties with typed getters. Each returns the caller's default when the key is absent
 * or, for the numeric getters, when the value does not parse.
 */
package app.util;

import java.util.Properties;

public class TypedProperties extends Properties {

	public boolean getBoolean(String name, boolean def) {
		String s = getProperty(name);
		
		if (s == null) return def;
		
		// This is an exact, case-sensitive match: "TRUE" or "yes" gives false, not the default.
		return "true".equals(s);
	}
	
	public int getInt(String name, int def) {
		String s = getProperty(name);
		
		if (s == null) return def;
		
		try {
			return Integer.parseInt(s);
		} catch (Exception ex) {
			return def;
		}
	}

	public float getFloat(String name, float def) {
		String s = getProperty(name);
		
		if (s == null) return def;
		
		try {
			return Float.parseFloat(s);
		} catch (Exception ex) {
			return def;
		}
	}
	
	public String getString(String name, String def) {
		return getProperty(name, def);
	}
	
}
