/*
 * Compares byte arrays and packs bytes into a little-endian int.
 */
package app.util;

public class ByteUtil {
	
	public static boolean arraysEqual(byte[] b1, byte[] b2) {
	    if(b1 == null || b2 == null)
	      return false;
	    if(b1.length != b2.length)
	      return false;
	    for(int i=0;i<b1.length;i++) {
	      if(b1[i] != b2[i])
	        return false;
	    }
	    return true;
	 }
	
    public static int bytesToInt(byte[] b) {
	    int i = 0;
	    for(int j=0;j<b.length;j++) {
	      // Shift 8*(j%4) makes {0x01,0x02} give 513; a fifth byte is added onto the lowest byte.
	      i += (b[j] & 0xFF) << (8 * (j%4));
	    }
	    return i;
	  }
}
