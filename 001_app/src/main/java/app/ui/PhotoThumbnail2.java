/*
 * Shows an Order as a fixed-size thumbnail, optionally inside a double black frame that adds 6
 * pixels to each dimension. The scaled image comes from BigImageCache and is requested only while
 * attached, a state kept by ancestor events. The component listens to the Order for changes and to
 * the image for load completion, and it repaints on both. Until an image has decoded, paint sizes
 * the white box from the aspect-correct size computed from the order.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import app.image.scaling.ImageLoadListener;
import app.image.scaling.ScalableImage;
import print.service.api.Order;
import print.service.api.ProbeOptions;
import app.thumb.BigImageCache;

public class PhotoThumbnail2 extends JComponent implements AncestorListener, ImageLoadListener, ProbeOptions, MouseListener {

    private Order source;

    private boolean framed;

    private ScalableImage image;

    private int width;

    private int height;

    /**
     * The source scaled to fit width x height with its aspect kept; paint uses it until the image
     * itself has a size.
     */
    private int drawnWidth;

    private int drawnHeight;

    /**
     * setSource requests an image only while this is true; otherwise ancestorAdded does it later.
     */
    private boolean attached = false;

    public PhotoThumbnail2(int width, int height, boolean framed) {
        this.framed = framed;
        this.width = width;
        this.height = height;
        this.drawnWidth = width;
        this.drawnHeight = height;
        Dimension d = null;
        if (framed) {
            d = new Dimension(width + 6, height + 6);
        } else {
            d = new Dimension(width, height);
        }
        setMinimumSize(d);
        setPreferredSize(d);
        setMaximumSize(d);
        
        setOpaque(false);
        addAncestorListener(this);
    }
    
    public PhotoThumbnail2(int width, int height) {
        this(width, height, true);
    }
    
    public void setSource(Order source) {
        // The listener moves from the old order to the new one so only the current source
        // notifies; source must not be null.
        if (this.source != null) {
            this.source.removeListener(this);
        }
        this.source = source;
        source.addListener(this);
        
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        if ((sourceWidth > 0) && (sourceHeight > 0)) {
            
            // Example: a 128x128 box and a 400x300 source give scale min(0.32, 0.43) = 0.32, so
            // 128x96; a zero side keeps the previous drawn size.
            double scale = Math.min(((double)width / sourceWidth), ((double)height / sourceHeight));
            
            drawnWidth = (int)((double)sourceWidth * scale);
            drawnHeight = (int)((double)sourceHeight * scale);
        }
        if (attached) {
            image = BigImageCache.getInstance().loadImage(source, width, height, BigImageCache.MODE_LARGE);
            if (image != null) {
                image.addLoadObserver(this);
            }
            repaint();
        }
    }
    
    public void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        int dw = drawnWidth;
        int dh = drawnHeight;
        if (image != null) {
            Image awt = image.getImage();
            if (awt != null) {
                if (framed) {
                    // Once decoded, the image's own size (plus 6 when framed) replaces the
                    // computed size, and the box is centred in the component.
                    dw = awt.getWidth(this) + 6;
                    dh = awt.getHeight(this) + 6;
                } else {
                    dw = awt.getWidth(this);
                    dh = awt.getHeight(this);
                }
            }
        }
        g.setColor(Color.white);
        if (framed) {
            g.fillRect((w / 2) - (dw / 2), (h / 2) - (dh / 2), dw, dh);
            g.setColor(Color.black);
            g.drawRect((w / 2) - (dw / 2), (h / 2) - (dh / 2), dw - 1, dh - 1);
            // The inner rectangle sits 2 pixels inside the outer one to form the double frame; the
            // image goes at offset 3, just inside it.
            g.drawRect((w / 2) - (dw / 2) + 2, (h / 2) - (dh / 2) + 2, dw - 5, dh - 5);
        
        } else {
            g.fillRect((w / 2) - (dw / 2), (h / 2) - (dh / 2), dw, dh);
            g.setColor(Color.black);
            g.drawRect((w / 2) - (dw / 2), (h / 2) - (dh / 2), dw - 1, dh - 1);
        }
        if (image != null) {
            Image awt = image.getImage();
            // While the image is still loading, the area inside the frame is filled black. With no
            // image at all, the fill covers almost the whole component instead of the drawn box.
            if (awt == null) {
                g.fillRect((w / 2) - (dw / 2) + 2, (h / 2) - (dh / 2) + 2, dw - 5, dh - 5);
            } else if (framed) {
                g.drawImage(awt, (w / 2) - (dw / 2) + 3, (h / 2) - (dh / 2) + 3, this);
            } else {
                g.drawImage(awt, (w / 2) - (dw / 2), (h / 2) - (dh / 2), this);
            }
            
        } else if (framed) {
            g.fillRect(2, 2, w - 5, h - 5);
        } else {
            g.fillRect(0, 0, w - 1, h - 1);
        }
    }
    
    public void onLoaded(ScalableImage si) {
        repaint();
    }
    
    private void scaleToFit(int sourceWidth, int sourceHeight) {
        if ((sourceWidth > 0) && (sourceHeight > 0)) {
            double scale = Math.min(((double)width / sourceWidth), ((double)height / sourceHeight));
            drawnWidth = (int)((double)sourceWidth * scale);
            drawnHeight = (int)((double)sourceHeight * scale);
        }
    }   

    public void onPhotoChanged(Order source, int type) {
        // Only change type 2 rescales and reloads. The observer is taken off the replaced image
        // first, so that image no longer reports to this component.
        if (type == 2) {
            scaleToFit(source.getWidth(), source.getHeight());
            if (image != null) {
                image.removeLoadObserver(this);
            }
            image = BigImageCache.getInstance().loadImage(source, width, height, BigImageCache.MODE_LARGE);
            if (image != null) {
                image.addLoadObserver(this);
            }
            repaint();
        }
    }

    public void mouseClicked(MouseEvent arg0) {
    }

    public void mouseEntered(MouseEvent arg0) {
    }

    public void mouseExited(MouseEvent arg0) {
    }

    public void mousePressed(MouseEvent arg0) {
        requestFocus();
    }

    public void mouseReleased(MouseEvent arg0) {
    }

    public void ancestorAdded(AncestorEvent arg0) {
        // Each attach reloads from the cache, so a thumbnail that is removed and added again gets
        // its image back.
        this.attached = true;
        if (source != null) {
            image = BigImageCache.getInstance().loadImage(source, width, height, BigImageCache.MODE_LARGE);
            if (image != null) {
                image.addLoadObserver(this );
            }
            repaint();
        }
    }

    public void ancestorMoved(AncestorEvent arg0) {
    }

    public void ancestorRemoved(AncestorEvent arg0) {
        this.attached = false;
    }
}
