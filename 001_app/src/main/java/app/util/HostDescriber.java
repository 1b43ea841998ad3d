/*
 * Builds a short host label from the OS type that OsDetector reports: on Windows the computer name
 * read from the registry, otherwise a fixed label for Linux or Mac, and "Unknown" for any other
 * type.
 */
package app.util;

import ca.beq.util.win32.registry.RegistryKey;
import ca.beq.util.win32.registry.RootKey;

/**
 * Class for getting a simple string describing the host environment.
 */
public class HostDescriber
{
    public static String getHostDescription()
    {
	String str = "Unknown";
	switch (OsDetector.getInstance().getOsType())
	{
        case OsDetector.OS_WINDOWS:
            // This label stays as the result if the registry lookup throws, since the catch below
            // ignores every Throwable.
            str = "PC (Windows)";
            try
            {
                RegistryKey.initialize();
                RegistryKey computerName = new RegistryKey
		    (RootKey.HKEY_LOCAL_MACHINE,
		     "SYSTEM\\CurrentControlSet\\Control"
		     + "\\ComputerName\\ComputerName");
                if (computerName != null)
	        {
                    str = computerName.getValue("ComputerName")
		        .getStringValue();
		}
            }
            catch (Throwable e)
	    {
	    }
            break;

        case OsDetector.OS_LINUX:
            str = "PC (Linux)";
            break;

        case OsDetector.OS_MAC:
            str = "Mac";
            break;

       	}
	return str;    
    }
}
