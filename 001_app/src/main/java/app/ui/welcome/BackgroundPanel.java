/*
 * Fills the panel with a gradient between the palette colours welcome.background.1 and
 * welcome.background.2, then lets the inherited painting draw the content over it.
 */
package app.ui.welcome;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import app.ui.AppController;
import app.ui.ColorPalette;

/**
 * <p>
 * A welcome panel painted over a diagonal gradient background.
 */
public class BackgroundPanel extends WelcomePanel2 {

    public BackgroundPanel(AppController controller) {
        super(controller);
    }

    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        // The gradient runs from the top-left corner to the bottom-right corner. It is rebuilt on
        // every paint, so it follows the panel's current size.
        g2.setPaint(new GradientPaint(0, 0,ColorPalette.getInstance().getColor("welcome.background.1"),getWidth(), getHeight(), ColorPalette.getInstance().getColor("welcome.background.2")));
        g2.fillRect(0, 0, getWidth(), getHeight());
        super.paint(g);
    }

}
