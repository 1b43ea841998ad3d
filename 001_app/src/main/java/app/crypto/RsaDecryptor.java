package app.crypto;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Decrypts what RsaEncryptor made with the matching public key. The key's bytes are its PKCS#8
 * encoding.
 */
public class RsaDecryptor {

  private PrivateKey key;

  public RsaDecryptor (PrivateKey key) {
    this.key = key;
  }

  /**
   * Bytes that are no PKCS#8 RSA key leave the decryptor without a key, so decrypt throws.
   */
  public RsaDecryptor (byte [] encoded) {
    try {
      key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
    }
    catch (Exception ex) {
    }
  }

  public byte [] getKeyBytes () {
    return key.getEncoded();
  }

  public String decrypt (byte [] data) throws Exception {
    Cipher cipher = Cipher.getInstance("RSA");
    cipher.init(Cipher.DECRYPT_MODE, key);
    return new String(cipher.doFinal(data), "UTF-8");
  }
}
