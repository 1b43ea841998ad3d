package app.download;

/**
 * Told by a {@link Downloader} when its slideshows start and end, and when its window is hidden
 * or shown again.
 */
public interface DownloadListener {

    void downloadStarted(Downloader queue);

    /**
     * @param show false when the window was hidden at the end
     */
    void downloadFinished(Downloader queue, boolean show);

    void onDownloadsShown();

    void onDownloadsHidden();
}
