/*
 * Loads icons by name or by URL and keeps each one in a single shared table for the life of the
 * process. Named icons are looked up under the base path first and then at the classpath root,
 * with ".png" added when the path has no extension. URL icons are cached by URL, and scaled ones
 * by URL plus size. Failed loads return null and are not cached, so they are tried again on the
 * next request.
 */
package app.ui;

import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.Icon;

import app.util.FileUtils;
import app.util.IconLoader;

public class IconCache {
	private static IconCache instance;
	private String basePath = "/";
	private Hashtable cache = new Hashtable();	


	public static final int SIZE_16 = 16;
	public static final int SIZE_24 = 24;
	public static final int SIZE_32 = 32;
	public static final int SIZE_48 = 48;
	public static final int SIZE_64 = 64;

	/**
	 * Creates the single instance on first use; synchronized so that two threads cannot each
	 * create one.
	 */
	public static synchronized IconCache getInstance() {
		if (instance == null) {
			instance = new IconCache();
		}
		return instance;
	}

	private IconCache() {
	}
	
	public Icon getNumberedIcon(String id, int size) {
		// Appends the size to the id, so ("safe", 16) looks up "safe16", which resolves to
		// "/safe16.png" under the default base path.
		return getIcon(id + size);
	}

	public void setBasePath(String path) {
		basePath = path;
	}	
	
	public Icon getIcon(String id) {
		Icon icon = null;

		// see if we've loaded before
		icon = (Icon)cache.get(id);
		// Entries are keyed by id, not by the resolved location, so icons loaded before a
		// setBasePath call are still returned after it.
		if (icon != null) {
			return icon;
		}

		// first of all, try loading from our base directory location
		String location = basePath + id;
		// No dot, or a dot only at index 0, counts as no extension, so ".png" is appended.
		if (location.indexOf(".") <= 0) {
			location = location + ".png";
		}
		icon = IconLoader.getInstance().loadIcon(location);
		if (icon != null) {
			cache.put(id, icon);
			return icon;
		}

		// next, try loading from the root of our JAR
		location = "/" + id;
		if (location.indexOf(".") <= 0) {
			location = location + ".png";
		}
		icon = IconLoader.getInstance().loadIcon(location);
		if (icon != null) {
			cache.put(id, icon);
			return icon;
		}

		// all out of guesses
		return null;
	}

	/**
	 * Unlike getIcon, this reads raw bytes from the base path only, with no caching and no
	 * fallback to the root.
	 */
	public byte[] loadResourceBytes(String id) {
		String location = basePath + id;
		if (location.indexOf(".") <= 0) {
			location = location + ".png";
		}
		InputStream in = this.getClass().getResourceAsStream(location);
		if (in != null) {
			return FileUtils.readStream(in);
		}
		return null;
	}
	
	public Icon getUrlIcon(String url) {
		// first, check the cache
		Icon result = (Icon)cache.get(url);
		if (result != null) {
			return result;
		}

		// otherwise, try and load it
		try {
			URL actual = new URL(url);
			Icon created = IconLoader.getInstance().loadIconFromUrl(actual);
			if (created == null) {
				return null;
			}
			
			// cache it
			cache.put(url, created);
			return created;
			
		}
		catch (Exception tracked) {
			// A malformed URL or any failure while loading yields null, and nothing is cached.
			return null;
		}

	}	


	public Icon getScaledUrlIcon(String url, int sizeX, int sizeY) {
		// first, check the cache
		String key = url + ":" + sizeX + ":" + sizeY;
		// The size is part of the key, so one URL scaled to 32x32 and to 48x48 is stored twice;
		// the unscaled image is not cached by this method.
		Icon result = (Icon)cache.get(key);
		if (result != null) {
			return result;
		}

		// otherwise, try and load it
		try {
			URL actual = new URL(url);
			Icon created = IconLoader.getInstance().loadIconFromUrl(actual);
			if (created == null) {
				return null;
			}

			// now scale and cache
			created = IconLoader.getInstance().scaleIcon(created, sizeX, sizeY);
			cache.put(key, created);
			
			return created;
		}
		catch (Exception tracked) {
			return null;
		}
		
	}
	
}
