package app.desktop;

import app.core.client.slideshow.PhotoSource;
import print.service.api.Product;

/**
 * One album queued on the slideshow {@link app.download.Downloader}.
 */
public class DownloadRequest {

    private Product album;

    private PhotoSource source;

    public DownloadRequest(Product album) {
        this.album = album;
    }

    public Product getAlbum() {
        return album;
    }

    /**
     * The album's photos for the show, created on first use.
     */
    public synchronized PhotoSource getSource() {
        if (source == null) {
            source = new PhotoLoader(album);
        }
        return source;
    }
}
