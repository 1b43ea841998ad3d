/*
 * Process-wide DiskCache kept in a thumbcache folder under the app data directory, built with
 * MEMORY_BYTES of 100,000,000 and DISK_BYTES of 10,000,000; CachedImage reads and stores
 * thumbnails through it.
 */
package app.thumb;

import java.io.File;

import app.cache.DiskCache;
import app.util.AppConfig;

public class ThumbnailCache extends DiskCache {

	private static final int MEMORY_BYTES = 100000000;

	private static final int DISK_BYTES = 10000000;

	private static ThumbnailCache instance;

	public static synchronized ThumbnailCache getInstance() {
		if (instance == null) {
			instance = new ThumbnailCache();
		}

		return instance;
	}

	private ThumbnailCache() {
		super(new File(AppConfig.getInstance().getDataDirectory(), "thumbcache"), MEMORY_BYTES, DISK_BYTES);
	}
}
