/*
 * Draws the model's current image centred on a black canvas, fitted inside a 2-pixel margin, and
 * maps canvas clicks back to the shown image's pixels using the same layout. A paint first
 * stretches the full image with drawImage and flags a rescale. tick, run by the shared FastTimer
 * while the canvas is in a window, then builds a smooth scaled copy that later paints draw at its
 * own size. tick also shows a clock icon while the dialog's preview queue reports work.
 */
package app.fix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import app.ui.IconCache;
import app.timer.FastTimer;
import app.timer.Tickable;

/**
 * <p>Title: Photo Canvas</p>
 * <p>Description: The canvas used in the fix dialog to display the image
 * being edited.</p>
 */
public class PhotoCanvas extends JComponent implements AncestorListener,Tickable
{
    private FixDialog dialog;
    private PhotoState model;
    private boolean busy = false;
    /**
     * The last image taken from the model, compared by identity, so a new preview or a reload
     * drops scaledImage.
     */
    private Image image;
    private Image scaledImage;
    /**
     * Set by paint and cleared by tick, which does the rescale.
     */
    private boolean needsRescale = false;
    private boolean showHint = false;
    private Icon clockIcon = IconCache.getInstance().getNumberedIcon("clock",16);

    public PhotoCanvas(FixDialog aDialog,PhotoState model) {
        dialog = aDialog;
        this.model = model;

        setMinimumSize(new Dimension(256,192));
        setPreferredSize(new Dimension(700,500));
        setMaximumSize(new Dimension(65536,65536));

        addAncestorListener(this);
    }

    public void paint(Graphics g) {
        int bw,bh,x,y;
        int width = getWidth();
        int height = getHeight();
        double ratio;

        g.setColor(Color.black);
        g.fillRect(0,0,width,height);

        if (image != model.getImage()) {
            // image has changed, drop the cached one and cause a rescale
            image = model.getImage();
            scaledImage = null;

            bw = image.getWidth(null);
            bh = image.getHeight(null);

            // Example: on a 700x500 canvas, a 1400x800 image gives ratio min(696/1400, 496/800) =
            // 0.497, so it is drawn 696x397 at (2, 52).
            ratio = Math.min(((double)(width-4)/(double)bw),((double)(height-4)/(double)bh));

            bw = (int)((double)bw*ratio);
            bh = (int)((double)bh*ratio);
            x = width/2-bw/2;
            y = height/2-bh/2;

            g.drawImage(image,x,y,bw,bh,this);
            requestRescale();
        } else if (image != null) {
            bw = image.getWidth(null);
            bh = image.getHeight(null);

            ratio = Math.min(((double)(width-4)/(double)bw),((double)(height-4)/(double)bh));

            bw = (int)((double)bw*ratio);
            bh = (int)((double)bh*ratio);
            x = width/2-bw/2;
            y = height/2-bh/2;

            if (scaledImage != null) {
                // After a resize the cached copy no longer fits. More than 2 pixels of total width
                // and height drift stretches it for this paint and asks for a new copy.
                if (Math.abs(bw-scaledImage.getWidth(null))+Math.abs(bh-scaledImage.getHeight(null))>2) {
                    g.drawImage(scaledImage,x,y,bw,bh,this);

                    requestRescale();
                } else {
                    g.drawImage(scaledImage,x,y,this);
                }
            } else {
                g.drawImage(image,x,y,bw,bh,this);
            }
        }

        if (showHint) {
            g.drawImage(((ImageIcon)clockIcon).getImage(),4,getHeight()-20,this);
        }
    }

    /**
     * The pixel of the shown image under a point of the canvas, laid out as paint draws it.
     */
    public Point toImagePoint(Point p) {
        Image shown = model.getImage();
        int bw = shown.getWidth(null);
        int bh = shown.getHeight(null);
        double ratio = Math.min(((double)(getWidth()-4)/(double)bw),((double)(getHeight()-4)/(double)bh));
        int x = getWidth()/2-(int)((double)bw*ratio)/2;
        int y = getHeight()/2-(int)((double)bh*ratio)/2;
        // With the layout above, a click at (352, 152) gives ((352-2)/0.497, (152-52)/0.497) =
        // (704, 201). Points outside the picture are not clamped, so they can be negative or past
        // its edges.
        return new Point((int)((p.x-x)/ratio),(int)((p.y-y)/ratio));
    }

    private void requestRescale() {
        needsRescale = true;
    }

    public void tick() {
        if (needsRescale) {
            // rescale operation
            needsRescale = false;

            int width = getWidth();
            int height = getHeight();
            double ratio;

            int bw = image.getWidth(null);
            int bh = image.getHeight(null);

            ratio = Math.min(((double)(width-4)/(double)bw),((double)(height-4)/(double)bh));

            bw = (int)((double)bw*ratio);
            bh = (int)((double)bh*ratio);

            scaledImage = image.getScaledInstance(bw,bh,Image.SCALE_SMOOTH);

            MediaTracker mt = new MediaTracker(this);
            mt.addImage(scaledImage,0);

            try {
                // Blocks tick until the smooth copy is fully produced, so the repaint that follows
                // draws a complete image.
                mt.waitForAll();
            } catch (InterruptedException ie) {}

            repaint();
        }

        // Compared first so that repaint runs only when the busy state flips.
        if (showHint != dialog.hasChanges()) {
            showHint = dialog.hasChanges();
            repaint();
        }
    }

// Ancestor listener interface methods

    public void ancestorAdded(AncestorEvent event) {FastTimer.getInstance().addTask(this);}
    public void ancestorMoved(AncestorEvent event) { }
    /**
     * Dropping the task when the canvas leaves its window stops the ticks, and with them the
     * rescales and hint checks.
     */
    public void ancestorRemoved(AncestorEvent event) {FastTimer.getInstance().removeTask(this);}
}
