/*
 * Builds a key string for a cached item from six parts joined by colons: key type, node id,
 * session, item id, server key in hex, and timeout in seconds. encodeKey encrypts that string and
 * verifyKey checks a signature against it. The signer and the checker therefore get the same
 * string only when every field is equal.
 */
package app.album;

import app.crypto.Encryptor;
import app.crypto.Verifier;
import app.util.FastHexCodec;

public class CacheKeys {
    public static byte[] encodeKey(String keyType, String nodeId, String session, String itemId, byte[] serverKey, int timeoutSeconds,
            Encryptor encryptor) {
        try {
            // Any exception from building or encrypting yields null instead of propagating.
            return encryptor.encrypt(buildKey(keyType, nodeId, session, itemId, serverKey, timeoutSeconds));
        } catch (Exception ex) {
            return null;
        }
    }

    public static boolean verifyKey(String keyType, String nodeId, String session, String itemId, byte[] serverKey, int timeoutSeconds,
            Verifier verifier, byte[] signature) {
        return verifier.verify(buildKey(keyType, nodeId, session, itemId, serverKey, timeoutSeconds), signature);
    }

    public static String buildKey(String keyType, String nodeId, String session, String itemId, byte[] serverKey, int timeoutSeconds) {
        return new StringBuffer().append(keyType).append(":").append(nodeId).append(":").append(session).append(":").append(itemId)
                .append(":").append(FastHexCodec.bytesToHex(serverKey)).append(":").append(timeoutSeconds).toString();
    }
}
