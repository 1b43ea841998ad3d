package app.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The message reader reads binary messages from the provided input stream.
 * 
 */

public class MessageReader
{
    private InputStream stream;

    public MessageReader(InputStream in)
    {
        stream = in;
    }

    /**
     * Reads a message from the input stream.
     * 
     * @return the message. The type is derived from the type byte of the
     *         message.
     * @throws Exception
     *             when stream gets interrupted or message data gets
     *             corrupted.
     */
    public Object readMessage() throws Exception
    {
        // Frame layout: one type byte, a 4-byte big-endian size, then exactly size payload bytes.
        int elementType = stream.read();
        if (elementType < 0)
        {
            throw new Exception("MessageReader.readMessage: EOF");
        }
        // Read the 4 element size bytes
        int hlength1 = stream.read();
        int hlength2 = stream.read();
        int hlength3 = stream.read();
        int hlength4 = stream.read();
        if (hlength1 < 0 || hlength2 < 0 || hlength3 < 0 || hlength4 < 0)
        {
            throw new Exception("MessageReader.readMessage: EOF while reading size");
        }
        // Example: size bytes 0, 0, 1, 0 give 256. A first byte of 128 or more sets the sign bit,
        // and the check below rejects that.
        int size = (hlength1 << 24) | ((hlength2 & 0xff) << 16) | ((hlength3 & 0xff) << 8)
                | (hlength4 & 0xff);
        if (size < 0)
        {
            throw new Exception("MessageReader.readMessage: invalid size : " + size);
        }
        // Read the actual data, growing the buffer only as data arrives.
        int chunkSize = Math.min(size, 32768);
        // The chunk is capped at 32768, so a large declared size does not allocate everything
        // before data arrives. A size of 0 skips the loop and gives an empty payload.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int count = 0;
        int ncopy = 0;
        while (count < size && ncopy >= 0)
        {
            // Reading never goes past size, so the next message's bytes stay in the stream.
            ncopy = stream.read(chunk, 0, Math.min(chunk.length, size - count));
            if (ncopy > 0)
            {
                buffer.write(chunk, 0, ncopy);
                count += ncopy;
            }
        }
        // count can only be short of size when read() reported end of stream.
        if (count != size)
        {
            throw new Exception("MessageReader.readMessage: premature EOF");
        }
        byte[] data = buffer.toByteArray();
        switch (elementType)
        {
            case MessageWriter.TYPE_TEXT: // ASCII string
                return new String(data, Charsets.ASCII);
            case MessageWriter.TYPE_BINARY: // raw binary
                return data;
            case MessageWriter.TYPE_COMPRESSED: // compressed binary
                return Compression.decompress(data);
            default:
                throw new Exception("MessageReader.readMessage: Unknown message type : "
                        + elementType);
        }
    }

}
