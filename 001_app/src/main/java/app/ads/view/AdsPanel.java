package app.ads.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import app.swing.FixedSquarePanel;

/**
 * Panel showing a row of ads loaded from a feed.
 */
public class AdsPanel extends JPanel implements ImageEvents, AdsLoadListener {

    /** Title given to the panel. */
    private String title;

    /** Listener for button clicks. */
    private ImageListener listener;

    private JLabel
        titleLabel;
    private JPanel
        adsRow;

    /**
     * Creates an ads panel.
     * @param title Title of the panel
     * @param url URL of the ads source
     * @param listener Click listener
     */
    public AdsPanel(String title, String url, ImageListener listener) {
        this.title = title;
        this.listener = listener;
        buildUi();
        // The loader runs on its own thread and calls onAdsLoaded when done, so the UI has to
        // exist before it starts.
        new AdsLoader(url, this).start();
    }

    /**
     * Builds the UI of the panel:
     *
     * ---------------------
     * | AdButton AdButton |
     * ---------------------
     *
     * Title hidden if no ads.
     */
    private void buildUi() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Title on top.
        titleLabel = new JLabel(title);
        // Stays hidden until onAdsLoaded finds at least one ad, so an empty or failed feed shows
        // no title.
        titleLabel.setVisible(false);
        titleLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(titleLabel);
        add(new FixedSquarePanel(2, Color.gray));
        add(Box.createVerticalStrut(10));

        // Add holder for ads.
        adsRow = new JPanel() {
            // Caps the height at the preferred height so the vertical BoxLayout does not stretch
            // the row, while the width can still grow.
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width,
                    super.getPreferredSize().height);
            }


        };
        adsRow.setLayout(new BoxLayout(adsRow, BoxLayout.X_AXIS));
        adsRow.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(adsRow);
    }

    /**
     * Called when the individual image has loaded.
     * We don't need the reference to the fetcher.
     */
    public void onImageLoaded(ImageFetcher fetcher) {
        // Refresh the icons of all ad buttons.
        for (int i=0; i<adsRow.getComponentCount(); i++) {
            // Every button is refreshed because the fetcher is not matched to its button. Buttons
            // whose image is still loading keep a null icon.
            Component button = adsRow.getComponent(i);
            if (button != null && button instanceof AdButton) {
                ((AdButton) button).updateIcon();
            }
        }
    }

    /**
     * Called when an ad is clicked.
     */
    public void onImageClicked(ImageFetcher fetcher) {
        if (listener != null) {
            listener.onImageClicked(fetcher);
        }
    }

    /**
     * Called when ads are available. The loader calls this on its own thread, so the panel is
     * changed later, on the Swing event thread.
     */
    public void onAdsLoaded(final AdsLoader loader) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Each ad is an {image, id} pair.
                Vector v = loader.getAds();

                if (v.size() > 0) {
                    titleLabel.setVisible(true);

                    // Push the buttons to the center of the row.
                    adsRow.add(Box.createHorizontalGlue());

                    // Add the ad buttons.
                    for (int i=0; i<v.size(); i++) {
                        // Each element is {image URL, id}, and the id becomes the fetcher name.
                        String[] ads = (String[]) v.elementAt(i);
                        adsRow.add(new AdButton(
                            new ImageFetcher(
                                ads[0],
                                ads[1],
                                AdsPanel.this)));
                        // A 20 pixel gap follows every button, including the last, before the
                        // closing glue.
                        adsRow.add(Box.createHorizontalStrut(20));
                    }

                    // Push the buttons to the center of the row (right side).
                    adsRow.add(Box.createHorizontalGlue());
                }
            }
        });
    }
}
