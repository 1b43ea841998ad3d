package app.rss;

/**
 * Told by an RssReader, on the reader's thread, when the feed and its image have been loaded.
 */
public interface RssListener {

    public void onFeedLoaded();

    public void onIconLoaded();
}
