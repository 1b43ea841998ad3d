/*
 * Classifies files purely by a case-insensitive file-name suffix, and maps each type code back to
 * a semicolon-separated wildcard pattern; unrecognised names give TYPE_OTHER and unrecognised
 * codes an empty pattern.
 */
package app.filetype;

import java.io.File;

public class DefaultFileTypeDetector extends FileTypeDetector {


	public int detectType(File file) {
		// Uppercasing first lets "photo.JpG" match as well.
		if (  file.getName().toUpperCase().endsWith(".JPG")
		   || file.getName().toUpperCase().endsWith(".JPEG")) {
			return TYPE_JPEG;
		} else if (   file.getName().toUpperCase().endsWith(".TIFF")
		           || file.getName().toUpperCase().endsWith(".TIF")) {
			return TYPE_TIFF;
		} else if (file.getName().toUpperCase().endsWith(".MP3")) {
			return TYPE_MP3;
		} else {
			return TYPE_OTHER;
		}
	}
	
	
	public String describe(int type) {
		switch (type) {
		
			case TYPE_JPEG:
				return "*.jpg;*.jpeg";

			case TYPE_TIFF:
				return "*.tif;*.tiff";

			case TYPE_MP3:
				return "*.mp3";

			case TYPE_OTHER:
			default:
				return "";

		}
	}


}
