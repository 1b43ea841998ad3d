package app.util;

/**
 * Hex encoding / decoding class.
 *
 */
public class FastHexCodec {

    /** Hex characters for hex encoding / decoding */
    private final static String[]		HEX_CHARS = new String[] {"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F"};

	/** Hex chars as bytes */
	private final static byte[]			HEX_BYTES = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
	
	/** Hex decode table */
	private final static int[]			HEX_VALUES = new int[16*16*16*8];

	static {
	
		// Byte values
		
		for (int i = 0; i < 16; i++) {
			// The table maps a pair of ASCII hex digits to its byte value at index first*128 +
			// second. "1F" is '1' (49) * 128 + 'F' (70) = 6342, which holds 31. Slots never set
			// stay 0, so a non-hex pair decodes as 0 rather than failing.
			for (int j = 0; j < 16; j++ ) {
				
				// i is the high digit and j the low one. Letter digits get both upper and lower
				// case entries, so mixed-case pairs like "aF" decode too.
				if ( i < 10) {
					
					if ( j < 10) {
					
						// '0' - '9'
					
						HEX_VALUES[(i+(int) '0')*128 + j + (int) '0'] = (i*16) + j;
					}
					else {
						
						// 'A' - 'F'
						
						HEX_VALUES[(i+(int) '0')*128 + j + (int) 'A' - 10] = (i*16) + j;
						HEX_VALUES[(i+(int) '0')*128 + j + (int) 'a' - 10] = (i*16) + j;
					}
				}
				else {
					if ( j < 10) {
						
						// 'A' - 'F'
						
						HEX_VALUES[(i+(int) 'A' - 10)*128 + j + (int) '0'] = (i*16) + j;
						HEX_VALUES[(i+(int) 'a' - 10)*128 + j + (int) '0'] = (i*16) + j;
					}
					else {
						
						// "AA" to "FF"
						
						HEX_VALUES[(i+(int) 'A' - 10)*128 + j + (int) 'A' - 10] = (i*16) + j;
						HEX_VALUES[(i+(int) 'A' - 10)*128 + j + (int) 'a' - 10] = (i*16) + j;
						HEX_VALUES[(i+(int) 'a' - 10)*128 + j + (int) 'A' - 10] = (i*16) + j;
						HEX_VALUES[(i+(int) 'a' - 10)*128 + j + (int) 'a' - 10] = (i*16) + j;
					}
				}
			}
		}
	}
    /**
     * Hex encode a string into hex string containing bytes.
     *
     * @param s Any string.
     * @return String of bytes in the range {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'}
     */
    public final static String stringToHex(String s) {
        // Same layout as HexCodec: four digits per char, high byte first.
        char[] chars = new char[s.length()];
        s.getChars(0, s.length(), chars, 0);
        byte[] byteout = new byte[chars.length*4];
        for (int i=0; i<chars.length; i++) {
            byte b0 = (byte)(chars[i] & 0xff);
            byte b1 = (byte)(chars[i] >> 8);
            byteout[(i*4)] = HEX_BYTES[(b1 >> 4) & 0x0f];
            byteout[(i*4)+1] = HEX_BYTES[b1 & 0x0f];
            byteout[(i*4)+2] = HEX_BYTES[(b0 >> 4) & 0x0f];
            byteout[(i*4)+3] = HEX_BYTES[b0 & 0x0f];
        }

        try {
            return new String(byteout,"ASCII");
        } catch (Exception e) {
        	// NOT REACHED
        }
        return null;
    }

    /**
     * Convert a String to a byte array in big endian format.
     * 
     * @param s
     *            String to convert
     * @return Byte array
     */
    public final static byte[] stringToBytes( String s) {
        byte[] b = new byte[ s.length() * 2];
        for ( int i = 0; i < s.length(); i++) {
            byte b0 = (byte)(s.charAt(i) & 0xff);
            byte b1 = (byte)(s.charAt(i) >> 8);
            b[(i*2)+0] = b1; 
            b[(i*2)+1] = b0;
        }
        return b;
    }

    
    /**
     * Convert byte array to a hex string containing bytes.
     * 
     * @param b Any byte array.
     * @return String of bytes in the range {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'}
     */
    
    public final static String bytesToHex(byte[] b) {
        try {
            byte[] bout = new byte[b.length*2];
            for (int i=0; i<b.length; i++) {
                // The & 0x0f drops the sign extension, keeping indices in 0..15.
                bout[(i*2)] = HEX_BYTES[(b[i] >> 4) & 0x0f];
                bout[(i*2)+1] = HEX_BYTES[b[i] & 0x0f];
            }
            return new String(bout,"ASCII");
        } catch (Exception e) {
            // NOT REACHED
        }
        return null;
    }

    /**
     * Convert a 32bit integer to hex.
     * 
     * @param val Integer
     * @return String containing integer in hex form
     */
    public final static String intToHex(int val) {
        StringBuffer str = new StringBuffer();
        
        // Always eight digits, most significant first.
        str.append(HEX_CHARS[(val >> 28) & 0x0f]);
        str.append(HEX_CHARS[(val >> 24) & 0x0f]);
        str.append(HEX_CHARS[(val >> 20) & 0x0f]);
        str.append(HEX_CHARS[(val >> 16) & 0x0f]);
        str.append(HEX_CHARS[(val >> 12) & 0x0f]);
        str.append(HEX_CHARS[(val >> 8) & 0x0f]);
        str.append(HEX_CHARS[(val >> 4) & 0x0f]);
        str.append(HEX_CHARS[val & 0x0f]);
        
        return str.toString();        
    }
    
    /**
     * Decode a hex encoded string back to a string
     * @param hexstr
     * @return String
     */
    public final static String hexToString(String hexstr) {
        char[] chars = new char[hexstr.length() / 4];
        for (int i=0; i<chars.length; i++) {
            char c3 = (char) hexstr.charAt(i * 4);
            char c2 = (char) hexstr.charAt((i * 4) + 1);
            char c1 = (char) hexstr.charAt((i * 4) + 2);
            char c0 = (char) hexstr.charAt((i * 4) + 3);

            // The & 0x7f keeps each char in 0..127, so the index never exceeds 16383; chars above
            // 127 alias onto ASCII ones. For "0041", idx1 = '0'*128 + '0' holds 0 and idx2 =
            // '4'*128 + '1' holds 0x41.
            int idx1 = ((c3 & 0x7f) * 128) + (c2 & 0x7f);
            int idx2 = ((c1 & 0x7f) * 128) + (c0 & 0x7f);
            
            // The first pair gives the high byte of the char.
            chars[i] = (char) (( HEX_VALUES[ idx1] << 8) | HEX_VALUES[ idx2]);
        }            
        
        return new String(chars);
    }
    
    /**
     * Convert a byte array to a string.
     * 
     * @param b Byte array
     * @return String
     */
    public final static String bytesToString(byte[] b) {
        char[] chars = new char[b.length / 2];
        for ( int i = 0; i < chars.length; i++) 
            chars[i] = (char) (((b[i*2] << 8) & 0xff00) | (b[(i*2) +1] & 0xff));

        return new String(chars);
    }

    /**
     * Hex decode a string back into a byte array
     * @param hexstr
     * @return byte[]
     */
    public final static byte[] hexToBytes(String hexstr) {
      // An odd trailing digit is ignored.
      byte[] b = new byte[ hexstr.length() / 2];
      for (int i=0; i<b.length; i++) {
			char c1 = hexstr.charAt(i * 2);
			char c0 = hexstr.charAt((i * 2) + 1);

			int idx = ((c1 & 0x7f) * 128) + (c0 & 0x7f);
			
			// Values 128-255 become negative bytes, so "FF" gives -1.
			b[i] = (byte) HEX_VALUES[ idx];
      }            
      return b;      
    }
    
    /**
     * Convert a specified range of hex characters to a byte array.
     * 
     * @param b
     *            byte[] array containing hex characters
     * @param off
     *            Offset to the start of the hex characters
     * @param len
     *            Length of hex characters
     * @return byte[]
     */
    public final static byte[] hexRangeToBytes(byte[] b, int off, int len) {

        // Allocate the byte array for the converted value
        byte[] decode = new byte[len / 2];

        // Loop through the characters
        for (int i = 0; i < decode.length; i++) {
			// Negative bytes sign-extend in the char cast, but the & 0x7f below still keeps the
			// index in range.
			char c1 = (char) b[off + (i * 2)];
			char c0 = (char) b[off + (i * 2) + 1];

			int idx = ((c1 & 0x7f) * 128) + (c0 & 0x7f);
			
			decode[i] = (byte) HEX_VALUES[ idx];
        }
        return decode;
    }
    
    /**
     * Convert an array to a long value 
     * @param b
     * @return long
     */
    public final static long bytesToLong(byte[] b) {
        long val = 0;
        for(int i=0;i<b.length;i++) {
            // Little-endian: byte i lands at bit 8*(i%8), and bytes past the eighth add onto
            // earlier positions.
            val += ((long)(b[i] & 0xff)) << (8*(i%8));
        }
        return val;
    }
}
