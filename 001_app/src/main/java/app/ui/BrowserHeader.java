/*
 * Paints a one-row title strip for the navigator: a left-to-right gradient, the localized
 * navigator title with a thin fading underline, and a single home button at the right end whose
 * click asks the controller to refresh.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import app.swing.UiFonts;
import w.a.d.i18n.LocalizedStrings;

public class BrowserHeader extends JPanel implements ActionListener {

    private static final Color background = new Color(240, 240, 240);
    
    private AppController controller;
    
    public BrowserHeader(AppController controller) {
        this.controller = controller;
        // Minimum, preferred and maximum heights are all 24, so a BoxLayout parent can stretch the
        // strip only in width, up to 65536.
        setMinimumSize(new Dimension(64, 24));
        setPreferredSize(new Dimension(128, 24));
        setMaximumSize(new Dimension(65536, 24));
        setOpaque(false);
        buildLayout();
    }
    
    private void buildLayout() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        // Glue before the button pushes it to the right end, and the 4-pixel strut after it keeps
        // it off the edge.
        add(Box.createHorizontalGlue());
        
        HoverIconButton homeButton = new HoverIconButton(IconCache.getInstance().getNumberedIcon("home", 16),
                    LocalizedStrings.getInstance().getString("browser.option_home_tip"), false);
        homeButton.setAlignmentY(HoverIconButton.CENTER_ALIGNMENT);
        homeButton.addActionListener(this);
        homeButton.setActionCommand("home");
        add(homeButton);
        
        add(Box.createHorizontalStrut(4));
    }
    
    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        g2.setPaint(new GradientPaint(0, 0, MainPanel.titleBackgroundStart,
                getWidth(), 0, MainPanel.titleBackgroundEnd));
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(background);
        g.setFont(UiFonts.PLAIN_18);
        // The title baseline at y=18 leaves room for the 2-pixel underline at y=20..21, which
        // fades from the title color into the gradient's end color.
        g.drawString(LocalizedStrings.getInstance().getString("view_title.navigator"), 4, 18);
        g2.setPaint(new GradientPaint(4, 0, background, getWidth(), 0, MainPanel.titleBackgroundEnd));
        g.fillRect(4, 20, getWidth() - 4, 2);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    public void actionPerformed(ActionEvent e) {
        // Only the home command is handled.
        if ("home".equals(e.getActionCommand())) {
            controller.fireRefresh();
        }
    }
}
