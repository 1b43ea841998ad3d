/*
 * Reads the build.number property from a classpath resource and returns it either as is or as a
 * version suffix. When the resource is missing or unreadable, the fallback is "0" or "".
 */
package app.util;

import java.io.InputStream;
import java.util.Properties;

public class BuildInfo {

	public static String getBuildNumber() {
		try {
			Properties p = new Properties();
			try (InputStream in = BuildInfo.class.getResourceAsStream("/build.number")) {
				p.load(in);
			}

			return p.getProperty("build.number", "0");
			
		} catch (Exception ex) {
			return "0";
		}
	}
	
	public static String getBuildSuffix() {
		try {
			Properties p = new Properties();
			try (InputStream in = BuildInfo.class.getResourceAsStream("/build.number")) {
				p.load(in);
			}

			// For example, 7 gives ".07" and 42 gives ".42". Zero or a non-numeric value gives "".
			int _n = 0;
			
			try {
				_n = Integer.parseInt(p.getProperty("build.number", "0"));
			} catch (Throwable t) {
			}
			
			if (_n == 0) {
				return "";
			}
			if (_n < 10) {
				return ".0" + _n;
			} else {
				return "." + _n;
			}
			
		} catch (Exception ex) {
			return "";
		}
	}
	
}
