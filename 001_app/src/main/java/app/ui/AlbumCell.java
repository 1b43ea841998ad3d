/*
 * Draws one order as a 40-pixel-high cell: a gradient background, a border, a 48x36 cover
 * thumbnail or an empty frame of the same size, and the order's name wrapped beside it. setItem
 * swaps the order shown and moves this cell's listener registrations from the old order and cover
 * image to the new ones. onPhotoChanged reloads the cover when that order reports a change, and
 * onLoaded repaints once the cover image finishes loading. The selected and highlighted flags only
 * choose the background paint and the border color.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.util.Vector;

import javax.swing.JComponent;

import app.image.scaling.ImageLoadListener;
import app.image.scaling.ScalableImage;
import app.swing.UiFonts;
import app.thumb.BigImageCache;
import app.util.StringSplitter2;
import print.service.api.Order;
import print.service.api.ProbeOptions;

public class AlbumCell extends JComponent implements ProbeOptions, ImageLoadListener {
	private Order item;
	private ScalableImage coverImage;

	private boolean selected;
	private boolean highlighted;

	/**
	 * Both gradients run top to bottom over 48 pixels; past that point GradientPaint keeps the end
	 * color.
	 */
	private static final GradientPaint normalPaint = new GradientPaint(0,0,Color.white, 0,48,Color.lightGray);
	private static final GradientPaint selectedPaint = new GradientPaint(0,0,new Color(128, 128, 240), 0,48,Color.lightGray);
	private static final Color highlightColor = new Color(96, 96, 160);


	private static final Font labelFont = UiFonts.PLAIN_10;
	
	public AlbumCell() {
		this.setMinimumSize(new Dimension(48, 40));
		this.setPreferredSize(new Dimension(160, 40));
		this.setMaximumSize(new Dimension(160, 40));
	}

	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D)g;
		// Painting is inset by one pixel on every side: the size shrinks by 2 and the origin moves
		// by 1, and the move is undone at the end of paint.
		int w = this.getWidth() - 2;
		int h = this.getHeight() - 2;

		g.translate(1, 1);
		
		if (selected) {
			g2d.setPaint(selectedPaint);
		}
		else {
			g2d.setPaint(normalPaint);
		}
		g.fillRect(0, 0, w, h);
		if (highlighted) {
			g.setColor(highlightColor);
			g.drawRect(0, 0, w-1, h-1);
		}
		else {
			g.setColor(Color.lightGray);
			g.drawRect(0, 0, w-1, h-1);
		}

		if (item != null) {
			Image image = null;
			g.setColor(Color.black);

			if (coverImage != null) {
				image = coverImage.getImage();
			}
			if (image != null) {
				g.drawImage(coverImage.getImage(), 1, 1, this);
			}
			else {
				// The placeholder frame outlines the same 48x36 area the cover is requested at.
				g.drawRect(1, 1, 47, 35);
			}

			String label = item.getName();
			if (label != null) {
				g.setFont(labelFont);
				// Text antialiasing is turned on only for the label and set to off again
				// afterwards.
				g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
									 RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				drawText(label, g);
				g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
									 RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			}
			
		}

		g.translate(-1, -1);
	}

	public void drawText(String text, Graphics g) {
		FontMetrics metrics = this.getFontMetrics(labelFont);

		// Words flow from x=54, just right of the thumbnail, on baselines 10, 20 and 30. A
		// fragment wraps only if it is not first on its line and would run past 8 pixels short of
		// the right edge, so an over-long first fragment is still drawn whole. If the third line
		// overflows, y is 30, so "..." is drawn 5 pixels left of x, right after the previous
		// fragment, and drawing stops.
		Vector fragments = StringSplitter2.split(text);

		int x = 54;
		int y = 10;
		for (int i = 0; i < fragments.size(); i++) {
			String current = fragments.elementAt(i).toString();
			int textWidth = metrics.stringWidth(current);
			if ((x > 54) && ((x + textWidth) > (getWidth() - 8))) {
				if (y > 20) {
					g.drawString("...", x-5, y);
					break;
				}
				y += 10;
				x = 54;
			}
			g.drawString(current, x, y);
			x += (textWidth + 5);
		}
	}
	
	
	public void setItem(Order item) {
		// Listeners are detached from the old order and cover before new ones are attached, so a
		// reused cell stops getting the old order's events. With a null item the cover reference
		// is left as it was, but paint skips it while no order is set.
		if (this.item != null) {
			this.item.removeListener(this);
		}
		if (coverImage != null) {
			coverImage.removeLoadObserver(this);
		}
		this.item = item;

		if (item != null) {
			item.addListener(this);
			coverImage = BigImageCache.getInstance().loadImage(item, 48, 36, BigImageCache.MODE_LARGE);
			if (coverImage != null) {
				coverImage.addLoadObserver(this);
			}

			selected = true;
			highlighted = true;
		}
		this.repaint();
	}

	public void onPhotoChanged(Order source, int changeType) {
		if (item == null) {
			return;
		}
		// Changes from any order other than the one shown are ignored; the cover is reloaded at
		// the same 48x36 size and the observer moves to the new image.
		if (source != item) {
			return;
		}
		if (coverImage != null) {
			coverImage.removeLoadObserver(this);
		}
		coverImage = BigImageCache.getInstance().loadImage(item, 48, 36, BigImageCache.MODE_LARGE);
		if (coverImage != null) {
			coverImage.addLoadObserver(this);
		}
		this.repaint();
	}

	public void onLoaded(ScalableImage image) {
		this.repaint();
	}
}
