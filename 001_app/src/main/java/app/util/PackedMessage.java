package app.util;

/**
 * Packed message.  This combines a text and a binary byte array
 * into a typed classification rather than just a simple byte array.
 * With these messages, we have a
 * 4 byte total size, a 4 byte text size, followed by an ASCII string
 * followed by an arbitrary byte array.  The total size is the length
 * of the entire message less 8.
 */
public class PackedMessage
{
    private String text;
    private byte[] extra;
    private byte[] encoded;

    /**
     * Construct a packed message from a string and byte array.
     */
    public PackedMessage(String text, byte[] extra)
    {
        this.text = text;
        this.extra = extra;
    }

    /**
     * Construct a packed message from an encoded byte array.
     */
    public PackedMessage(byte[] encoded)
    {
        this.encoded = encoded;
    }

    /**
     * Get the ASCII string and return it, decoding the byte array
     * if necessary.
     */
    public synchronized String getText()
    {
        if (text == null)
        {
            decode();
        }
        return text;
    }

    /**
     * Get the array portion of the packed message and return
     * it, decoding the byte array if necessary.
     */
    public synchronized byte[] getExtra()
    {
        if (extra == null)
        {
            decode();
        }
        return extra;
    }

    /**
     * Get the encoded representation of this packed message ready for
     * writing to a stream.
     */
    public synchronized byte[] getEncoded()
    {
        if (encoded == null)
        {
            encode();
        }
        return encoded;
    }

    /**
     * Decode the encoded form of this packed message into text and extra
     * portions.
     */
    private void decode()
    {
        int size1 = ((encoded[0] << 24)
		     | ((encoded[1] & 0xFF) << 16) 
		     | ((encoded[2] & 0xFF) << 8) 
		     | (encoded[3] & 0xFF));
        int size2 = ((encoded[4] << 24)
		     | ((encoded[5] & 0xFF) << 16) 
		     | ((encoded[6] & 0xFF) << 8) 
		     | (encoded[7] & 0xFF));

        try
        {
            text = new String(encoded, 8, size2, "ASCII");
            extra = new byte[size1 - size2];
            System.arraycopy(encoded, 8 + size2, extra, 0, extra.length);
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Malformed packed message", e);
        }
    }

    /**
     * Encode the text and extra portions of this packed message into
     * a byte array.
     */
    private void encode()
    {
        try
        {
            byte[] textarr = text.getBytes("ASCII");
            int size1 = textarr.length + extra.length;
            int size2 = textarr.length;
            encoded = new byte[size1 + 8];

            encoded[0] = (byte)(size1 >> 24);
            encoded[1] = (byte)((size1 >> 16) & 0xFF);
            encoded[2] = (byte)((size1 >> 8) & 0xFF);
            encoded[3] = (byte)(size1 & 0xFF);
            encoded[4] = (byte)(size2 >> 24);
            encoded[5] = (byte)((size2 >> 16) & 0xFF);
            encoded[6] = (byte)((size2 >> 8) & 0xFF);
            encoded[7] = (byte)(size2 & 0xFF);
            System.arraycopy(textarr, 0, encoded, 8, size2);
            System.arraycopy(extra, 0, encoded, 8 + size2, extra.length);
        }
        catch (Exception e)
        {
        }
    }
}
