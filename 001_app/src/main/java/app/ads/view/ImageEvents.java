package app.ads.view;

/**
 * Events surrounding an image.
 */
public interface ImageEvents {

    /**
     * Called when the image has loaded.
     */
    public void onImageLoaded(ImageFetcher fetcher);

    /**
     * Called when the image link is clicked.
     */
    public void onImageClicked(ImageFetcher fetcher);
}
