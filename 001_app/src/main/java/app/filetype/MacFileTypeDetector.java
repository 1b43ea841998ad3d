/*
 * Classifies files by the Mac OS four-character file type read through MRJ, not by the name. The
 * JPEG type gives TYPE_JPEG, five codes give TYPE_MP3, and any other type or a read failure gives
 * TYPE_OTHER.
 */
package app.filetype;

import com.apple.mrj.MRJFileUtils;
import com.apple.mrj.MRJOSType;

import java.io.File;
import java.io.IOException;

public class MacFileTypeDetector extends FileTypeDetector {


	public String describe(int type) {
		return "";
	}

	
	public int detectType(File file) {
		try {
			MRJOSType type = MRJFileUtils.getFileType(file);
			if (type.equals(MRJOSType.kTypeJPEG)) {
				return TYPE_JPEG;
			} else if (type.equals(new MRJOSType("Mp3 "))) {
				return TYPE_MP3;
			} else if (type.equals(new MRJOSType("MP3 "))) {
				return TYPE_MP3;
			} else if (type.equals(new MRJOSType("mp3!"))) {
				return TYPE_MP3;
			} else if (type.equals(new MRJOSType("MP3!"))) {
				return TYPE_MP3;
			} else if (type.equals(new MRJOSType("MPG3"))) {
				return TYPE_MP3;
			} else {
				return TYPE_OTHER;
			}
		} catch (IOException e) {
			return TYPE_OTHER;
		}
	}
	


}
