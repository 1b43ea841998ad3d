/*
 * Shows one photo scaled to the component, with zoom running from 1 (fit) up to a cap set by the
 * photo's resolution, and dragging to pan when zoomed. A PhotoImageProvider renders for the size
 * paint asks for. While it returns an image of another size, paint stretches that image and sends
 * refining start and end notices to the controller. Zoom comes from the mouse wheel and from
 * photo_zoom_in and photo_zoom_out ACTION notices. Zoom, pan and paint all keep the normalised
 * centre point inside the image.
 */
package app.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;

import app.swing.UiFonts;
import app.ui.popup.PhotoPopupMenu;
import print.service.api.Order;

/**
 * Photo viewer with zoom and pan capabilities.
 * <p>
 * Supports:
 * - Zoom in/out with keyboard and mouse wheel
 * - Pan/drag when zoomed
 * - Progressive rendering (fast → quality)
 * - Context menu for photo operations
 * </p>
 */
public class PhotoViewer extends JComponent implements AppEventListener, MouseListener, MouseMotionListener, MouseWheelListener {

    private AppController controller;
    private Order photo;
    private PhotoImageProvider renderer;

    // Zoom settings
    private static final double zoomStep = 1.2;
    private static final double wheelZoomStep = 1.05;
    /**
     * Upper limit on zoom. zoomInBy lowers it further when neither image dimension reaches four
     * times the matching viewport dimension.
     */
    private static final double maxZoomRatio = 4;
    private static final double minZoom = 1.0;

    // View state (normalized 0-1 coordinates)
    private double zoom = 2; // 1.0 = fit to window
    /**
     * offsetX and offsetY are the image point shown at the centre of the view, as fractions of its
     * width and height. They stay within [0.5 / zoom, 1 - 0.5 / zoom], for example 0.25 to 0.75 at
     * zoom 2, so the view never passes an image edge; at zoom 1 they can only be 0.5.
     */
    private double offsetX = 0.5; // center of image
    private double offsetY = 0.5;

    // Drag state
    private boolean dragging = false;
    private int dragStartX, dragStartY;
    private double dragOriginX, dragOriginY;

    // Progressive rendering state
    private boolean refining = false;
    private static final Font labelFont = UiFonts.BOLD_18;

    /**
     * Creates a new photo viewer.
     *
     * @param controller The application controller
     */
    public PhotoViewer(AppController controller) {
        this.controller = controller;
        setMinimumSize(new Dimension(64 * 4, 48 * 4));
        setPreferredSize(new Dimension(700, 500));
        setMaximumSize(new Dimension(4096 * 16, 4096 * 16));

        controller.addListener(this);
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        this.addMouseWheelListener(this);
    }

    /**
     * Sets the photo to display.
     *
     * @param photo The photo order to display
     */
    public void setPhoto(Order photo) {
        this.photo = photo;
        if (photo != null) {
            // Each photo gets its own provider, and the old one is disposed first. The provider
            // starts at the component's current size, and paint resets that size on every repaint.
            if (renderer == null) {
                renderer = new PhotoImageProvider(this, photo, getWidth(), getHeight());
            } else {
                renderer.dispose();
                renderer = new PhotoImageProvider(this, photo, getWidth(), getHeight());
            }
            // Reset view to fit
            zoom = 1.0;
            offsetX = 0.5;
            offsetY = 0.5;
            repaint();
        } else {
            if (renderer != null) renderer.dispose();
            renderer = null;
        }
    }

    /**
     * Zooms in by the default zoom step.
     */
    public void zoomIn() {
        zoomInBy(zoomStep);
    }

    /**
     * Zooms out by the default zoom step.
     */
    public void zoomOut() {
        zoomOutBy(zoomStep);
    }

    /**
     * Zooms in by the specified factor.
     *
     * @param delta The zoom factor to apply
     */
    public void zoomInBy(double delta) {
        double zoomRatio = maxZoomRatio;

        if (photo != null) {
            int imageWidth = photo.getWidth();
            int imageHeight = photo.getHeight();
            int viewportWidth = getWidth();
            int viewportHeight = getHeight();

            if (imageWidth > 0 && imageHeight > 0 && viewportWidth > 0 && viewportHeight > 0) {
                double widthRatio = (double) imageWidth / viewportWidth;
                double heightRatio = (double) imageHeight / viewportHeight;
                // The cap is the larger of the image-to-viewport ratios, limited to maxZoomRatio.
                // A 1600 x 1200 photo in an 800 x 600 view caps at 2, and a 4000 x 3000 photo at
                // 4. A photo smaller than the view gives a cap below 1, so zooming in does
                // nothing.
                zoomRatio = Math.min(zoomRatio, Math.max(widthRatio, heightRatio));
            }
        }

        if (zoom < zoomRatio) {
            // Offsets need no clamping here, because raising zoom widens their allowed range.
            zoom = Math.min(zoomRatio, delta * zoom);
            repaint();
        }
    }

    /**
     * Zooms out by the specified factor.
     *
     * @param delta The zoom factor to apply
     */
    public void zoomOutBy(double delta) {
        if (zoom > minZoom) {
            zoom = Math.max(minZoom, zoom / delta);
            // Keep offset within bounds
            offsetX = Math.max(0.5 / zoom, Math.min(1.0 - 0.5 / zoom, offsetX));
            offsetY = Math.max(0.5 / zoom, Math.min(1.0 - 0.5 / zoom, offsetY));
            repaint();
        }
    }

    public void paint(Graphics graphics) {
        int width = this.getWidth();
        int height = this.getHeight();
        int scaledWidth = (int)(zoom * width);
        int scaledHeight = (int)(zoom * height);

        graphics.setColor(Color.black);
        graphics.fillRect(0, 0, width, height);

        boolean isPreview = false;

        if (renderer == null)
            return;

        renderer.setSize(scaledWidth, scaledHeight);
        Image current = renderer.getBestImage();
        if (current != null) {
            int imageWidth = current.getWidth(this);
            int imageHeight = current.getHeight(this);
            // Shifting by imageWidth * (0.5 - offsetX) puts the offset point at the view centre.
            // With a 1600-wide image in an 800-wide view and offsetX 0.25, the shift is 400, so
            // the image's left edge lands at 400 - 800 + 400 = 0.
            int scaledOffsetX = (int)(imageWidth * (0.5 - offsetX));
            int scaledOffsetY = (int)(imageHeight * (0.5 - offsetY));

            // The image counts as a preview only when both dimensions differ from the requested
            // size. It is then scaled by the smaller ratio to fit inside that size, drawn with the
            // same centring, and marks refining. An image that differs in just one dimension is
            // drawn unscaled.
            if (imageWidth != scaledWidth && imageHeight != scaledHeight) {
                double ratio = Math.min((double)scaledWidth / imageWidth, (double)scaledHeight / imageHeight);
                int initialOffsetX = (int)((int)(imageWidth * ratio) * (0.5 - offsetX));
                int initialOffsetY = (int)((int)(imageHeight * ratio) * (0.5 - offsetY));
                graphics.drawImage(current,  width / 2 - (int)(imageWidth * ratio) / 2 + initialOffsetX, height / 2 - (int)(imageHeight * ratio) / 2 + initialOffsetY, (int)(imageWidth * ratio), (int)(imageHeight * ratio), null);
                isPreview = true;
            } else {
                graphics.drawImage(current, width / 2 - imageWidth / 2 + scaledOffsetX, height / 2 - imageHeight / 2 + scaledOffsetY, null);
            }
        }

        // refining holds the state last reported, so the controller is told only when it changes,
        // not on every repaint.
        if (isPreview != refining) {
            refining = isPreview;
            if (refining) {
                controller.dispatchEvent(new Notice("photo_refining_start"));
            } else {
                controller.dispatchEvent(new Notice("photo_refining_done"));
            }
        }
    }

    /**
     * Shows the context menu popup.
     *
     * @param e The mouse event that triggered the popup
     */
    private void showPopup(MouseEvent e) {
        PhotoPopupMenu popup = new PhotoPopupMenu(controller, photo);
        popup.show(this, e.getX(), e.getY());
    }

    public void mouseClicked(MouseEvent e) {}

    public void mouseDragged(MouseEvent e) {
        if (dragging) {
            int width = this.getWidth();
            int height = this.getHeight();

            // Pixel movement becomes an image fraction by dividing by the view size and by zoom.
            // Dragging 400 pixels right in an 800-wide view at zoom 2 gives 0.25, so offsetX goes
            // from 0.5 to 0.25 and the image follows the pointer.
            double deltaX = (e.getX() - dragStartX) / (double)width / zoom;
            double deltaY = (e.getY() - dragStartY) / (double)height / zoom;

            offsetX = Math.max(0.5 / zoom, Math.min(1.0 - 0.5 / zoom, dragOriginX - deltaX));
            offsetY = Math.max(0.5 / zoom, Math.min(1.0 - 0.5 / zoom, dragOriginY - deltaY));
            repaint();
        }
    }

    public void mouseEntered(MouseEvent e) {
        // Only show hand cursor when zoomed in
        if (zoom != 1.0) {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        } else {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    public void mouseExited(MouseEvent e) {}

    public void mouseMoved(MouseEvent e) {
        if (zoom != 1.0) {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        } else {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    public void mousePressed(MouseEvent e) {
        // Popup triggers are checked on both press and release, because platforms raise them on
        // different events. Otherwise a press starts a drag only when zoomed, recording the
        // pointer and the current offsets as the origin.
        if (e.isPopupTrigger() && photo != null) {
            showPopup(e);
        } else if (zoom != 1.0) {
            dragStartX = e.getX();
            dragStartY = e.getY();
            dragOriginX = offsetX;
            dragOriginY = offsetY;
            dragging = true;
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger() && photo != null) {
            showPopup(e);
        }
        dragging = false;
    }

    public void onEvent(Notice notice) {
        if (notice.getType() == Notice.ACTION) {
            String action = notice.getPayload().toString();
            if ("photo_zoom_in".equals(action)) {
                zoomIn();
            } else if ("photo_zoom_out".equals(action)) {
                zoomOut();
            }
        }
    }

    /**
     * Passes the album of the current photo to the controller.
     */
    public void showAlbum() {
        if (photo != null) {
            controller.fireSongChanged(photo.getOwner());
        }
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        int rotation = e.getWheelRotation();

        // Each wheel notch applies one 1.05 step, and the zoom limits are checked on every step.
        // Positive rotation zooms out; negative rotation zooms in.
        if (rotation > 0) {
            for (int a = 0; a < rotation; a++)
                zoomOutBy(wheelZoomStep);
        } else if (rotation < 0) {
            for (int a = 0; a < -rotation; a++)
                zoomInBy(wheelZoomStep);
        }
    }

    /**
     * After release the viewer paints only black until setPhoto is called again.
     */
    public void release() {
        controller.removeListener(this);
        photo = null;
        if (renderer != null) renderer.dispose();
        renderer = null;
    }
}
