/*
 * Turns a string into zlib-deflated bytes and back, with both directions using the ASCII charset,
 * so compress followed by decompress returns the original text for ASCII input.
 */
package app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class Compression
{
    public static byte[] compress(String str) throws Exception
    {
        ByteArrayOutputStream bytearr = new ByteArrayOutputStream();
        DeflaterOutputStream dout = new DeflaterOutputStream(bytearr);
        dout.write(str.getBytes("ASCII"));
        dout.flush();
        // Closing the deflater writes the final compressed block, so the array is read only after
        // this.
        dout.close();
        bytearr.close();
        return bytearr.toByteArray();
    }
    public static String decompress(byte[] buf) throws Exception
    {
        InflaterInputStream iin 
	    = new InflaterInputStream(new ByteArrayInputStream(buf));
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] tmp = new byte[1024];
        int bytesread = 0;
        do
	{
            bytesread = iin.read(tmp);
            // A read of zero bytes is skipped, and the loop ends only at the -1 end-of-stream
            // result.
            if (bytesread > 0)
	    {
                bout.write(tmp, 0, bytesread);
	    }
        } while (bytesread >= 0);
        iin.close();
        bout.close();
        return new String(bout.toByteArray(), "ASCII");
    }
}
