package app.imaging.metadata;

import java.io.File;
import java.util.Date;

import w.c.b.c.m;
import w.c.b.f;
import w.c.c.b.e;

/**
 * Class to read timestamps in the metadata of an image file.
 */
public class MetadataDateReader
{
	static Class imageClass;
	
	/**
	 * Returns milliseconds since the epoch. On any failure or missing value it falls back to
	 * file.lastModified(), which is 0 for a missing file.
	 */
	public static long readTimestamp( File file )
	{
		try
		{
			Date timestamp;
			f metadata = e.b( file );
			if ( metadata.b(
					imageClass == null ?
							(  imageClass = MetadataDateReader.loadClass( "w.c.b.c.m" ) ) :
							imageClass 
				)
			)
			{
				m directory;
				// imageClass is already set by the check above, so this ternary takes the cached
				// value.
				if ( ( directory = (m) metadata.c(
						imageClass == null ?
								(  imageClass = MetadataDateReader.loadClass( "w.c.b.c.m" ) ) :
								imageClass 
					)
				 ) != null )
				{
					if ( ( timestamp = directory.f( 36867 ) ) != null )
					{
						return timestamp.getTime();
					}

				}
			}
		}
		catch ( Throwable exception )
		{
		}
		return file.lastModified();
	}
	
	/**
	 * Wraps the checked exception so it can be thrown from inside an expression.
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
