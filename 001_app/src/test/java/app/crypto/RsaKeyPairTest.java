package app.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The key demo's round trip: keys rebuilt from their encoded bytes still pair up.
 */
public class RsaKeyPairTest {

    private static final String TEXT = "Ah ben \u00e7a alors !!!";

    @Test
    public void rebuiltKeysRoundTrip() throws Exception {
        RsaKeyPair pair = new RsaKeyPair();
        RsaEncryptor enc = new RsaEncryptor(pair.getEncryptor().getKeyBytes());
        RsaDecryptor dec = new RsaDecryptor(pair.getDecryptor().getKeyBytes());

        assertEquals(TEXT, dec.decrypt(enc.encrypt(TEXT)));
        assertEquals(TEXT, pair.getDecryptor().decrypt(((Encryptor) pair.getEncryptor()).encrypt(TEXT)));
    }
}
