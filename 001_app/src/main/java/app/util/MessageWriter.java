package app.util;

import java.io.OutputStream;

/**
 * This class writes generic packets to an OutputStream.
 */
public class MessageWriter
{
    private OutputStream out;
    public static final byte TYPE_TEXT = 1;
    public static final byte TYPE_BINARY = 2;
    public static final byte TYPE_COMPRESSED = 3;

    /**
     * Construct a MessageWriter that writes to out.
     *
     * @param out The OutputStream to write data to.
     */
    public MessageWriter(OutputStream out)
    {
        this.out = out;
    }

    /**
     * Write a text message to the data output stream.
     *
     * @param str The string to write.
     */
    public void writeText(String str) throws Exception
    {
        // Get the bytes in the string.
        byte[] buf = str.getBytes("ASCII");
        byte[] header = new byte[5];
        header[0] = TYPE_TEXT;
        header[1] = (byte) (buf.length >> 24);
        header[2] = (byte) ((buf.length >> 16) & 0xFF);
        header[3] = (byte) ((buf.length >> 8) & 0xFF);
        header[4] = (byte) ((int) buf.length & 0xFF);
        synchronized (out)
        {
            out.write(header);
            out.write(buf);
            out.flush();
        }
    }

    public void writeCompressedText(String str) throws Exception
    {
        // Compress the bytes of the string.
        byte[] buf = Compression.compress(str);
        byte[] header = new byte[5];
        header[0] = TYPE_COMPRESSED;
        header[1] = (byte) (buf.length >> 24);
        header[2] = (byte) ((buf.length >> 16) & 0xFF);
        header[3] = (byte) ((buf.length >> 8) & 0xFF);
        header[4] = (byte) ((int) buf.length & 0xFF);
        synchronized (out)
        {
            out.write(header);
            out.write(buf);
            out.flush();
        }
    }

    public void writeCompressed(byte[] buf) throws Exception
    {
        byte[] header = new byte[5];
        header[0] = TYPE_COMPRESSED;
        header[1] = (byte) (buf.length >> 24);
        header[2] = (byte) ((buf.length >> 16) & 0xFF);
        header[3] = (byte) ((buf.length >> 8) & 0xFF);
        header[4] = (byte) ((int) buf.length & 0xFF);
        synchronized (out)
        {
            out.write(header);
            out.write(buf);
            out.flush();
        }
    }

    /**
     * Write a binary message to the data output stream.
     *
     * @param buf The byte array to write.
     */
    public void writeBinary(byte[] buf) throws Exception
    {
        byte[] header = new byte[5];
        header[0] = TYPE_BINARY;
        header[1] = (byte) (buf.length >> 24);
        header[2] = (byte) ((buf.length >> 16) & 0xFF);
        header[3] = (byte) ((buf.length >> 8) & 0xFF);
        header[4] = (byte) ((int) buf.length & 0xFF);
        synchronized (out)
        {
            out.write(header);
            out.write(buf);
            out.flush();
        }
    }
}
