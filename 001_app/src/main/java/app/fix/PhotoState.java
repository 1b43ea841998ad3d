package app.fix;

import java.awt.image.BufferedImage;

import print.service.api.Order;
import app.imaging.ImageProcessor;
import app.imaging.JpegDecoder;

/**
 * <p>Title: Photo State</p>
 * <p>Description: The current image that is modified by the image processor or
 * tool.</p>
 */
public class PhotoState
{
    /**
     * When set, preview is shown instead of current. commit promotes it; reload and discardPreview
     * drop it.
     */
    private Order photo;
    private BufferedImage current;
    private BufferedImage preview;

    public PhotoState(Order thePhoto) {
        photo = thePhoto;
        reload();
    }

    // Getters
    public Order getPhoto() {return photo;}

    public void reload() {
        try {
            // Always decodes the screen-size file. If decoding throws, both current and preview
            // keep their old values.
            current = JpegDecoder.decodeFile(getPhoto().getScreenFile());

            // drop any possible preview
            preview = null;
        } catch (Throwable t) {t.printStackTrace();}
    }

    public BufferedImage getImage() {
        if (preview != null) return preview;
        else return current;
    }

    /**
     * Apply the current tool to the image and keep the result as the image
     * that needs to be displayed.
     */
    public void applyPreview(ImageProcessor theTool) {
        if (current != null) {
            // Built from current each time, so a new preview replaces the last one. Nothing
            // happens when no image was decoded.
            preview = theTool.process(current);
        }
    }

    /**
     * Change the version of the current image to the one that was created in
     * the preview mode.
     */
    public void commit() {
        if (preview != null) {
            current = preview;
            preview = null;
        }
    }

    /**
     * Reject whatever preview version of the photo was requested.
     */
    public void discardPreview() {
        preview = null;
    }
}
