package app.ads.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import app.util.IconLoader;

/**
 * Utility class to fetch images for ads.
 */
public class ImageFetcher implements Runnable, ActionListener {

    private String url;
    private String name;
    private Icon icon;
    private ImageEvents listener;

    /**
     * Creates an image fetcher with given URL and name.
     */
    public ImageFetcher(String url, String name, ImageEvents listener) {
        this.url = url;
        this.name = name;
        this.listener = listener;
        // Loading starts on a new thread during construction, so getIcon returns null until the
        // fetch has finished.
        new Thread(this).start();
    }

    /**
     * Returns the name of the image.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the icon.
     */
    public Icon getIcon() {
        return icon;
    }

    public void run() {
        fetchImage();
    }

	private void fetchImage() {
        // Any failure, including a malformed URL, leaves icon null and the listener is never told.
        try {
            URL url = new URL(this.url);
            icon = IconLoader.getInstance().loadIconFromUrl(url);
            if (listener != null) {
                // This call is posted to the Swing event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        listener.onImageLoaded(ImageFetcher.this);
                    }
                });
            }
        }
        catch (Throwable t) {
            // Leave the icon unset.
        }
	}

    public void actionPerformed(ActionEvent ev) {
        if (listener != null) {
            listener.onImageClicked(this);
        }
    }

}
