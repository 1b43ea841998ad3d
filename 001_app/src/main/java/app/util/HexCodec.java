package app.util;

/**
 * Hex encoding / decoding class.
 *
 */
public class HexCodec {

    /** Hex characters for hex encoding / decoding */
    private final static String[]		HEX_CHARS = new String[] {"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F"};

	/** Hex chars as bytes */
	private final static byte[]			HEX_BYTES = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
	
    /**
     * Hex encode a string into hex string containing bytes.
     *
     * @param s Any string.
     * @return String of bytes in the range {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'}
     */
    public final static String stringToHex(String s) {
        // Each char becomes four hex digits, high byte first. 'A' (0x0041) encodes as "0041", so
        // the output is four times the string length.
        char[] chars = new char[s.length()];
        s.getChars(0, s.length(), chars, 0);
        byte[] byteout = new byte[chars.length*4];
        for (int i=0; i<chars.length; i++) {
            byte b0 = (byte)(chars[i] & 0xff);
            byte b1 = (byte)(chars[i] >> 8);
            // The & 0x0f drops the sign extension from the byte shift, so every table index stays
            // in 0..15. A byte of 0xF0 gives "F" then "0", not a negative index.
            byteout[(i*4)] = HEX_BYTES[(b1 >> 4) & 0x0f];
            byteout[(i*4)+1] = HEX_BYTES[b1 & 0x0f];
            byteout[(i*4)+2] = HEX_BYTES[(b0 >> 4) & 0x0f];
            byteout[(i*4)+3] = HEX_BYTES[b0 & 0x0f];
        }

        try {
            // Only the sixteen ASCII digits and letters are written, so each byte maps to one
            // char.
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
        // Two bytes per char, high byte first: "A" gives {0x00, 0x41}.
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
            // Two digits per byte, high nibble first; an empty array gives "".
            byte[] bout = new byte[b.length*2];
            for (int i=0; i<b.length; i++) {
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
        
        // Always eight digits, most significant nibble first. Negatives show their two's
        // complement, so -1 gives "FFFFFFFF" and 255 gives "000000FF".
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
     * Convert a hex digit (upper or lower case) to an integer.
     * 
     * @param ch
     *            Hex digit as a character.
     * @return int
     */
    public final static int hexValue(char ch) {
        int i = 0;

        // Any character that is not 0-9 or A-F is treated as lower case. Of those, only 'a'-'f'
        // yield 10..15.
        if ( ch >= '0' && ch <= '9')
            i = (int) ch - (int) '0';
        else if ( ch >= 'A' && ch <= 'F')
            i = 10 + ((int) ch - (int) 'A');
        else
            i = 10 + ((int) ch - (int) 'a');
        return i;
    }

    /**
     * Decode a hex encoded string back to a string
     * @param hexstr
     * @return String
     */
    public final static String hexToString(String hexstr) {
        // Four digits per char, first digit most significant; a trailing group shorter than four
        // is ignored. "0041" decodes to 'A'.
        char[] chars = new char[hexstr.length() / 4];
        for (int i=0; i<chars.length; i++) {
            char c3 = (char) hexstr.charAt(i * 4);
            char c2 = (char) hexstr.charAt((i * 4) + 1);
            char c1 = (char) hexstr.charAt((i * 4) + 2);
            char c0 = (char) hexstr.charAt((i * 4) + 3);

            chars[i] = (char) (((hexValue(c0) & 0x0f) | (hexValue(c1) << 4)&0xf0 | (hexValue(c2) << 8&0xf00) | (hexValue(c3) << 12&0xf000)));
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
        // Reverses stringToBytes: byte pairs, high byte first. An odd trailing byte is ignored.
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
      // The first digit of each pair is the high nibble, so "1f" gives 0x1F. An odd trailing digit
      // is ignored.
      byte[] b = new byte[ hexstr.length() / 2];
      for (int i=0; i<b.length; i++) {
        char c1 = (char) hexstr.charAt(i * 2);
        char c0 = (char) hexstr.charAt((i * 2) + 1);
        b[i] = (byte) ((hexValue(c0) & 0x0f) | ((hexValue(c1) << 4)&0xf0));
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
            // Reads digits starting at b[off], so b must hold at least off + len bytes.
            char c1 = (char) b[off + (i * 2)];
            char c0 = (char) b[off + (i * 2) + 1];
            decode[i] = (byte) ((hexValue(c0) & 0x0f) | ((hexValue(c1) << 4)&0xf0));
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
            // Little-endian: byte i lands at bit 8*(i%8), so {0x01, 0x02} gives 0x0201. Bytes past
            // the eighth are added onto the earlier positions.
            val += ((long)(b[i] & 0xff)) << (8*(i%8));
        }
        return val;
    }
}
