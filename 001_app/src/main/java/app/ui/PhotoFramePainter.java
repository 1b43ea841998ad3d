/*
 * Stateless helpers that paint a photo as a framed print: an optional white background, a stepped
 * shadow, a gradient paper card, a selected or pressed tint, a border, the image clipped to the
 * cell, and a wrapped caption. The card is the cell grown by 4 pixels on each side plus 20 pixels
 * for the caption, and the cell sits 10 pixels above the component's middle so the whole card is
 * centred. paintFramedImage calls paintWrappedText for the caption, and ThumbnailPlaceholder
 * reuses translucentFill.
 */
package app.ui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.util.Vector;

import javax.swing.JComponent;

import app.swing.UiFonts;
import app.util.StringSplitter2;

public class PhotoFramePainter {
        
    public static final Color translucentShadow = new Color(64, 96, 128, 48);
    
    public static final Color translucentFill = new Color(64, 96, 128, 96);
    
    private static final Color[] bevelColors = new Color[] {
        new Color(224, 224, 224),
        new Color(192, 192, 192),
        new Color(160, 160, 160),
        new Color(160, 160, 160),
    };
    
    public static void paintFramedImage(Graphics g,
            Image image,
            String text,
            int componentWidth,
            int componentHeight,
            int cellWidth,
            int cellHeight,
            boolean pressed,
            boolean selected,
            boolean focused,
            boolean showFrame,
            JComponent source) {
        
        Graphics2D g2 = (Graphics2D)g;
        if (source.isOpaque()) {
            g.setColor(Color.white);
            g.fillRect(0, 0, componentWidth, componentHeight);
        }
        
        g.setColor(bevelColors[0]);
        // Example: a 200x180 component and a 128x128 cell give offsetX = 100-64 = 36 and offsetY =
        // 90-64-10 = 16, so the card covers x 32..167 and y 12..167.
        int offsetX = (componentWidth / 2) - (cellWidth / 2);
        int offsetY = (componentHeight / 2) - (cellHeight / 2) - 10;
        
        
        // The shadow is skipped only for a selected, non-opaque source. Its four rectangles are
        // drawn before the card, shifted down and right, and each one is 2 pixels smaller and
        // darker than the last, so the card hides all but their right and bottom parts.
        if (source.isOpaque() || !selected) {
            
            // Bevel
            
            g.drawRect(3 + offsetX, 3 + offsetY, cellWidth - 4 + 8, cellHeight + 20 - 4 + 8);
            g.setColor(bevelColors[1]);
            g.drawRect(4 + offsetX, 4 + offsetY, cellWidth - 6 + 8, cellHeight + 20 - 6 + 8);
            g.setColor(bevelColors[2]);
            g.drawRect(5 + offsetX, 5 + offsetY, cellWidth - 8 + 8, cellHeight + 20 - 8 + 8);
            g.setColor(bevelColors[3]);
            g.drawRect(6 + offsetX, 6 + offsetY, cellWidth - 10 + 8, cellHeight + 20 - 10 + 8);
        }
        
        // Paper
        
        g2.setPaint(new GradientPaint(0, 0, Color.lightGray, componentWidth, componentHeight, Color.white));
        g.fillRect(offsetX - 4, offsetY - 4, cellWidth + 8, cellHeight + 20 + 8);
        g.setColor(Color.black);
        g.drawRect(offsetX - 4, offsetY - 4, cellWidth + 8 - 1, cellHeight + 20 + 8 - 1);
        // Highlight
        
        if (selected) {
            // Tints cover the whole component and need an opaque source; selection takes
            // precedence over pressed.
            if (source.isOpaque()) {
                g.setColor(translucentFill);
                g.fillRect(1, 1, componentWidth - 1, componentHeight - 1);
            }
        } else if (pressed) {
            if (source.isOpaque()) {
                g.setColor(translucentShadow);
                g.fillRect(1, 1, componentWidth - 1, componentHeight - 1);
            }
        }
        
        if (selected && focused && showFrame) {
            g.setColor(new Color(64, 96, 128));
            g.drawRect(1, 1, componentWidth - 2, componentHeight - 2);
        } else if (showFrame) {
            g.setColor(Color.lightGray);
            g.drawRect(1, 1, componentWidth - 2, componentHeight - 2);
        }
        g.setColor(Color.black);
        
        // Image
        
        Shape clipShape = g.getClip();
        // The clip is narrowed to the cell plus one pixel so a larger image cannot spill over the
        // card, and it is restored afterwards.
        g.clipRect(offsetX - 1, offsetY - 1, cellWidth + 2, cellHeight + 2);
        // The image is centred on the cell's centre by its own size and outlined 1 pixel outside
        // it; with no image, the cell is filled black.
        if (image != null) {
            g.drawImage(image,
                    (componentWidth / 2) - (image.getWidth(source) / 2),
                    (componentHeight / 2) - (image.getHeight(source) / 2) - 10,
                            source);
            g.drawRect((componentWidth / 2) - (image.getWidth(source) / 2) - 1,
                    (componentHeight / 2) - (image.getHeight(source) / 2) - 10 - 1,
                    image.getWidth(source) + 1,
                    image.getHeight(source) + 1);
                    
        } else {
            g.fillRect(offsetX, offsetY, cellWidth, cellHeight);
        }
        g.setClip(clipShape);
        
        // Text
        
        if (text != null) {
            g.setFont(UiFonts.PLAIN_10);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            paintWrappedText(g, text, componentWidth, componentHeight, cellWidth, cellHeight, source);                    
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        }        
    }
    
    public static void paintWrappedText(Graphics g,
            String text,
            int componentWidth,
            int componentHeight,
            int cellWidth,
            int cellHeight,
            JComponent source) {
        
        FontMetrics m = source.getFontMetrics(UiFonts.PLAIN_10);
        Vector segments = StringSplitter2.split(text);
        // The caption runs from the cell's left edge to 8 pixels short of its right edge. The
        // first baseline is 10 pixels below the cell, at most one more line follows, and all of it
        // sits inside a 20-pixel-high clip.
        int left = (componentWidth / 2) - (cellWidth / 2);
        int right = (componentWidth / 2) + (cellWidth / 2) - 8;
        int tX = left;
        int tY = (componentHeight / 2) - (cellHeight / 2) - 10 + cellHeight + 10;
        int maxY = tY + 10;
        Shape clipShape = g.getClip();
        g.clipRect(tX, tY - 8, right - tX, 20);
        for (int i = 0; i < segments.size(); i++) {
            String s = segments.elementAt(i).toString();
            int ws = m.stringWidth(s);
            // Wrapping happens only after a line's first segment. Example with left=36 and
            // right=156: segments 70 and 60 pixels wide go at x=36 and 111, but 111+60 passes 156,
            // so the second moves to the next line. Overflowing that line (tY >= maxY) draws '...'
            // instead.
            if ((tX > left) && (tX + ws > right)) {
                if (tY >= maxY) {
                    g.drawString("...", tX - 5, tY);
                    // The clip must also be restored on this early return, or the caller would
                    // keep the narrowed clip.
                    g.setClip(clipShape);
                    return;
                } else {
                    tY += 10;
                    tX = left;
                }
            }
            g.drawString(s, tX, tY);
            tX += (ws + 5);
        }
        
        g.setClip(clipShape);
    }
}
