package print.service.api;

import java.io.File;

/**
 * Makes a FileItem from a File, or finds one by its local or server id.
 */
public interface FileFactory {
	FileItem createFromFile(File file);

	FileItem getByLocalId(String localId);

	FileItem getByServerId(String serverId);
}
