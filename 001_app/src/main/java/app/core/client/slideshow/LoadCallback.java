package app.core.client.slideshow;

import java.awt.Image;

/**
 * Receives the photos that a {@link PhotoSource} loaded, on the loader thread.
 */
public interface LoadCallback {

    /**
     * @param image the scaled photo, null when no file could be read
     */
    void onPhotoLoaded(int index, Image image, String name, String comment, long date);
}
