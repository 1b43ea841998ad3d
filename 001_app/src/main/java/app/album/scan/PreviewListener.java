package app.album.scan;

/**
 * Receives notification callbacks from a {@link PhotoPreview} as its
 * background scan progresses.
 *
 * <p>The single {@link #onPreviewUpdated(PhotoPreview)} callback is
 * fired after each new candidate image has been appended to the
 * preview. Callbacks are dispatched from the preview's own background
 * thread.</p>
 *
 * @see PhotoPreview
 * @see PhotoPreview#addListener
 */
public interface PreviewListener {

	/**
     * Invoked after a {@link PhotoPreview} has appended a new
     * candidate image to its scan results. The supplied preview is the
     * source of the update; implementations can query it through
     * its accessors (photo count, thumbnail count, thumbnails, and per
     * photo paths).
     *
     * <p>The call is dispatched synchronously from the preview's
     * background scan thread, which waits until it returns.</p>
     *
     * @param preview the preview that reported new scan results.
     * @see PhotoPreview
     * @see PhotoPreview#getPhotoCount
     * @see PhotoPreview#getThumbnailCount
     */
    public void onPreviewUpdated(PhotoPreview preview);

}
