/*
 * Abstract 50x20 button painted entirely in paint. It draws a translucent rounded body whose color
 * changes on hover, a glossy top half, a dark outline, a small triangle and the word "web". Mouse
 * enter and exit flip the hover flag and repaint. A press asks the subclass for a new menu through
 * createMenu and shows it just below the button.
 */
package app.ui.webmenu;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import app.swing.UiFonts;

public abstract class WebPopupBase extends JComponent implements MouseListener {

  //
  // Class constants
  //

  private static final Dimension buttonSize = new Dimension(50, 20);

  /**
   * Alpha 192 leaves the body partly see-through, which is why the constructor calls
   * setOpaque(false).
   */
  private static final Color normalColor = new Color(0x20, 0x40, 0x80, 192);
  private static final Color hoverColor = new Color(0x40, 0x60, 0xa0, 192);
  private static final Color borderColor = new Color(0x00, 0x00, 0x00, 160);

  private static final Color textColor = Color.white;
  private static final Color highlightColor = Color.white;

  //
  // Members
  //

  private boolean hovered = false;

  //
  // Constructors
  //

  public WebPopupBase() {
    addMouseListener(this);
    // Min, preferred and max are all the same, so layouts keep the button at 50x20.
    setMinimumSize(buttonSize);
    setPreferredSize(buttonSize);
    setMaximumSize(buttonSize);
    setOpaque(false);
  }

  //
  // Graphics
  //

  @Override
  public void paint(Graphics g) {
    Graphics2D g2 = (Graphics2D)g;

    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    if (hovered) {
      g.setColor(hoverColor);
    }
    else {
      g.setColor(normalColor);
    }
    g.fillRoundRect(0, 0, getWidth(), getHeight(), 20, 20);

    // Fades from half-transparent white at the top to faint white at mid-height. The clip limits
    // it to the top half, and the old clip is restored so the drawing after it is not cut off.
    g2.setPaint(new GradientPaint(0, 0, new Color(255, 255, 255, 128), 0, getHeight()/2, new Color(255, 255, 255, 32)));
    Shape clip = g.getClip();
    g.clipRect(0, 0, getWidth(), getHeight()/2);
    g.fillRoundRect(0, 0, getWidth(), getHeight(), 20, 20);
    g.setClip(clip);

    g.setColor(borderColor);
    // Width and height minus one keep the outline inside the bounds, since drawRoundRect draws one
    // pixel past them.
    g.drawRoundRect(0, 0, getWidth()-1, getHeight()-1, 20, 20);

    g.setColor(textColor);
    // Points (6,8), (12,8) and (9,11) form a small downward-pointing triangle left of the text.
    int triX[] = { 6, 12, 9 };
    int triY[] = { 8, 8, 11 };
    g.fillPolygon(triX, triY, 3);

    g.setFont(UiFonts.BOLD_12);
    g.drawString("web", 18, 14);

    // Both hints are switched off again before paint returns.
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
  }

  //
  // Mouse listener
  //

  @Override
  public void mouseClicked(MouseEvent e) {
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    // Sets the flag paint reads to choose hoverColor; repaint shows the change at once.
    hovered = true;
    repaint();
  }

  @Override
  public void mouseExited(MouseEvent e) {
    hovered = false;
    repaint();
  }

  @Override
  public void mousePressed(MouseEvent e) {
    // Reacts on press rather than click, and y = getHeight puts the new menu's top edge at the
    // button's bottom.
    createMenu().show(this, 0, getHeight());
  }

  @Override
  public void mouseReleased(MouseEvent e) {
  }

  //
  // Factory method
  //

  public abstract JPopupMenu createMenu();
}
