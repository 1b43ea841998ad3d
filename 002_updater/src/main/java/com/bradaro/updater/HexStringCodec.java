/*
 * Converts between Java strings, byte arrays and uppercase hexadecimal text, and computes a simple
 * position-weighted checksum. Encoders look digits up in two 16-entry tables, while the decoders
 * share one 128-by-128 table filled once when the class loads. Each char is treated as two
 * big-endian bytes. So encode and decode pair up at four hex digits per char, encodeString and
 * decodeString at two bytes per char, and encodeByteArray and decodeByteArray at two digits per
 * byte.
 */
package com.bradaro.updater;

public class HexStringCodec
    {
    private static final String[] hexchar  = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };
    private static final byte[]   hexbyte  = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    /**
     * Indexed by (first char & 0x7F) << 7 plus (second char & 0x7F), giving 128 * 128 = 0x4000
     * slots for a digit pair, and each valid pair holds its byte value. For "3f", '3' is 51 and
     * 'f' is 102, so slot 51 * 128 + 102 = 6630 holds 0x3F.
     */
    private static final int[]    hexvalue = new int[0x4000];
    static
        {
        for (int i = 0; i < 0x10; i++)
            {
            for (int j = 0; j < 0x10; j++)
                {
                // Digits 0-9 are offsets from '0', while 10-15 are stored under both uppercase and
                // lowercase letters, so decoding accepts either case.
                if (i < 0xA)
                    {
                    if (j < 0xA)
                        hexvalue[((i + '0') << 7) + (j + '0')] = (i * 0x10) + j;
                    else {
                        hexvalue[((i + '0') << 7) + (j + 'A' - 0xA)] = (i * 0x10) + j;
                        hexvalue[((i + '0') << 7) + (j + 'a' - 0xA)] = (i * 0x10) + j;
                        }
                    }
                else {
                    if (j < 0xA)
                        {
                        hexvalue[((i + 'A' - 0xA) << 7) + (j + '0')] = (i * 0x10) + j;
                        hexvalue[((i + 'a' - 0xA) << 7) + (j + '0')] = (i * 0x10) + j;
                        }
                    else {
                        hexvalue[((i + 'A' - 0xA) << 7) + (j + 'A' - 0xA)] = (i * 0x10) + j;
                        hexvalue[((i + 'a' - 0xA) << 7) + (j + 'A' - 0xA)] = (i * 0x10) + j;
                        hexvalue[((i + 'A' - 0xA) << 7) + (j + 'a' - 0xA)] = (i * 0x10) + j;
                        hexvalue[((i + 'a' - 0xA) << 7) + (j + 'a' - 0xA)] = (i * 0x10) + j;
                        }
                    }
                }
            }
        }

    public static final String encode(String str)
        {
        char[] chars = new char[str.length()];
        str.getChars(0, str.length(), chars, 0);
        byte[] newchars = new byte[4 * chars.length];

        for (int i = 0; i < chars.length; i++)
            {
            // The high byte is written first, so 'A' (0x0041) becomes "0041"; masking each nibble
            // with 0xF undoes the sign extension from the byte casts.
            int b2 = (byte) (chars[i] & 0xFF);
            int b1 = (byte) (chars[i] >> 8);
            newchars[i * 4] = hexbyte[(b1 >> 4) & 0xF];
            newchars[(i * 4) + 1] = hexbyte[b1 & 0xF];
            newchars[(i * 4) + 2] = hexbyte[(b2 >> 4) & 0xF];
            newchars[(i * 4) + 3] = hexbyte[b2 & 0xF];
            }
        try
            {
            return new String(newchars, "ASCII");
            } catch (Exception e)
            {
            return null;
            }
        }

    public static final byte[] encodeString(String str)
        {
        byte[] newchars = new byte[str.length() * 2];

        for (int i = 0; i < str.length(); i++)
            {
            int b2 = (byte) (str.charAt(i) & 0xFF);
            newchars[i * 2] = (byte) (str.charAt(i) >> 8);
            newchars[(i * 2) + 1] = (byte) b2;
            }

        return newchars;
        }

    public static final String encodeByteArray(byte[] bytes)
        {
        try
            {
            byte[] newchars = new byte[bytes.length * 2];

            for (int i = 0; i < bytes.length; i++)
                {
                // The shift sign-extends negative bytes and & 0xF keeps only the nibble, so the
                // byte -1 encodes as "FF".
                newchars[i * 2] = hexbyte[(bytes[i] >> 4) & 0xF];
                newchars[(i * 2) + 1] = hexbyte[bytes[i] & 0xF];
                }

            return new String(newchars, "ASCII");
            } catch (Exception e)
            {
            return null;
            }
        }

    /**
     * Always yields eight digits with leading zeros, treating the value as unsigned: 255 gives
     * "000000FF" and -1 gives "FFFFFFFF".
     */
    public static final String encodeInt(int value)
        {
        StringBuffer sb = new StringBuffer();
        sb.append(hexchar[(value >> 28) & 0xF]);
        sb.append(hexchar[(value >> 24) & 0xF]);
        sb.append(hexchar[(value >> 20) & 0xF]);
        sb.append(hexchar[(value >> 16) & 0xF]);
        sb.append(hexchar[(value >> 12) & 0xF]);
        sb.append(hexchar[(value >> 8) & 0xF]);
        sb.append(hexchar[(value >> 4) & 0xF]);
        sb.append(hexchar[value & 0xF]);
        return sb.toString();
        }

    public static final String decode(String str)
        {
        // Only whole groups of four characters are read, so one to three trailing characters are
        // ignored.
        char[] chars = new char[str.length() / 4];
        for (int i = 0; i < chars.length; i++)
            {
            int b1 = ((str.charAt(i * 4) & 0x7F) << 7) + (str.charAt(i * 4 + 1) & 0x7F);
            int b2 = ((str.charAt(i * 4 + 2) & 0x7F) << 7) + (str.charAt(i * 4 + 3) & 0x7F);
            chars[i] = (char) ((hexvalue[b1] << 8) | hexvalue[b2]);
            }
        return new String(chars);
        }

    public static final String decodeString(byte[] bytes)
        {
        char[] chars = new char[bytes.length / 2];
        for (int i = 0; i < chars.length; i++)
            {
            int b1 = bytes[i * 2];
            int b2 = bytes[i * 2 + 1];
            // The 0xFF00 and 0xFF masks strip the sign extension of the bytes, so {0x00, 0xE9}
            // gives the char 0x00E9.
            chars[i] = (char) ((b1 << 8) & 0xFF00 | (b2 & 0xFF));
            }
        return new String(chars);
        }

    public static final byte[] decodeByteArray(String hex)
        {
        // Integer division drops an odd final character.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            {
            int n1 = ((hex.charAt(i * 2) & 0x7F) << 7) + (hex.charAt(i * 2 + 1) & 0x7F);
            bytes[i] = (byte) hexvalue[n1];
            }
        return bytes;
        }

    public static final byte[] decodeByteArray(byte[] hex, int offset, int length)
        {
        // Decodes the length digits starting at offset, yielding length / 2 bytes, so part of a
        // larger buffer can be decoded in place.
        byte[] bytes = new byte[length / 2];
        for (int i = 0; i < bytes.length; i++)
            {
            int n1 = ((hex[offset + i * 2] & 0x7F) << 7) + (hex[offset + i * 2 + 1] & 0x7F);
            bytes[i] = (byte) hexvalue[n1];
            }
        return bytes;
        }

    public static final long checksum(byte[] load)
        {
        long sum = 0;
        for (int i = 0; i < load.length; i++)
            sum += ((long) load[i]) << ((i % 8) * 8);
        return sum;
        }
    }
