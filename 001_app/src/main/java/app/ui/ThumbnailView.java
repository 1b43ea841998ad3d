/*
 * Renders one list row: a gradient bar with a small image on the left and the order's name wrapped
 * beside it. bind fetches the cached 56x36 image and stores the flags, then paint draws
 * background, border, image or placeholder, and text, in that order. drawWrappedText places words
 * from the splitter left to right on up to three lines and ends with an ellipsis when they do not
 * fit.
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
import print.service.api.Order;
import print.service.api.ProbeOptions;
import app.swing.UiFonts;
import app.thumb.SmallImageCache;
import app.util.StringSplitter2;

public class ThumbnailView extends JComponent {
  private Order item;
  private ScalableImage image;
  private boolean selected;
  private boolean focused;
  private ImageLoadListener listener;

  private static final GradientPaint idlePaint =
      new GradientPaint(0f, 0f, Color.white, 0f, 48f, Color.lightGray);
  private static final GradientPaint activePaint =
      new GradientPaint(0f, 0f, new Color(128, 128, 240), 0f, 48f, Color.lightGray);
  private static final Color borderColor = new Color(96, 96, 160);
  private static final Font labelFont = UiFonts.PLAIN_10;

  public ThumbnailView() {
    setMinimumSize(new Dimension(48, 40));
    setPreferredSize(new Dimension(200, 40));
    setMaximumSize(new Dimension(200, 40));
  }

  public void bind(Order o, boolean selected, boolean first, boolean last, int count,
      boolean focused, ImageLoadListener listener, ProbeOptions pOptions) {
    this.item = o;
    // The caller's listener is attached to the image so it learns when the thumbnail finishes
    // loading.
    image = SmallImageCache.getInstance().loadImage(o, 56, 36);
    if (image != null) {
      image.addLoadObserver(listener);
    }
    o.addListener(pOptions);

    // selected selects the blue background and focused selects the dark border.
    this.selected = selected;
    this.focused = focused;
    this.listener = listener;
  }

  public void paint(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;
    // Drawing uses a 1-pixel inset: width and height shrink by 2 and the origin shifts, then
    // translate at the end restores the Graphics.
    int w = getWidth() - 2, h = getHeight() - 2;
    g.translate(1, 1);

    // draw background and border
    if (selected) {
      g2.setPaint(activePaint);
    } else {
      g2.setPaint(idlePaint);
    }
    g.fillRect(0, 0, w, h);

    if (focused) {
      g.setColor(borderColor);
      g.drawRect(0, 0, w - 1, h - 1);
    } else {
      g.setColor(Color.lightGray);
      g.drawRect(0, 0, w - 1, h - 1);
    }

    if (item != null) {
      // Text starts right of the 48-pixel image slot, or further right if the loaded image is
      // wider.
      int left = 48;
      Image img = null;
      g.setColor(Color.black);
      if (image != null) {
        img = image.getImage();
      }
      if (img != null) {
        g.drawImage(image.getImage(), 1, 1, this);
        left = Math.max(left, img.getWidth(this));
      } else {
        // Placeholder frame the size of the image slot while no image is available.
        g.drawRect(1, 1, 47, 35);
      }

      String text = item.getName();
      if (text != null) {
        g.setFont(labelFont);

        // Anti-aliasing is switched on only for the label and off again afterwards.
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        drawWrappedText(text, g, left + 6);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
      }
    }
    g.translate(-1, -1);
  }

  public void drawWrappedText(String text, Graphics g, int xindent) {
    FontMetrics fm = getFontMetrics(labelFont);

    Vector strings = StringSplitter2.split(text);
    int x = xindent;
    int y = 10;
    for (int c = 0; c < strings.size(); ++c) {
      String section = strings.elementAt(c).toString();
      int sw = fm.stringWidth(section);
      // With the default indent of 54, the first word on a line is drawn without a width check, so
      // a line never starts empty.
      if (x > 54 + 0) {
        if (x + sw > getWidth() - 7 - 1) {
          // Lines sit at y 10, 20 and 30; a wrap from y=20 moves to 30, but one needed from y=30
          // draws an ellipsis instead and stops.
          if (y > 20) {
            g.drawString("...", x - 5, y);
            return;
          }
          y += 10;
          x = xindent;
        }
      }
      g.drawString(section, x, y);
      // Words are 5 pixels apart, so the ellipsis at x - 5 starts right where the previous word
      // ended.
      x += sw + 5;
    }
  }
}
