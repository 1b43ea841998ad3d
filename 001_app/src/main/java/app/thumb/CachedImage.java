/*
 * Describes one image request, either an Order's thumbnail or a local file at a given width and
 * height, and serves as both the cache entry and the loader for that image. equals compares key()
 * strings and size(). load() creates a DecodedImage or ToolkitImage, passing this object as its
 * ImageSource and registering it as a passive observer. getSource() first tries the ThumbnailCache
 * under key(), and onLoaded() hands this object to ThumbnailCache.put once the image is done.
 */
package app.thumb;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

import app.cache.CacheItem;
import app.cache.Cacheable;
import app.image.scaling.DecodedImage;
import app.image.scaling.ImageLoadListener;
import app.image.scaling.ImageSource;
import app.image.scaling.ScalableImage;
import app.image.scaling.ToolkitImage;
import app.imaging.ImageSaver;
import app.util.FastHexCodec;
import print.service.api.Order;

public class CachedImage implements Cacheable, ImageSource, ImageLoadListener, CacheItem {

	private Order source;

	private File file;

	private String key = null;

	private int width;

	private int height;

	private byte[] data;

	private ScalableImage task;

	private long timestamp;

	private boolean scaled = false;

	private int mode = BigImageCache.MODE_SMALL;

	public CachedImage(Order source, int width, int height, int mode) {
		this.source = source;
		this.width = width;
		this.height = height;
		this.mode = mode;
		// timestamp holds the order's checksum at construction and feeds hashCode, while key()
		// reads the checksum again on every call.
		this.timestamp = source.getNextChecksum();
	}

	public CachedImage(File source, int width, int height) {
		this.file = source;
		this.width = width;
		this.height = height;

		try {
			source.getCanonicalFile();
		}
		catch (IOException ex) {
		}
	}

	public CachedImage(File source, int width, int height, boolean scaled) {
		this.file = source;
		this.width = width;
		this.height = height;
		this.scaled = scaled;

		try {
			source.getCanonicalFile();
		}
		catch (IOException ex) {
		}
	}

	public Order getSource2() {
		return source;
	}

	public File getFile() {
		return file;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Pixel bytes at three per pixel: e.g. 160x120 gives 57,600.
	 */
	public int size() {
		return width * height * 3;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * For a file, width 160 and height 120 add 1,600,120 to the file's hash.
	 */
	public int hashCode() {
		if (source != null)
			return (int) ((long) source.hashCode() + getTimestamp() + width * 10000 + height);
		else
			return file.hashCode() + width * 10000 + height;
	}

	public boolean equals(Object obj) {
		if (obj == null)
			return false;

		if (!(obj instanceof CachedImage))
			return false;

		CachedImage other = (CachedImage) obj;

		return (other.key().equals(key())) && (other.size() == size());
	}

	public Object load() {
		if (source != null) {
			switch (mode) {
			case BigImageCache.MODE_LARGE:
				task = new ToolkitImage(this, width, height);
				task.addPassiveObserver(this);
				return task;
			default:
				task = new DecodedImage(this, width, height, scaled);
				task.addPassiveObserver(this);
				return task;
			}
		} else {
			task = new DecodedImage(this, width, height, scaled);
			task.addPassiveObserver(this);
			return task;
		}
	}

	public Object getSource() {
		// Lookup order: bytes already held in data, then ThumbnailCache bytes for the key, then
		// the order's thumbnail file, then the plain file.
		if (data != null)
			return data;
		else {
			String keyStr = key();

			// Keys starting with "0x" bypass the ThumbnailCache here, and onLoaded skips writing
			// them the same way; for an order this happens when its checksum is 0, e.g.
			// "0x160x120".
			if (!keyStr.startsWith("0x")) {
				data = ThumbnailCache.getInstance().read(keyStr);
			}

			if (data != null)
				return data;
		}

		if (source != null) {
			file = source.getThumbnailFile();
			return file;
		} else if (file != null)
			return file;
		else
			return null;
	}

	public String toString() {
		return source.getName() + ": " + width + "x" + height;
	}

	public String key() {
		// Order keys are rebuilt on every call from the current checksum. File keys are computed
		// once from an MD5 of the absolute path and the last-modified time and then kept in key,
		// so a later change to the file does not alter them.
		if (source != null)
			return source.getNextChecksum() + "x" + width + "x" + height;
		else if (file != null) {
			if (key == null) {
				try {
					MessageDigest hash = MessageDigest.getInstance("MD5");
					hash.update(file.getAbsolutePath().getBytes("UTF-16BE"));
					hash.update(Long.toString(file.lastModified()).getBytes("ASCII"));
					key = FastHexCodec.bytesToHex(hash.digest()) + "x" + width + "x" + height;
				} catch (Exception ex) {
				}
			}

			return key;
		} else
			return null;
	}

	public void onLoaded(ScalableImage image) {
		if (image.getState() == ScalableImage.STATE_DONE) {
			if (!key().startsWith("0x")) {
				ThumbnailCache.getInstance().put(this);
			}

			// The observer stays attached until the image reaches STATE_DONE.
			image.removePassiveObserver(this);
		}
	}

	/**
	 * Succeeds only after load() has made a task whose image is available; it writes a JPEG at
	 * quality 0.9 and then detaches this observer.
	 */
	public boolean writeTo(File dest) {
		if (task != null) {

			Image img = task.getImage();

			if (img != null) {
				ImageSaver is = new ImageSaver(img);
				is.writeJpeg(dest, 0.9f);
				task.removePassiveObserver(this);

				return true;
			}
		}
		return false;
	}
}
