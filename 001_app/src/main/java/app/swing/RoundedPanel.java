/*
 * A non-opaque panel that paints its own rounded fill and outline, with corner arcs of the given
 * size.
 */
package app.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * A panel drawn as a filled rectangle with rounded corners and a border line.
 */
public class RoundedPanel extends JPanel
{
	private Color fill;
	private Color border;
	private int arc;

	public RoundedPanel( Color fill, Color border, int arc )
	{
		this.fill = fill;
		this.border = border;
		this.arc = arc;
		setOpaque( false );
	}

	/**
	 * Antialiasing is switched on for the two shapes only and set to off once they are drawn.
	 */
	protected void paintComponent( Graphics g )
	{
		( (Graphics2D)g ).setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		g.setColor( fill );
		// Width and height minus one keep the one-pixel outline inside the component's bounds.
		g.fillRoundRect( 0, 0, getWidth() - 1, getHeight() - 1, arc, arc );
		g.setColor( border );
		g.drawRoundRect( 0, 0, getWidth() - 1, getHeight() - 1, arc, arc );
		( (Graphics2D)g ).setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF );
	}
}
