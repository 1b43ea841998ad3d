/*
 * Paints a fixed-height drop target with the localized insert-here text, filled with a bluish
 * vertical gradient when highlighted and a white one otherwise. paint works inside a one-pixel
 * inset and hands the text to paintWrappedText, which lays word segments out left to right on up
 * to three lines.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Vector;

import javax.swing.JComponent;

import app.swing.UiFonts;
import app.util.StringSplitter2;
import w.a.d.i18n.LocalizedStrings;

public class InsertHerePanel extends JComponent {
    
    private static final GradientPaint activePaint =
        new GradientPaint(0, 0, new Color(128, 128, 240), 0, 48, Color.lightGray);
    
    private static final GradientPaint inactivePaint =
        new GradientPaint(0, 0, Color.white, 0, 48, Color.lightGray);
    
    private static final Font font = UiFonts.PLAIN_10;
    
    private boolean highlighted = false;
    
    public InsertHerePanel() {
        setMinimumSize(new Dimension(48, 40));
        setPreferredSize(new Dimension(200, 40));
        setMaximumSize(new Dimension(200, 40));
    }
    
    /**
     * Only stores the flag, so a repaint is needed before the change shows.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        // Width and height shrink by 2 and the origin moves by (1,1), leaving a one-pixel margin;
        // the final translate restores the caller's origin.
        int w = getWidth() - 2;
        int h = getHeight() - 2;
        g.translate(1, 1);
        if (highlighted) {
            g2.setPaint(activePaint);
        } else {
            g2.setPaint(inactivePaint);
        }
        g.fillRect(0, 0, w, h);
        g.setColor(Color.lightGray);
        g.drawRect(0, 0, w - 1, h - 1);
        g.setColor(Color.black);
        g.setFont(font);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        paintWrappedText(LocalizedStrings.getInstance().getString("browser.insert_here"), g, 3);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.translate(-1, -1);
    }
    
    public void paintWrappedText(String text, Graphics g, int textOffset) {
        
        FontMetrics m = getFontMetrics(font);
        Vector segments = StringSplitter2.split(text);
        int tX = textOffset;
        int tY = 10;
        for (int i = 0; i < segments.size(); i++) {
            String s = segments.elementAt(i).toString();
            int ws = m.stringWidth(s);
            // A segment wraps only once the line has text beyond x=54 and the segment would end
            // past width-8, so a long first word overflows instead. Lines sit at y=10, 20 and 30.
            // When a segment overflows the line at 30 (tY > 20), '...' is drawn 5 pixels left of
            // the current x and painting stops.
            if ((tX > 54) && (tX + ws > getWidth() - 8)) {
                if (tY > 20) {
                    g.drawString("...", tX - 5, tY);
                    return;
                } else {
                    tY += 10;
                    tX = textOffset;
                }
            }
            g.drawString(s, tX, tY);
            tX += (ws + 5);
        }
    }
}
