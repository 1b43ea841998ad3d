/*
 * Draws a photo's small cached image inside a double black frame on white, centred in a fixed 54 x
 * 42 box. setPhoto moves the photo listener to the new photo and asks SmallImageCache for a 48 x
 * 36 image. The image's load callback triggers a repaint, event code 5 from the photo repaints,
 * and event code 2 requests the image again before repainting.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;

import app.image.scaling.ImageLoadListener;
import app.image.scaling.ScalableImage;
import app.thumb.SmallImageCache;
import print.service.api.Order;
import print.service.api.ProbeOptions;

/**
 * Small thumbnail display for a photo.
 * <p>
 * Shows a single photo thumbnail in a fixed-size box.
 * Automatically loads the thumbnail from the small image cache.
 * </p>
 */
public class PhotoThumbnail extends JComponent implements ImageLoadListener, ProbeOptions {

    private Order photo;
    private ScalableImage scalableImage;
    /**
     * 54 x 42 is the 48 x 36 size requested from the cache plus 6 pixels of frame on each axis, so
     * a full 48 x 36 image fills the box exactly.
     */
    private static final Dimension SIZE = new Dimension(54, 42);

    /**
     * Creates a new photo thumbnail.
     */
    public PhotoThumbnail() {
        setMinimumSize(SIZE);
        setPreferredSize(SIZE);
        setMaximumSize(SIZE);
    }

    /**
     * Sets the photo to display.
     *
     * @param photo the photo order to display
     */
    public void setPhoto(Order photo) {
        if (this.photo != null) {
            this.photo.removeListener(this);
        }
        this.photo = photo;
        photo.addListener(this);
        scalableImage = SmallImageCache.getInstance().loadImage(photo, 48, 36);
        if (scalableImage != null) {
            scalableImage.addLoadObserver(this);
        }
        repaint();
    }

    public void paint(Graphics graphics) {
        int width = this.getWidth();
        int height = this.getHeight();
        // The frame covers the whole component until an image is available, then shrinks to the
        // image size plus 6 so it hugs the image. In both cases it is centred by subtracting half
        // the frame from half the component.
        int w = width;
        int h = height;
        if (scalableImage != null) {
            Image current = scalableImage.getImage();
            if (current != null) {
                w = current.getWidth(this) + 6;
                h = current.getHeight(this) + 6;
            }
        }
        graphics.setColor(Color.white);
        graphics.fillRect(width / 2 - w / 2, height / 2 - h / 2, w, h);
        graphics.setColor(Color.black);
        graphics.drawRect(width / 2 - w / 2, height / 2 - h / 2, w - 1, h - 1);
        graphics.drawRect(width / 2 - w / 2 + 2, height / 2 - h / 2 + 2, w - 5, h - 5);
        if (scalableImage != null) {
            Image current = scalableImage.getImage();
            // The graphics colour is still black here, so an image that has not loaded yet shows
            // as a solid black inner box.
            if (current == null) {
                graphics.fillRect(width / 2 - w / 2 + 2, height / 2 - h / 2 + 2, w - 5, h - 5);
            } else {
                graphics.drawImage(current, width / 2 - w / 2 + 3, height / 2 - h / 2 + 3, this);
            }
        }
    }

    /**
     * Called when the thumbnail image is loaded.
     */
    public void onLoaded(ScalableImage scalableImage) {
        repaint();
    }

    public void onPhotoChanged(Order photo, int event) {
        if (event == 2) {
            scalableImage = SmallImageCache.getInstance().loadImage(photo, 48, 36);
            if (scalableImage != null) {
                scalableImage.addLoadObserver(this);
            }
            repaint();
        } else if (event == 5) {
            repaint();
        }
    }
}
