/*
 * Base for file-type classification: it holds the integer type codes, a lazily created shared
 * instance and suffix stripping, while subclasses decide how a file is typed and how a type is
 * described. getInstance always builds the suffix-based detector.
 */
package app.filetype;

import java.io.File;

public abstract class FileTypeDetector {

	public static final int TYPE_OTHER = 0;
	public static final int TYPE_JPEG  = 10;
	public static final int TYPE_TIFF  = 11;
	public static final int TYPE_MP3   = 20;
	
	
	// Singleton
	private static FileTypeDetector instance;
	
	
	public abstract int    detectType(File file);
	public abstract String describe(int type);
	
	
	public static synchronized FileTypeDetector getInstance() {
		if (instance == null) instance = new DefaultFileTypeDetector();
		return instance;
	}
	
	
	public String stripExtension(File file) {
		String name = file.getName();
		if (name.toUpperCase().endsWith(".JPG")) {
			// The suffix length decides the cut, so "Song.MP3" loses 4 characters and becomes
			// "Song"; names without a known suffix come back whole.
			return name.substring(0, name.length() - 4);
		} else if (name.toUpperCase().endsWith(".JPEG")) {
			return name.substring(0, name.length() - 5);
		} else if (name.toUpperCase().endsWith(".TIFF")) {
			return name.substring(0, name.length() - 5);
		} else if (name.toUpperCase().endsWith(".TIF")) {
			return name.substring(0, name.length() - 4);
		} else if (name.toUpperCase().endsWith(".MP3")) {
			return name.substring(0, name.length() - 4);
		} else {
			return name;
		}
	}
	
}
