package app.ads.view;

/**
 * Listener for image button clicks.
 */
public interface ImageListener {

    /**
     * Notifies when the image has been clicked.
     * @param fetcher Fetcher providing the image
     */
    public void onImageClicked(ImageFetcher fetcher);
}
