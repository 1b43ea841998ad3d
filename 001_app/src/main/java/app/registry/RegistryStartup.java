/*
 * Adds or removes a per-user Windows autostart entry for the application by editing the current
 * user's Run key through the ca.beq registry library. Both methods do nothing unless OsDetector
 * reports Windows, and both swallow every failure, so callers get no sign of success.
 */
package app.registry;

import ca.beq.util.win32.registry.RegistryKey;
import ca.beq.util.win32.registry.RegistryValue;
import ca.beq.util.win32.registry.RootKey;

import app.util.OsDetector;

public class RegistryStartup
{

    public void removeAutostart(String name, String vendor)
    {
        if(OsDetector.getInstance().getOsType() == OsDetector.OS_WINDOWS)
        {
            try {
                
                // The library must be initialized before any RegistryKey is used. If it stays
                // uninitialized, the thrown exception is caught below and the method ends
                // silently.
                RegistryKey.initialize();
                if(!RegistryKey.isInitialized()) {
                    throw new Exception("Windows Registry failure");
                }                 
                RegistryKey regkey = new RegistryKey(RootKey.HKEY_CURRENT_USER, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run");
                try {
                    // Deleting a value that is not there throws, and that is ignored here.
                    regkey.deleteValue(name);
                }
                catch(Exception e) {
                }
            }
            catch(Throwable t) {
            }
        }
    }

    public void addAutostart(String name, String vendor)
    {
        if(OsDetector.getInstance().getOsType() == OsDetector.OS_WINDOWS)
        {
            try {
                
                RegistryKey.initialize();
                if(!RegistryKey.isInitialized()) {
                    throw new Exception("Windows Registry failure");
                }                 
                
                // The install path is read from a machine-wide key built from vendor V and name N
                // as SOFTWARE\V\N. If reading it fails, the catch ends the method before anything
                // is written.
                String vid = "SOFTWARE\\"+vendor+"\\"+name;
                RegistryKey regkey = new RegistryKey(RootKey.HKEY_LOCAL_MACHINE, vid);
                String exeFile = regkey.getValue("exepath").getStringValue();
                // Example: exepath C:\App\app.exe gives ""C:\App\app.exe" --l4j-no-splash -agent".
                String runCmd = "\"" + exeFile + "\" --l4j-no-splash -agent";
                
                // Actual saving of values is here
                regkey = new RegistryKey(RootKey.HKEY_CURRENT_USER, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run");
                // The value is stored under name, so removeAutostart with the same name deletes
                // it, and calling this again replaces the command.
                regkey.setValue(new RegistryValue(name, runCmd));                
            }
            catch(Throwable t) {
            }
        }
    }
}
