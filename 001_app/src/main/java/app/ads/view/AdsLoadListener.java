package app.ads.view;

/**
 * Listens for feed loading.
 */
public interface AdsLoadListener {

    /**
     * Notifies about loaded feed.
     */
    public void onAdsLoaded(AdsLoader feed);
}
