package app.util;

import java.io.InputStream;

/**
 * This is a wrapper of the MessageReader class which does not do any
 * blocking.
 */
public class MessageReader2 extends MessageReader
{
    private InputStream datain;
    
    private byte[] header = new byte[5];
    private byte[] body;
    private int bodylength;
    private boolean headeread = false;
    private int bodyread;
    private int type;

    /**
     * Construct a MessageReader that reads from datain.
     *
     * @param datain the input stream to MessageReader reads from.
     */
    public MessageReader2(InputStream datain)
    {
        super(datain);
        this.datain = datain;
    }

    /**
     * Read a message from the input stream and return it, or null if
     * no complete message is available yet.
     *
     * @throws IOException     Thrown when input error occurs.
     * @throws Exception       Thrown when another error occurs.
     */
    public Object readMessage() throws Exception
    {
        if (!headeread)
	{
            int avail = datain.available();
            if (avail < 5)
	    {
                return null;
	    }

            int headerpos = 0;
            int amtread = 0;
            do
	    {
                amtread = datain.read(header, headerpos, 5 - headerpos);

                if (amtread > 0)
		{
                    headerpos += amtread;
		}
            } while (headerpos < 5 && amtread >= 0);

            type = header[0] & 0xFF;

            if (type < 0)
	    {
                throw new Exception();
	    }

            int len1 = header[1] & 0xFF;
            int len2 = header[2] & 0xFF;
            int len3 = header[3] & 0xFF;
            int len4 = header[4] & 0xFF;
            if (len1 < 0 || len2 < 0 || len3 < 0 || len4 < 0)
	    {
                throw new Exception();
	    }
            bodylength = (len1 << 24)
		| ((len2 & 0xFF) << 16) | ((len3 & 0xFF) << 8) 
                | (len4 & 0xFF);
            if (bodylength < 0)
	    {
                throw new Exception();
	    }
            // The body grows as its data arrives.
            body = new byte[0];
            headeread = true;
            bodyread = 0;
	}

        if (headeread)
        {
            // Read the body.
            int amtread = 0;
            int avail = datain.available();
            if (avail > 0 || bodyread == bodylength)
	    {
                amtread = 0;
                int bytestoread = Math.min(avail, bodylength - bodyread);
                ensureCapacity(bodyread + bytestoread);

                int result;
                do
		{
                    result = datain.read(body, bodyread, 
			bytestoread - amtread);
                    if (result > 0)
		    {
                        amtread += result;
                        bodyread += result;
		    }
		} while (amtread < bytestoread && result >= 0);

		if (bodyread == bodylength)
		{
		    ensureCapacity(bodylength);
		    byte[] res = body;

		    // Get the header for the next read.
		    headeread = false;

		    // Set body to null, which will be lazily created
		    // if we read any more data.
		    body = null;

		    // Return what we found.
		    switch (type)
		    {
                        case MessageWriter.TYPE_TEXT:
                            return new String(res,"ASCII");

                        case MessageWriter.TYPE_BINARY:
                            return res;

		        case MessageWriter.TYPE_COMPRESSED:
		            return Compression.decompress(res);

		        default:
		            throw new Exception
			        ("Unknown message type : " + type);
		    }
                }
		else
		{
                    return null;
		}
	    }
        }
        return null;
    }

    /**
     * Grow the body buffer so that it holds at least needed bytes,
     * never beyond the length given in the header.
     */
    private void ensureCapacity(int needed)
    {
        if (body.length < needed)
        {
            int size = Math.max(needed, (int) Math.min((long) body.length * 2,
                (long) bodylength));
            size = Math.min(size, bodylength);
            byte[] grown = new byte[size];
            System.arraycopy(body, 0, grown, 0, bodyread);
            body = grown;
        }
    }
}
