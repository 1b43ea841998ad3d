/*
 * Process-wide LruCache with a 3,000,000 budget, created on first use under a class lock.
 * loadImage always requests MODE_LARGE, so order images load through ToolkitImage, while loadFile
 * uses the file constructor with scaling off. Results come from the inherited get().
 */
package app.thumb;

import java.io.File;

import app.cache.LruCache;
import app.image.scaling.ScalableImage;
import print.service.api.Order;

public class SmallImageCache extends LruCache {

    private static final int CACHE_BYTES = 3000000;

    private static SmallImageCache instance;
    
    public static synchronized SmallImageCache getInstance() {
        if (instance == null)
            instance = new SmallImageCache();
        
        return instance;
    }
    
    private SmallImageCache() {
        super(CACHE_BYTES);
    }
    
    public ScalableImage loadImage(Order source, int width, int height) {
        CachedImage image = new CachedImage(source, width, height, BigImageCache.MODE_LARGE);
        
        return (ScalableImage) get(image);
    }
    
    public ScalableImage loadFile(File source, int width, int height) {
        CachedImage image = new CachedImage(source, width, height);

        return (ScalableImage) get(image);
}
}
