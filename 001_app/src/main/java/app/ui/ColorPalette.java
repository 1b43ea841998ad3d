/*
 * Shared color lookup: one lazily created instance loads a properties resource, and getColor turns
 * an eight-hex-digit value into an ARGB Color cached per key. loadProperties must run before any
 * key can be found, and unlisted or malformed-length values return white, which is not cached.
 */
package app.ui;

import java.awt.Color;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

public class ColorPalette
{
	private static ColorPalette instance;
	private String hexDigits = "0123456789ABCDEF";
	private Hashtable colorCache = new Hashtable();
	private Properties properties = new Properties();

	public static synchronized ColorPalette getInstance()
	{
		if (instance == null) instance = new ColorPalette();
		return instance;
	}

	private ColorPalette()
	{
	}

	public void loadProperties(String p)
	{
		try
		{
			InputStream in = getClass().getResourceAsStream(p);
			properties.load(in);
			in.close();
		}
		catch (Exception e)
		{
			System.err.println("Could not load color properties from " + p + ": " + e);
		}
	}

	public Color getColor(String str)
	{
		Color result = (Color) colorCache.get(str);
		if (result != null) return result;
		String def = properties.getProperty(str, "").toUpperCase();
		if (def.length() == 8)
		{
			int c = 0;
			// Each digit pair forms one byte, shifted into place from the top: 80FF0000 gives
			// 0x80FF0000, which Color reads as alpha 128 and red 255.
			for (int i = 0; i < 4; i++) c += (hexDigits.indexOf(def.charAt(i * 2)) << 4) + hexDigits.indexOf(def.charAt(i * 2 + 1)) << 8 * (3 - i);
			result = new Color(c, true);
			colorCache.put(str, result);
			return result;
		}
		return Color.white;
	}
}
