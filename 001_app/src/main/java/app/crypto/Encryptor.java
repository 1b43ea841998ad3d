/*
 * Turns a string into encrypted bytes; RsaEncryptor implements it.
 */
package app.crypto;

public interface Encryptor {

  public byte [] encrypt (String text) throws Exception;

}
