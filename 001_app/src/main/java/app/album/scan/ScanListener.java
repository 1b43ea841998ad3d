package app.album.scan;

/**
 * Receives progress callbacks from an {@link AlbumScanner} as it walks
 * the file system looking for folders that contain photo candidates.
 *
 * <p>{@link #onPreviewReady(PhotoPreview)} is fired for every folder
 * found that contains photos, and {@link #onFinished()} once when the
 * scan ends.</p>
 *
 * <p>Both callbacks are dispatched on the scanner's background
 * thread, not the UI thread.</p>
 *
 * @see DcimScanner
 * @see PreviewListener
 */
public interface ScanListener {

    /**
     * Fires on the background scanner thread once the scan has
     * ended, either because the queue of folders is exhausted or
     * because the scan was stopped.
     */
    public void onFinished();

    /**
     * Fires on the background scanner thread when a folder
     * containing photos is discovered. The supplied preview has
     * already started scanning the folder on its own thread.
     *
     * @param preview a live preview of the discovered folder; the
     *        preview's own thread may continue producing
     *        thumbnails after {@link #onFinished()} has fired.
     */
    public void onPreviewReady(PhotoPreview preview);

}
