package app.crypto;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts UTF-8 strings with an RSA public key. The key's bytes are its X.509 encoding.
 */
public class RsaEncryptor implements Encryptor {

  private PublicKey key;

  public RsaEncryptor (PublicKey key) {
    this.key = key;
  }

  /**
   * Bytes that are no X.509 RSA key leave the encryptor without a key, so encrypt throws.
   */
  public RsaEncryptor (byte [] encoded) {
    try {
      key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }
    catch (Exception ex) {
    }
  }

  public byte [] getKeyBytes () {
    return key.getEncoded();
  }

  public byte [] encrypt (String text) throws Exception {
    Cipher cipher = Cipher.getInstance("RSA");
    cipher.init(Cipher.ENCRYPT_MODE, key);
    return cipher.doFinal(text.getBytes("UTF-8"));
  }
}
