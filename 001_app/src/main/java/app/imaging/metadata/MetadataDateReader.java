/*
 * Reads a capture timestamp, in epoch milliseconds, from a JPEG's Exif sub-IFD directory. It falls
 * back to the file's last-modified time when the directory or the date is absent or reading fails.
 * The directory class is resolved by name once through loadClass and cached in the static
 * imageClass, which both lookups in readTimestamp share.
 */
package app.imaging.metadata;

import java.io.File;
import java.util.Date;
import java.util.TimeZone;

import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifSubIFDDirectory;

/**
 * Class to read timestamps in the metadata of an image file.
 */
public class MetadataDateReader
{
	static Class imageClass;
	
	public static long readTimestamp( File file )
	{
		try
		{
			Date timestamp;
			Metadata metadata = JpegMetadataReader.readMetadata( file );
			if ( metadata.containsDirectoryOfType(
					imageClass == null ?
							(  imageClass = MetadataDateReader.loadClass( "com.drew.metadata.exif.ExifSubIFDDirectory" ) ) :
							imageClass 
				)
			)
			{
				ExifSubIFDDirectory directory;
				if ( ( directory = (ExifSubIFDDirectory) metadata.getFirstDirectoryOfType(
						imageClass == null ?
								(  imageClass = MetadataDateReader.loadClass( "com.drew.metadata.exif.ExifSubIFDDirectory" ) ) :
								imageClass 
					)
				 ) != null )
				{
					// The stored date is read in the JVM's default time zone, so the same file can
					// give different millisecond values on machines set to different zones.
					if ( ( timestamp = directory.getDate( 36867, TimeZone.getDefault() ) ) != null )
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
	
	static Class loadClass( String className )
	{
		try
		{
			return Class.forName( className );
		}
		catch ( ClassNotFoundException exception )
		{
			// A missing class becomes an unchecked error, and readTimestamp's catch of Throwable
			// then falls back to lastModified.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( exception );
		}
	}
}
