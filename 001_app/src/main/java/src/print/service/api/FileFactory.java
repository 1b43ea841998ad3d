package print.service.api;

import java.io.File;

/**
 * Builds a FileItem from a File, a path string or a bare name.
 */
public interface FileFactory {
	FileItem createFromFile(File file);

	FileItem createFromPath(String path);

	FileItem createFromName(String name);
}
