/*
 * Draws one photo inside a painted frame at a requested size. The image comes from BigImageCache,
 * and repaint is called when loading finishes. Listeners on the photo and the image request are
 * added when the component gains an ancestor and removed when it loses it. When the requested size
 * changes, the old image stays on screen until the new one has loaded. The component's size is
 * always the frame border plus the larger requested side, set on the minimum, preferred and
 * maximum sizes together.
 */
package app.blog.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import app.image.scaling.ImageLoadListener;
import app.image.scaling.ScalableImage;
import print.service.api.Order;
import print.service.api.ProbeOptions;
import app.thumb.BigImageCache;
import app.ui.AppController;
import app.ui.MenuHandler;
import app.ui.PhotoFramePainter;
import app.ui.popup.PhotoPopupMenu;
import app.swing.UiFonts;

public class PhotoThumbnail extends JComponent implements ProbeOptions, ImageLoadListener, AncestorListener, MenuHandler
{
    private Order photo;
    private int requestWidth;
    private int requestHeight;
    private int scaledWidth;
    private int scaledHeight;
    private boolean selected = false;
    private boolean focused = false;
    private ScalableImage imageRequest;
    private ScalableImage previousRequest;
    private Dimension size;
    private GradientPaint background;
    /**
     * Four black tones with rising alpha.
     */
    private static final Color[] shadowColors = new Color[] {new Color(0, 0, 0, 32), new Color(0, 0, 0, 64), new Color(0, 0, 0, 96), new Color(0, 0, 0, 128)};
    private Font font = UiFonts.PLAIN_10;

    public PhotoThumbnail(Order photo, int width, int height)
    {
        this.photo = photo;
        requestWidth = width;
        requestHeight = height;
        scaledWidth = requestWidth;
        scaledHeight = requestHeight;
        int imageWidth = photo.getWidth();
        int imageHeight = photo.getHeight();
        if (imageWidth > 0 && imageHeight > 0)
        {
            // Fits the image inside the requested box while keeping its aspect ratio, for example
            // 4000×3000 into 128×128 gives scale min(0.032, 0.0427) = 0.032 and 128×96. When the
            // photo reports no size, the requested box is used as is.
            double widthScale = (double)scaledWidth / imageWidth;
            double heightScale = (double)scaledHeight / imageHeight;
            double scale = Math.min(widthScale, heightScale);
            scaledWidth = (int)(imageWidth * scale);
            scaledHeight = (int)(imageHeight * scale);
        }
        // The request may come back null; in that case paint or ancestorAdded tries again later.
        imageRequest = BigImageCache.getInstance().loadImage(photo, requestWidth, requestHeight, BigImageCache.MODE_LARGE);
        if (imageRequest != null)
            imageRequest.addLoadObserver(this);
        updateSize();
        setOpaque(false);
        addAncestorListener(this);
        photo.addListener(this);
    }

    public void setThumbnailSize(int width, int height)
    {
        scaledWidth = width;
        scaledHeight = height;
        
        // If reading the photo's size throws, the exception is swallowed and the scaled size stays
        // at the requested width and height.
        try {
	        int imageWidth = photo.getWidth();
	        int imageHeight = photo.getHeight();
	        if (imageWidth > 0 && imageHeight > 0)
	        {
	            double widthScale = (double)scaledWidth / imageWidth;
	            double heightScale = (double)scaledHeight / imageHeight;
	            double scale = Math.min(widthScale, heightScale);
	            scaledWidth = (int)(imageWidth * scale);
	            scaledHeight = (int)(imageHeight * scale);
	        }
        }
        catch(Exception e) {
        	
        }
        
        requestWidth = width;
        requestHeight = height;
        updateSize();
        if (imageRequest != null)
        {
            // Keeps the old request only if it already has an image, so paint has something to
            // show while the new size loads.
            if (imageRequest.getImage() != null)
                previousRequest = imageRequest;
            imageRequest.removeLoadObserver(this);
            // The new request gets no observer here; paint attaches one the next time it runs.
            imageRequest = BigImageCache.getInstance().loadImage(photo, requestWidth, requestHeight, BigImageCache.MODE_LARGE);
        }
    }

    // the frame around the image adds 24 pixels horizontally and 44 vertically
    private void updateSize()
    {
        // Both sides use the larger requested dimension, so 128×96 gives a 152×172 component
        // whatever the image's shape.
        size = new Dimension(24 + Math.max(requestWidth, requestHeight), 44 + Math.max(requestWidth, requestHeight));
        background = new GradientPaint(0, 0, Color.lightGray, size.width, size.height, Color.white);
        setMinimumSize(size);
        setPreferredSize(size);
        setMaximumSize(size);
    }

    public Order getPhoto()
    {
        return photo;
    }

    public void setLeftPanelVisible(boolean flag)
    {
        if (flag != selected)
        {
            selected = flag;
            repaint();
        }
    }

    /**
     * Loads lazily if no request exists yet, checks that the component size still matches the
     * loaded image plus the frame, and falls back to the previous image while the new one is
     * missing.
     */
    public void paint(Graphics g)
    {
        int width = getWidth();
        int height = getHeight();
        Image img = null;
        if (imageRequest == null)
            imageRequest = BigImageCache.getInstance().loadImage(photo, requestWidth, requestHeight, BigImageCache.MODE_LARGE);
        if (imageRequest != null)
        {
            imageRequest.addLoadObserver(this);
            img = imageRequest.getImage();
            // When the loaded image's size plus the 24 and 44 pixel frame differs from the current
            // size, the size is reset and the parent is revalidated. The parent is cast to JPanel
            // here without a null check.
            if (img != null && ((width != 24 + img.getWidth(this)) || (height != 44 + img.getHeight(this))))
            {
                updateSize();
                ((JPanel)getParent()).revalidate();
            }
        }
        if (img == null && previousRequest != null)
            img = previousRequest.getImage();
        // Passes the fitted size and both state flags to the shared frame painter, which draws the
        // image (which may be null) and the photo's name.
        PhotoFramePainter.paintFramedImage(g, img, photo.getName(), width, height, scaledWidth, scaledHeight, false, selected, focused, false, this);
    }

    public void onLoaded(ScalableImage source)
    {
        repaint();
    }

    /**
     * Registers again when the component is shown, so a thumbnail that was removed and added back
     * resumes getting change and load events.
     */
    public void ancestorAdded(AncestorEvent event)
    {
        if (photo != null)
        {
            photo.addListener(this);
            if (imageRequest == null)
            {
                imageRequest = BigImageCache.getInstance().loadImage(photo, requestWidth, requestHeight, BigImageCache.MODE_LARGE);
                if (imageRequest != null)
                    imageRequest.addLoadObserver(this);
            }
        }
    }

    public void ancestorMoved(AncestorEvent event)
    {
    }

    /**
     * Drops the listeners and the request when the component leaves the hierarchy; the next
     * ancestorAdded or paint creates a fresh request.
     */
    public void ancestorRemoved(AncestorEvent event)
    {
        if (photo != null)
            photo.removeListener(this);
        if (imageRequest != null)
        {
            imageRequest.removeLoadObserver(this);
            imageRequest = null;
        }
    }

    /**
     * Recomputes the aspect fit against the requested box, and only resizes and revalidates when
     * the result differs from the current scaled size.
     */
    private void updateScale(int imageWidth, int imageHeight)
    {
        if (imageWidth > 0 && imageHeight > 0)
        {
            double widthScale = (double)requestWidth / imageWidth;
            double heightScale = (double)requestHeight / imageHeight;
            double scale = Math.min(widthScale, heightScale);
            int width = (int)(imageWidth * scale);
            int height = (int)(imageHeight * scale);
            if ((width != scaledWidth) || (height != scaledHeight))
            {
                scaledWidth = width;
                scaledHeight = height;
                updateSize();
                JPanel panel = (JPanel)getParent();
                if (panel != null)
                    panel.revalidate();
            }
        }
    }

    public void onPhotoChanged(Order photo, int code)
    {
        // Code 2 refits to the photo's new dimensions and fetches a new image; code 5 only
        // repaints; other codes are ignored.
        if (code == 2)
        {
            updateScale(photo.getWidth(), photo.getHeight());
            if (imageRequest != null)
                imageRequest.removeLoadObserver(this);
            imageRequest = BigImageCache.getInstance().loadImage(photo, requestWidth, requestHeight, BigImageCache.MODE_LARGE);
            repaint();
        }
        else if (code == 5)
            repaint();
    }

    public JPopupMenu createPopupMenu(AppController app)
    {
        return new PhotoPopupMenu(app, photo);
    }

    /**
     * Sets the focused flag, which the frame painter uses only when the thumbnail is selected, so
     * a repaint is needed only in that case.
     */
    public void setRightPanelVisible(boolean flag)
    {
        if (flag != focused)
        {
            focused = flag;
            if (selected)
                repaint();
        }
    }
}
