// Stand-in for jRegistryKey's ca.beq.util.win32.registry.RegistryValue (a Windows-only native
// library, not served on Maven Central): a named string value.
package ca.beq.util.win32.registry;

public class RegistryValue {

    private final String name;
    private final String data;

    public RegistryValue(String name, String data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }

    public String getStringValue() {
        return data;
    }
}
