package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

import app.desktop.Kernel2;

/**
 * Empty slot with the same fixed size as a thumbnail cell, painted with the selection fill and
 * border.
 */
public class ThumbnailPlaceholder extends JComponent {
    
    /**
     * Default constructor. Creates a placeholder with the default thumbnail size,
     * as given in the kernel settings property {@code ui.photothumb.width}.
     * @see Kernel2#getSettings()
     */
    public ThumbnailPlaceholder() {
        // The size comes from the configured thumbnail width (default 128), giving 152x172 at the
        // default.
        int d = Kernel2.getInstance().getSettings().getInt("ui.photothumb.width", 128);
        Dimension dim = new Dimension(d + 24, d + 44);
        setMinimumSize(dim);
        setPreferredSize(dim);
        setMaximumSize(dim);
    }

    @Override
    public void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        g.setColor(PhotoFramePainter.translucentFill);
        g.fillRect(1, 1, w - 1, h - 1);
        g.setColor(new Color(64, 96, 128));
        g.drawRect(1, 1, w - 2, h - 2);
    }
}
