/*
 * Reads typed values from a Properties object, falling back to the caller's default when the key
 * is absent; the numeric readers also fall back when the text does not parse.
 */
package app.util;

import java.util.Properties;

public class PropertyReader
{
    public static int getInt(Properties props, String key, int defaultValue)
    {
        try
        {
            String propValue = props.getProperty(key);
            if (propValue == null)
	    {
                return defaultValue;
	    }
            else
            {
                return Integer.parseInt(propValue);
            }
        }
        catch (Exception e)
        {
            // A value such as "12a", or one beyond the int range, makes parseInt throw, so the
            // default is returned.
            return defaultValue;
        }
    }

    public static long getLong(Properties props, String key, long defaultValue)
    {
        try
        {
            String propValue = props.getProperty(key);
            if (propValue == null)
	    {
                return defaultValue;
	    }
            else
            {
                return Long.parseLong(propValue);
            }
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public static boolean getBoolean(Properties props,
				     String key, 
				     boolean defaultValue)
    {
        String propValue = props.getProperty(key);
        if (propValue == null)
	{
            return defaultValue;
	}
        else
	{
            // Only the exact lowercase text "true" yields true; "TRUE" or "yes" give false, not
            // the default.
            return "true".equals(propValue);
	}
    }
}
