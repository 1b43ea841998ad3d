package gui.uninstall;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

import app.ui.IconCache;

/**
 * The Swing component that displays the logo in the GUI
 */
public class LogoComponent extends JComponent {
    /** The logo icon */
    private Icon logoIcon;

    /**
     * Creates a new logo component
     */
    public LogoComponent() {
        logoIcon = IconCache.getInstance().getNumberedIcon("logo", 48);

        setBorder(BorderFactory.createLineBorder(Color.gray));
        // Equal minimum, preferred and maximum sizes fix the banner at 400x64 inside the
        // BoxLayout.
        setMinimumSize(new Dimension(400, 64));
        setPreferredSize(new Dimension(400, 64));
        setMaximumSize(new Dimension(400, 64));
        setAlignmentX(LEFT_ALIGNMENT);
    }

    /**
     * Paints the component
     *
     * @param g The graphics object to be used
     */
    public void paintComponent(Graphics g) {
        g.setColor(new Color(224, 224, 224));
        g.fillRect(0, 0, getWidth(), getHeight());

        // The same offset is used for x and y. With height 64 and a 48 px icon it is 32 - 24 = 8,
        // so the icon sits 8 px from the top and left. The icon must be an ImageIcon or the cast
        // fails.
        g.drawImage(((ImageIcon) logoIcon).getImage(),
            (getHeight() / 2) - (logoIcon.getIconHeight() / 2),
            (getHeight() / 2) - (logoIcon.getIconHeight() / 2), this);

        ((Graphics2D) g).setPaint(new GradientPaint(0.0f, 0.0f, new Color(255, 255, 255, 192), 0.0f,
                getHeight() / 2, new Color(255, 255, 255, 32)));
        // A translucent white gradient is laid over the top half, fading from alpha 192 to alpha
        // 32.
        g.fillRect(0, 0, getWidth(), getHeight() / 2);
    }
}
