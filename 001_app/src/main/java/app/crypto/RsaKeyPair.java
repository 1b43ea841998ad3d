/*
 * Generates a fresh 2048-bit RSA key pair, wrapping the public half in an RsaEncryptor and the
 * private half in an RsaDecryptor. main round-trips a sample string through an encryptor and a
 * decryptor rebuilt from the exported key bytes.
 */
package app.crypto;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import app.log.AppLogger;
import app.util.FastHexCodec;

public class RsaKeyPair {

  private RsaEncryptor encryptor;
  private RsaDecryptor decryptor;

  public RsaKeyPair () {
    // Any failure during generation is swallowed, and both getters then return null.
    try {
      KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
      SecureRandom srand = new SecureRandom();
      kpg.initialize(2048,srand);
      KeyPair kp = kpg.generateKeyPair();
      PrivateKey pr = kp.getPrivate();
      PublicKey pu = kp.getPublic();
      encryptor = new RsaEncryptor(pu);
      decryptor = new RsaDecryptor(pr);
    }
    catch (Exception ex) {
    }
  }

  public RsaEncryptor getEncryptor() {
    return encryptor;
  }

  public RsaDecryptor getDecryptor() {
    return decryptor;
  }

  public static void main (String [] args) {
    AppLogger.getInstance().configure("AsymmetricEncryption",1);
    RsaKeyPair keyPair = new RsaKeyPair();
    // Prints both keys as hex, then rebuilds each side from its raw key bytes to check that they
    // survive export.
    System.out.println("private_key="+FastHexCodec.bytesToHex(keyPair.getDecryptor().getKeyBytes()));
    System.out.println("public_key="+FastHexCodec.bytesToHex(keyPair.getEncryptor().getKeyBytes()));
    byte [] rpublic = keyPair.getEncryptor().getKeyBytes();
    byte [] rprivate = keyPair.getDecryptor().getKeyBytes();
    RsaEncryptor enc = new RsaEncryptor(rpublic);
    RsaDecryptor dec = new RsaDecryptor(rprivate);
    String randomString = "Ah ben \u00c3\u00a7a alors !!!";
    try {
      // Encrypts with the rebuilt public key and prints what the rebuilt private key decrypts.
      byte [] bytes = enc.encrypt(randomString);
      System.out.println(dec.decrypt(bytes));
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
