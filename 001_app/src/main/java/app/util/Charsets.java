package app.util;

/**
 * The character set constants
 * 
 */
public class Charsets
{

    /**
     * UTF-16BE characterset name
     */
    public static final String UTF_16BE = "UTF-16BE";
    /**
     * ASCII characterset name
     */
    public static final String ASCII = "ASCII";
    /**
     * UTF-8 characterset name
     */
    public static final String UTF_8 = "UTF-8";
    
}
