// Stand-in for jRegistryKey's ca.beq.util.win32.registry.RootKey (a Windows-only native library,
// not served on Maven Central): the registry hives the program names.
package ca.beq.util.win32.registry;

public class RootKey {

    public static final RootKey HKEY_CURRENT_USER = new RootKey("HKEY_CURRENT_USER");
    public static final RootKey HKEY_LOCAL_MACHINE = new RootKey("HKEY_LOCAL_MACHINE");

    private final String name;

    private RootKey(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
