/*
 * Extracts the embedded Exif thumbnail bytes from a JPEG, or returns null when there are none or
 * anything fails. readThumbnail finds the thumbnail directory, whose class is resolved once by
 * name and cached in imageClass, and takes the offset and length recorded there. readBytes then
 * copies that many bytes from the first APP1 segment that starts with Exif and is long enough.
 */
package app.imaging.metadata;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;

import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.imaging.jpeg.JpegSegmentReader;
import com.drew.imaging.jpeg.JpegSegmentType;
import com.drew.metadata.exif.ExifThumbnailDirectory;

/**
 * Class to read thumbnail data stored in the metadata of an image file.
 */
public class MetadataThumbnailReader
{
	static Class imageClass;
	
	public static byte[] readThumbnail( File file )
	{
		try
		{
			ExifThumbnailDirectory metadata = (ExifThumbnailDirectory) JpegMetadataReader.readMetadata( file ).getFirstDirectoryOfType(
					imageClass == null ?
							( imageClass = MetadataThumbnailReader.loadClass( "com.drew.metadata.exif.ExifThumbnailDirectory" ) ) :
							imageClass
				);
			// All three checks are needed, because without the offset or the length tag there is
			// no byte range to copy.
			if ( metadata != null && metadata.getAdjustedThumbnailOffset() != null && metadata.containsTag( ExifThumbnailDirectory.TAG_THUMBNAIL_LENGTH ) )
				return readBytes( file, metadata.getAdjustedThumbnailOffset().intValue(), metadata.getInt( ExifThumbnailDirectory.TAG_THUMBNAIL_LENGTH ) );
			return null;
		}
		catch ( Throwable exception )
		{
			return null;
		}
	}

	/**
	 * The thumbnail's offset counts from the start of the Exif APP1 segment, which begins with
	 * "Exif\0\0".
	 */
	static byte[] readBytes( File file, int offset, int length ) throws Exception
	{
		Iterator segments = JpegSegmentReader.readSegments( file, Collections.singletonList( JpegSegmentType.APP1 ) ).getSegments( JpegSegmentType.APP1 ).iterator();
		while ( segments.hasNext() )
		{
			byte[] segment = (byte[]) segments.next();
			// The bounds check comes first so that arraycopy cannot run past the segment; for
			// example, offset 12 and length 4000 need a segment of at least 4012 bytes.
			if ( segment.length >= offset + length && new String( segment, 0, 4, "ISO-8859-1" ).equals( "Exif" ) )
			{
				byte[] thumbnail = new byte[length];
				System.arraycopy( segment, offset, thumbnail, 0, length );
				return thumbnail;
			}
		}
		// Null here means no APP1 segment qualified, and readThumbnail passes it back unchanged.
		return null;
	}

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
