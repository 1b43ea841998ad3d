package app.crypto;

/**
 * Checks a signature made over a string.
 */
public interface Verifier {

  public boolean verify (String data, byte [] signature);

}
