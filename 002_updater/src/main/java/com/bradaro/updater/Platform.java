/*
 * Detects the host operating system once and keeps it in a lazily created singleton, as one of
 * three constants.
 */
package com.bradaro.updater;

public class Platform
    {
    private static Platform instance = null;

    public static final int WINDOWS = 1;
    public static final int LINUX = 2;
    public static final int MACINTOSH = 3;

    private int platform = 0;

    public static synchronized Platform getInstance()
        {
        if (instance == null) instance = new Platform();
        return instance;
        }

    private Platform()
        {
        // mrj.version is checked before os.name, and any system whose name does not start with
        // WIN, in any case, counts as LINUX.
        if (System.getProperty("mrj.version") != null) this.platform = MACINTOSH;
        else if (System.getProperty("os.name").toUpperCase().startsWith("WIN")) this.platform = WINDOWS;
        else this.platform = LINUX;
        }

    public int getPlatform()
        {
        return platform;
        }

    public String getOSName()
        {
        return System.getProperty("os.name");
        }

    }
