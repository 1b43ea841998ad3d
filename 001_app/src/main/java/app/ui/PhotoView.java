/*
 * Swing component that paints one photo in a fixed-size frame, fitting the photo proportionally
 * into a requested box. The image comes from a shared cache as a scaling job; the view observes
 * the job and repaints when it loads, and keeps the prior job's image on screen while a resized
 * one is pending. It also listens to the photo itself, refitting and reloading on shape changes,
 * and adds or drops both subscriptions as it enters or leaves a component hierarchy. Painting is
 * handed to PhotoFramePainter with the selection, focus, drag and border flags.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import app.image.scaling.ImageLoadListener;
import app.image.scaling.ScalableImage;
import app.swing.UiFonts;
import app.thumb.BigImageCache;
import app.ui.popup.PhotoPopupMenu;
import print.service.api.Order;
import print.service.api.ProbeOptions;

/***
 * A PhotoView shows a photo scaled proportionally inside a frame.
 */
public class PhotoView extends JComponent implements ProbeOptions, ImageLoadListener,
		javax.swing.event.AncestorListener, MenuHandler
{
	private Order photo;
	private int requestedWidth;
	private int requestedHeight;
	private int scaledWidth;
	private int scaledHeight;
	private boolean selected = false;
	private boolean focused = false;
	private boolean dragging = false;
	private boolean showBorder = true;
	private ScalableImage currentJob;
	private ScalableImage previousJob;
	private Dimension size;
	private GradientPaint background;
	private static final Color[] GRADIENT_COLORS =
	{ new Color(224, 224, 224), new Color(192, 192, 192), new Color(160, 160, 160), new Color(128, 128, 128) };

	private Font font = UiFonts.PLAIN_10;

	public PhotoView(Order photo, int width, int height)
	{
		this.photo = photo;
		requestedWidth = width;
		requestedHeight = height;
		scaledWidth = requestedWidth;
		scaledHeight = requestedHeight;

		int w0 = photo.getWidth();
		int h0 = photo.getHeight();

		// adjust scaled width and height
		if (w0 > 0 && h0 > 0)
		{
			// The smaller ratio makes the photo fit both bounds: a 4000x3000 photo in a 200x200
			// box gives factor min(0.05, 0.0667) = 0.05, so 200x150. Unknown dimensions (zero or
			// less) leave the requested size in place.
			double factor = Math.min((double) scaledWidth / (double) w0, (double) scaledHeight / (double) h0);

			scaledWidth = (int) ((double) w0 * factor);
			scaledHeight = (int) ((double) h0 * factor);
		}

		currentJob = BigImageCache.getInstance().loadImage(photo, requestedWidth, requestedHeight, BigImageCache.MODE_LARGE);
		if (currentJob != null) currentJob.addLoadObserver(this);
		updateSize();
		setOpaque(true);
		addAncestorListener(this);
		photo.addListener(this);
	}

	public void setPhoto(Order photo)
	{
		// Unsubscribe from the old photo before swapping, otherwise its changes would still reach
		// this view.
		if (this.photo != null) this.photo.removeListener(this);

		this.photo = photo;
		scaledWidth = requestedWidth;
		scaledHeight = requestedHeight;

		int w0 = photo.getWidth();
		int h0 = photo.getHeight();

		// adjust scaled width and height
		if (w0 > 0 && h0 > 0)
		{
			double factor = Math.min((double) scaledWidth / (double) w0, (double) scaledHeight / (double) h0);

			scaledWidth = (int) ((double) w0 * factor);
			scaledHeight = (int) ((double) h0 * factor);
		}
		if (currentJob != null) currentJob.removeLoadObserver(this);
		// previousJob is cleared so the old photo's image is not shown as a placeholder for a
		// different photo.
		previousJob = null;
		currentJob = BigImageCache.getInstance().loadImage(photo, requestedWidth, requestedHeight, BigImageCache.MODE_LARGE);
		if (currentJob != null) currentJob.addLoadObserver(this);
		updateSize();
		photo.addListener(this);
		repaint();
	}

	public void setRequestedSize(int width, int height)
	{
		scaledWidth = width;
		scaledHeight = height;
		// Any exception while reading the photo dimensions leaves the scaled size at the raw
		// requested size.
		try
		{
			int w0 = photo.getWidth();
			int h0 = photo.getHeight();

			// adjust scaled width and height

			if (w0 > 0 && h0 > 0)
			{
				double factor = Math.min((double) scaledWidth / (double) w0, (double) scaledHeight / (double) h0);

				scaledWidth = (int) ((double) w0 * factor);
				scaledHeight = (int) ((double) h0 * factor);
			}
		}
		catch (Exception e)
		{
		}

		requestedWidth = width;
		requestedHeight = height;
		updateSize();
		if (currentJob != null)
		{
			// The old job is kept as a placeholder only if it already has an image, so paint has
			// something to show while the new scale loads.
			if (currentJob.getImage() != null) previousJob = currentJob;
			currentJob.removeLoadObserver(this);
			currentJob = BigImageCache.getInstance().loadImage(photo, requestedWidth, requestedHeight, BigImageCache.MODE_LARGE);
		}
	}

	private void updateSize()
	{
		// The frame is square on the longer requested side plus margins: a 200x150 request gives
		// 224 wide by 244 high. Setting minimum, preferred and maximum to the same size keeps
		// layouts from stretching it.
		size = new Dimension(Math.max(requestedWidth, requestedHeight) + 24, Math.max(requestedWidth, requestedHeight) + 44);
		background = new GradientPaint(0, 0, Color.lightGray, size.width, size.height, Color.white);

		setMinimumSize(size);
		setPreferredSize(size);
		setMaximumSize(size);
	}

	public Order getPhoto()
	{
		return photo;
	}

	public void setSelected(boolean b)
	{
		if (b != selected)
		{
			selected = b;
			repaint();
		}
	}

	public void setLeftPanelVisible(boolean b)
	{
		if (b != focused)
		{
			focused = b;
			repaint();

		}
	}

	public void setShowBorder(boolean b)
	{
		if (b != showBorder)
		{
			showBorder = b;
			repaint();
		}
	}

	public void paint(Graphics g)
	{
		int w = getWidth();
		int h = getHeight();
		Image image = null;
		// The job is null after removal from the hierarchy, so it is requested again when
		// painting.
		if (currentJob == null)
			currentJob = BigImageCache.getInstance().loadImage(photo, requestedWidth, requestedHeight, BigImageCache.MODE_LARGE);
		if (currentJob != null)
		{
			currentJob.addLoadObserver(this);
			image = currentJob.getImage();
			if (image != null)
			{
				// The component size must equal the loaded image plus the 24 and 44 margins; on a
				// mismatch the size is recomputed and the parent laid out again.
				if (w != image.getWidth(this) + 24 || h != image.getHeight(this) + 44)
				{
					updateSize();
					((JPanel) getParent()).revalidate();
				}
			}
		}

		// Falls back to the previous scale's image until the current job delivers one.
		if (image == null && previousJob != null) image = previousJob.getImage();

		PhotoFramePainter.paintFramedImage(g, image, photo.getName(), w, h, scaledWidth, scaledHeight, selected, focused, dragging,
				showBorder, this);

	}

	public void onLoaded(ScalableImage job)
	{
		repaint();
	}

	public void ancestorAdded(javax.swing.event.AncestorEvent event)
	{
		if (photo != null)
		{
			photo.addListener(this);
			if (currentJob == null)
				currentJob = BigImageCache.getInstance().loadImage(photo, requestedWidth, requestedHeight, BigImageCache.MODE_LARGE);
			if (currentJob != null) currentJob.addLoadObserver(this);
		}
	}

	public void ancestorMoved(javax.swing.event.AncestorEvent event)
	{
	}

	public void ancestorRemoved(javax.swing.event.AncestorEvent event)
	{
		if (photo != null) photo.removeListener(this);
		if (currentJob != null)
		{
			currentJob.removeLoadObserver(this);
			// Dropping the job lets ancestorAdded or paint request a fresh one when the view is
			// shown again.
			currentJob = null;
		}
	}

	private void fitToSize(int w0, int h0)
	{
		// adjust scaled width and height
		if (w0 > 0 && h0 > 0)
		{
			double factor = Math.min((double) requestedWidth / (double) w0, (double) requestedHeight / (double) h0);

			int newWidth = (int) ((double) w0 * factor);
			int newHeight = (int) ((double) h0 * factor);

			// Size and layout are only redone when the fitted size actually changes, avoiding
			// needless revalidation.
			if (newWidth != scaledWidth || newHeight != scaledHeight)
			{
				scaledWidth = newWidth;
				scaledHeight = newHeight;

				updateSize();

				JPanel panel = (JPanel) getParent();
				if (panel != null)
				{
					panel.revalidate();
				}
			}
		}
	}

	public void onPhotoChanged(Order photo, int type)
	{
		switch (type)
		{
			// Code 2 refits to the photo's new dimensions and requests a new image; code 5 only
			// repaints; other codes are ignored.
			case 2:
				fitToSize(photo.getWidth(), photo.getHeight());
				if (currentJob != null) currentJob.removeLoadObserver(this);
				currentJob = BigImageCache.getInstance().loadImage(photo, requestedWidth, requestedHeight, BigImageCache.MODE_LARGE);
				repaint();
				break;
			case 5:
				repaint();
				break;
		}
	}

	public JPopupMenu createPopupMenu(AppController c)
	{
		return new PhotoPopupMenu(c, photo);
	}

	public void setRightPanelVisible(boolean b)
	{
		if (b != this.dragging)
		{
			this.dragging = b;
			repaint();
		}
	}
}
