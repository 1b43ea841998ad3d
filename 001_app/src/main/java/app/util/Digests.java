package app.util;

import java.security.MessageDigest;

/**
 * Hashed value / digest support class.
 *
 */
public class Digests {

	/**
	 * Generate a md5 hash for the specified key and return as a long value.
	 * 
	 * @param key byte[]
	 * @return long
	 */
	public final static long md5ToLong( byte[] key) {
		// The 16-byte MD5 digest folds into 64 bits. Byte i adds at bit 8*(i%8), so bytes 8-15 add
		// onto bytes 0-7 and carries wrap.
		return bytesToLong( md5( key));
	}

	/**
	 * Convert an array to a long value 
	 * @param b
	 * @return long
	 */
	public final static long bytesToLong(byte[] b) {
	  // Little-endian and unsigned per byte: {0xFF, 0x01} gives 0x01FF.
	  long val = 0;
	  for(int i=0;i<b.length;i++) {
	    val += ((long)(b[i] & 0xFF)) << (8*(i%8));           //A byte can have 0xFF
	  }
	  return val;
	}
	
	/**
	 * Generate a MD5 hash for the specified string and return as a long value.
	 * 
	 * @param str String
	 * @return long
	 */
	public final static long stringToLong( String str) {
		// Any failure gives 0L, which a real hash can also produce.
		try {
			return md5ToLong( str.getBytes("UTF-8"));
		}
		catch ( Throwable ex) {
			
		}
		return 0L;
	}
	
	/**
	 * Generate a md5 hash for the specified key.
	 * 
	 * @param key byte[]
	 * @return byte[]
	 */
	public final static byte[] md5( byte[] key) {
		// Returns null if the MD5 digest cannot be created.
		try {
			MessageDigest md5 = MessageDigest.getInstance( "MD5");
			md5.update( key);
			return md5.digest();
		}
		catch ( Throwable ex) {
			
		}
		return null;
	}
	
	/**
	 * Digest the specified string with the specified algorithm (SHA1/MD5), return the
	 * hash as a lowercase hex string.
	 *  
	 * @param str String
	 * @param algoName String
	 * @return String
	 */
	public final static String digestHex(String str, String algoName ) {
		// The name is compared case-insensitively. Only "SHA1" and "MD5" match; anything else
		// gives null.
		if ( algoName.toUpperCase().equals("SHA1"))
			return sha1Hex( str);
		else if ( algoName.toUpperCase().equals("MD5"))
			return md5Hex( str);
		return null;
	}
	
	/**
	 * Create a SHA1 hash for the specified string and return as a lower case hex string.
	 * 
	 * @param str String
	 * @return String
	 */
	public final static String sha1Hex( String str) {
		try {
			MessageDigest md5 = MessageDigest.getInstance( "SHA1");
			md5.update( str.getBytes( "UTF-8"));
			
			byte[] dig = md5.digest();
			// FastHexCodec writes upper case, hence the lower-casing.
			return FastHexCodec.bytesToHex( dig).toLowerCase();
		}
		catch ( Throwable ex) {
			
		}
		return null;
	}
	
	/**
	 * Create a MD5 hash for the specified string and return as a lower case hex string.
	 * 
	 * @param str String
	 * @return String
	 */
	public final static String md5Hex( String str) {
		try {
			MessageDigest md5 = MessageDigest.getInstance( "MD5");
			md5.update( str.getBytes( "UTF-8"));
			
			byte[] dig = md5.digest();
			return FastHexCodec.bytesToHex( dig).toLowerCase();
		}
		catch ( Throwable ex) {
			
		}
		return null;
	}
}
