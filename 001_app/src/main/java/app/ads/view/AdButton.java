package app.ads.view;

import app.swing.LinkLabel;

/**
 * Button showing an ad image.
 */
public class AdButton extends LinkLabel {

    private ImageFetcher fetcher;

    /**
     * Creates an ad button.
     */
    public AdButton(ImageFetcher fetcher) {
        // The icon may still be null here. updateIcon sets it once the fetcher has loaded.
        super("", fetcher.getIcon(), fetcher, "action");
        this.fetcher = fetcher;
        setAlignmentY(TOP_ALIGNMENT);
    }

    /**
     * Changes the button icon.
     */
    protected void updateIcon() {
        setIcon(fetcher.getIcon());
    }
}
