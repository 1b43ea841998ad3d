package app.imaging.metadata;

import java.io.File;

import w.c.b.c.m;
import w.c.c.b.e;

/**
 * Class to read thumbnail data stored in the metadata of an image file.
 */
public class MetadataThumbnailReader
{
	/**
	 * Filled on first use and reused after that.
	 */
	static Class imageClass;
	
	public static byte[] readThumbnail( File file )
	{
		try
		{
			// Any Throwable, including the NoClassDefFoundError from loadClass, ends in the catch
			// below and returns null.
			m metadata = (m) e.b( file ).c(
					imageClass == null ?
							( imageClass = MetadataThumbnailReader.loadClass( "w.c.b.c.m" ) ) :
							imageClass
				);
			if ( metadata != null && metadata.j() )
				return metadata.i();
			return null;
		}
		catch ( Throwable exception )
		{
			return null;
		}
	}

	/**
	 * Wraps the checked ClassNotFoundException in an unchecked error that keeps it as the cause.
	 */
	static Class loadClass( String className )
	{
		try
		{
			return Class.forName( className );
		}
		catch ( ClassNotFoundException exception )
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( exception );
		}
	}
}
