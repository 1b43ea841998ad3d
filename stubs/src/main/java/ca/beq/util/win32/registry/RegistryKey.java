// Stand-in for jRegistryKey's ca.beq.util.win32.registry.RegistryKey (a Windows-only native
// library, not served on Maven Central). There is no Windows registry here: keys and values are
// kept in memory for the life of the process, and start out empty.
package ca.beq.util.win32.registry;

import java.util.Hashtable;

public class RegistryKey {

    /** Full key path to a Hashtable of value name to RegistryValue. */
    private static final Hashtable keys = new Hashtable();
    private static boolean initialized = false;

    private final Hashtable values;

    public static synchronized void initialize() {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public RegistryKey(RootKey root, String path) {
        String key = (root + "\\" + path).toLowerCase();
        synchronized (keys) {
            Hashtable found = (Hashtable) keys.get(key);
            if (found == null) {
                found = new Hashtable();
                keys.put(key, found);
            }
            values = found;
        }
    }

    public RegistryValue getValue(String name) {
        RegistryValue value = (RegistryValue) values.get(name.toLowerCase());
        if (value == null) {
            throw new IllegalArgumentException("no registry value " + name);
        }
        return value;
    }

    public void setValue(RegistryValue value) {
        values.put(value.getName().toLowerCase(), value);
    }

    public void deleteValue(String name) {
        if (values.remove(name.toLowerCase()) == null) {
            throw new IllegalArgumentException("no registry value " + name);
        }
    }
}
