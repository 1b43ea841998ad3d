/*
 * Swing file-chooser filter that shows every directory, so the user can navigate, plus files whose
 * detected type equals the code given at construction.
 */
package app.filetype;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class TypeFileFilter extends FileFilter {


	private int type;
	
	
	public TypeFileFilter(int type) {
		this.type = type;
	}
	
	
	public boolean accept(File file) {
		if (file.isDirectory()) return true;
		if (FileTypeDetector.getInstance().detectType(file) == type) {
			return true;
		} else {		
			return false;
		}
	}
	
	
	public String getDescription() {
		return "";
	}
	
	
	
}
