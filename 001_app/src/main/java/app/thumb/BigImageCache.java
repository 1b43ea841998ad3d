/*
 * Process-wide LruCache, created on first use under a class lock, that returns ScalableImage
 * objects for orders or files at a requested size. Each load builds a CachedImage descriptor,
 * passes it to the inherited get() and casts the result. The byte budget passed to the superclass
 * is 20,000,000.
 */
package app.thumb;

import java.io.File;

import app.cache.LruCache;
import app.image.scaling.ScalableImage;
import print.service.api.Order;

public class BigImageCache extends LruCache {

	private static final int CACHE_BYTES = 20000000;

	private static BigImageCache instance;

	/**
	 * The mode decides how CachedImage.load() builds an order's image: MODE_LARGE uses
	 * ToolkitImage, and any other value uses DecodedImage.
	 */
	public static final int MODE_SMALL = 1;

	public static final int MODE_LARGE = 2;

	public static synchronized BigImageCache getInstance() {
			if (instance == null)
					instance = new BigImageCache();

			return instance;
	}

	private BigImageCache() {
		super(CACHE_BYTES);
	}

	/**
	 * notifyRefresh() runs on every call, before the key is built and whether or not the image is
	 * already cached.
	 */
	public ScalableImage loadImage(Order source, int width, int height, int mode) {
		source.notifyRefresh();
		CachedImage image = new CachedImage(source, width, height, mode);

		return (ScalableImage) get(image);
	}

	public ScalableImage loadFile(File source, int width, int height) {
		CachedImage image = new CachedImage(source, width, height);

		return (ScalableImage) get(image);
	}

	public ScalableImage loadScaledFile(File source, int width, int height, boolean scaled) {
		CachedImage image = new CachedImage(source, width, height, scaled);

		return (ScalableImage) get(image);
	}
}
