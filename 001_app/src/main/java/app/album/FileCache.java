/*
 * Stores byte blobs as files in one directory, each named serverId_width_hash, for example
 * abc_640_12345. A lazily created SettingsCache remembers, as true or false, whether each file
 * exists, so hasFile can usually answer without touching the disk. findFile, writes, imports,
 * moves and deletes all update that flag.
 */
package app.album;

import java.io.File;

import app.util.FileUtils;
import app.util.RandomIds;

public class FileCache {

    private File rootDir;
    // Remembers per key whether the cached file exists
    private SettingsCache flags;

    public FileCache(File rootDir) {
        this.rootDir = rootDir;
    }

    /**
     * Created on first use under the instance lock so that concurrent callers share one cache.
     */
    private synchronized SettingsCache getFlagStore() {
	if(flags == null) {
	    flags = new SettingsCache(this);
	}
	return flags;
    }

    protected File getRootDir() {
	return rootDir;
    }

    private String keyFor(String serverId, String width, long hash) {
	return new StringBuffer()
	    .append(serverId)
	    .append("_")
	    .append(width)
	    .append("_")
	    .append(hash)
	    .toString();
    }

    private File fileFor(String serverId, String width, long hash) {
        return new File(rootDir, keyFor(serverId, width, hash));
    }

    public byte[] readBytes(String serverId, String width, long hash) {
        // findFile checks the disk and refreshes the cached flag before the read.
        if(findFile(serverId, width, hash) != null) {
            return FileUtils.readBytes(fileFor(serverId, width, hash));
        }
        return null;
    }

    public File findFile(String serverId, String width, long hash) {
        File file = fileFor(serverId, width, hash);
        if(file.exists()) {
	    getFlagStore().putValue(keyFor(serverId, width, hash), "true");
	    return file;
	}
	getFlagStore().putValue(keyFor(serverId, width, hash), "false");
	return null;
    }

    public void writeBytes(String serverId, String width, long hash, byte[] data) {
        if(!rootDir.exists()) {
            rootDir.mkdirs();
	}
        FileUtils.writeFile(data, fileFor(serverId, width, hash));
	getFlagStore().putValue(keyFor(serverId, width, hash), "true");
    }

    public void importFile(String serverId, String width, long hash, File file) {
        if(!rootDir.exists()) {
            rootDir.mkdirs();
	}
        FileUtils.copyFile(file, fileFor(serverId, width, hash));
	getFlagStore().putValue(keyFor(serverId, width, hash), "true");
    }

    public void deleteFile(String serverId, String width, long hash) {
        File file = fileFor(serverId, width, hash);
        file.delete();
	getFlagStore().removeValue(keyFor(serverId, width, hash));
    }

    /**
     * A cached flag wins; only on a miss is the disk checked and the result remembered. A file
     * removed outside this class can therefore still report true.
     */
    public boolean hasFile(String serverId, String width, long hash) {
	String flag = getFlagStore().getValue(keyFor(serverId, width, hash));
	if(flag != null) {
	    return "true".equals(flag);
	}
	boolean fileFlag = fileFor(serverId, width, hash).exists();
	getFlagStore().putValue(keyFor(serverId, width, hash), Boolean.toString(fileFlag));
	return fileFlag;
    }

    /**
     * Picks an unused random 8-character name in the root directory but does not create the file.
     */
    public File createTempFile() {
	if(!rootDir.exists()) {
	    rootDir.mkdirs();
	}
	String tempName = RandomIds.randomString(8);
	File file = new File(rootDir, tempName);
	while(file.exists()) {
	    tempName = RandomIds.randomString(8);
	    file = new File(rootDir, tempName);
	}
        return file;
    }

    public void moveFileIn(File file, String serverId, String width, long hash) {
        file.renameTo(fileFor(serverId, width, hash));
        getFlagStore().putValue(keyFor(serverId, width, hash), "true");
    }

    /**
     * Empties the directory and the flag cache together so they stay consistent.
     */
    protected void deleteAll() {
	FileUtils.clearDirectory(rootDir);
	getFlagStore().clearValues();
    }
}
