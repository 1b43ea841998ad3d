package app.core.client.slideshow;

import java.io.InputStream;

/**
 * The photos of one slideshow, loaded in the background and scaled to the screen.
 */
public interface PhotoSource {

    String getAlbumName();

    /**
     * Number of photos; indices run from 0 to getCount() - 1.
     */
    int getCount();

    /**
     * Size the loaded images are scaled to.
     */
    void setWidth(int width);

    void setHeight(int height);

    /**
     * True while the show runs backwards: prefetching then goes to the lower indices.
     */
    void setEnabled(boolean backward);

    /**
     * Loads the photo at the index, waiting up to delay ms for its file, else the nearest ready
     * one in the given direction, and hands it to the callback on the loader thread.
     */
    void loadAsync(int photoIndex, boolean backward, int delay, LoadCallback callback);

    /**
     * True when the album has a soundtrack.
     */
    boolean hasPhoto();

    /**
     * The soundtrack's data, null when it is not available.
     */
    InputStream getPhotoStream();

    void stop();
}
