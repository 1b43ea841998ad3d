package app.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class for reading tokens from an instream.
 */
public class TokenReader
{    
    /** The incoming raw data stream. */
    private InputStream stream;

    /** Flag for EOF. */
    private boolean eof = false;

    /** The characters to use as delimiters. */
    private char[] delimiters;
    
    /**
     * Construct a token reader that reads the given incoming data stream,
     * interpreting delimiters as whitespace, commas, and EOF.
     * 
     * @param stream The incoming data stream.
     */
    public TokenReader(InputStream stream)
    {
        this(stream, new char[] { ' ', '\n', '\t', '\r', (char)255, ',' });
    }
 
    /**
     * Construct a token reader that reads the given incoming data stream,
     * interpreting the given delimiters.
     *
     * @param stream      The incoming data stream.
     * @param delimiters  The characters to use as delimiters.
     */
    public TokenReader(InputStream stream, char[] delimiters)
    {
        this.stream = stream;
        this.delimiters = delimiters;
    }
    
    /**
     * Skip along in the incoming data stream until a newline is reached.
     * This includes the newline.
     */
    public void skipLine()
    {
        try
        {
            // Skip the rest of the line.
            int c;
            do
            {
                c = stream.read();
                if (c < 0)
                {
                    this.eof = true;
                    break;
                }
            } while (c != '\n');
        }
        catch (IOException ex)
        {
            eof = true;
        }
    }
    
    /**
     * Skip past leading delimiter characters and the token that follows
     * them.
     */
    public void skipWhitespace()
    {
        int chin;
        do
        {
            try
	    {
	        chin = stream.read();
	        if (chin < 0)
	        {
		    eof = true;
		    return;
	        }
            }
            catch (IOException ex)
	    {
                eof = true;
                return;
	    }
        } while (isDelimiter(chin));

	do
        {
            try
            {
	        chin = stream.read();
	        if (chin < 0)
	        {
		    eof = true;
		    break;
	        }
            }
            catch (IOException ex)
            {
                eof = true;
                break;
            }
	    
        } while (!isDelimiter(chin));
    }

    /**
     * Read a long integer from the incoming stream, skipping whitespace.
     */
    public long readLong() throws Exception
    {
        String str = readToken();
        return Long.parseLong(str);
    }

    /**
     * Read as many consequtive non-whitespace characters as possible from
     * the incoming data stream.
     *
     * @throws Exception Thrown at end of stream or when an IOException
     *                   occurs.
     */
    public String readToken() throws Exception
    {
        // Skip leading delimiters.
        int chin;
        do
        {
            try
            {
                chin = stream.read();
                if (chin < 0)
                {
                    eof = true;
                    throw new Exception();
                }
            }
            catch (IOException ex)
            {
                eof = true;
                throw ex;
            }
        } while (isDelimiter(chin));

	StringBuffer strbuf = new StringBuffer();
	strbuf.append((char)chin);

        do
        {
            try
            {
                chin = stream.read();
                if (chin < 0)
                {
                    eof = true;
		    break;
                }

		if (!isDelimiter(chin))
		{
	            strbuf.append((char)chin);
		}
            }
            catch (Exception e)
            {
                eof = true;
		break;
            }
	    
        } while (!isDelimiter(chin));

	return strbuf.toString();
    }
    
    /**
     * Determine if a char is equal to one of the delimiters.
     *
     * @param chin The char to check.
     * @return True if chin is a delimiter, false otherwise.
     */
    private boolean isDelimiter(int chin)
    {
	for (int delimIndex = 0; delimIndex < delimiters.length; delimIndex++)
	{
	    if (chin == delimiters[delimIndex])
	    {
		return true;
	    }
	}

        return chin == ' ' || chin == '\n'
            || chin == '\r' || chin == (char)255 || chin == '\t';
    }

    /**
     * Find out if the EOF has been reached.
     *
     * @return True if the EOF has been reached, false if not.
     */
    public boolean isEof()
    {
        return eof;
    }
    
    /**
     * Close the input stream.
     */
    public void close()
    {
        try
	{
            this.stream.close();
	}
	catch (IOException ex)
	{
	}
    }
}
