/*
 * Cuts a key string into three parts at fixed offsets chosen by its length.
 */
package app.desktop;

import app.core.util.crypto.KeyDerivation;

public class KeyParser {


    /**
     * Splits a key into three parts; returns null for an unsupported length.
     */
    public static String[] split(String key) {
        int length=key.length();
        // For a 20-character key, the two 10-character halves become parts 1 and 2, and part 0 is
        // derived from them.
        if (length==20) {
            String[] split=new String[3];
            split[1]=key.substring(0,10);
            split[2]=key.substring(10,20);
            split[0]=KeyDerivation.derive(split[1],split[2]);
            return split;
        } else if (length==48) {
            String[] split=new String[3];
            split[0]=key.substring(0,24);
            split[1]=key.substring(24,36);
            split[2]=key.substring(36,48);
            return split;
        } else if (length==52) {
            String[] split=new String[3];
            split[0]=key.substring(0,32);
            split[1]=key.substring(32,42);
            split[2]=key.substring(42,52);
            return split;
        } else {
            return null;
        }
    }
}
