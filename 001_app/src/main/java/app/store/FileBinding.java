/*
 * Exposes a path string and accepts a File to bind to.
 */
package app.store;

import java.io.File;

public interface FileBinding {
	public String getPath();
	public void    setFile(File file);
}
