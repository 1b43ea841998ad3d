package app.util;

/**
 * This class figures out what operating system we are running on
 * using system properties.  Since it is a singleton, you can
 * do OsDetector.getInstance().getOsType().
 */
public class OsDetector
{
    /** Singleton instance. */
    private static OsDetector instance;

    /** Constant for Windows. */
    public static final int OS_WINDOWS = 0x01;

    /** Constant for Linux. */
    public static final int OS_LINUX = 0x02;

    /** Constant for MAC OSX. */
    public static final int OS_MAC = 0x03;

    /** Type of OS. */
    private int osType = 0;

    /**
     * Returns the singleton instance.
     *
     * @return OsDetector instance.
     */
    public static synchronized OsDetector getInstance()
    {
        if (instance == null)
        {
            instance = new OsDetector();
        }

        return instance;
    }

    /**
     * Constructor.
     */
    private OsDetector()
    {
        if (System.getProperty("mrj.version") != null)
        {
            osType = OS_MAC;
        }
        else if (System.getProperty("os.name").toUpperCase()
            .startsWith("WIN"))
        {
            osType = OS_WINDOWS;
        }
        else
        {
            osType = OS_LINUX;
        }
    }

    /**
     * Get the OS type as a predefined constant in this class.
     *
     * @return OS type as a constant.
     */
    public int getOsType()
    {
        return osType;
    }

    /**
     * Get the name of the OS as a string from the system property.
     *
     * @return OS name as a string.
     */
    public String getOsName()
    {
        return System.getProperty("os.name");
    }
}
