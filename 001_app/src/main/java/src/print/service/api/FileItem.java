package print.service.api;

import java.io.File;
import java.io.InputStream;

/**
 * An album soundtrack: local and server id, original path and its file; albums that use it are
 * its listeners, and the uploaded flag tells whether the server has it.
 */
public interface FileItem {
	String getName();

	String getLocalId();

	String getServerId();

	String getOriginalPath();

	File getFile();

	InputStream openStream();

	void addListener(Product listener);

	void removeListener(Product listener);

	void setServerId(String serverId);

	boolean isUploaded();

	void setUploaded(boolean uploaded);
}
