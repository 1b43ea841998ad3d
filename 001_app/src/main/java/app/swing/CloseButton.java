/*
 * A fixed 14 by 14 pixel button painted as a red rounded square with a white X, replacing the
 * look-and-feel's button drawing.
 */
package app.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JButton;

public class CloseButton extends JButton
{
	private final static Color fillColor = new Color( 0xCC, 0x00, 0x00 );
	private final static Color accentColor = Color.red;
	
	public CloseButton()
	{
		// Non-opaque so the parent shows through the rounded corners that paint leaves unfilled.
		setOpaque( false );
		applySize();
	}
	
	private void applySize()
	{
		Dimension size = new Dimension( 14, 14 );
		setMinimumSize( size );
		setMaximumSize( size );
		setPreferredSize( size );
	}
	
	public void paint( Graphics g )
	{
		((Graphics2D)g).setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		g.setColor( fillColor );
		g.fillRoundRect( 1, 1, getWidth() - 2, getHeight() - 2, 4, 4 );
		g.setColor( Color.white );
		// The diagonals run 4 pixels in from each edge; at 14 pixels they go from (4,4) to (9,9)
		// and from (9,4) to (4,9).
		g.drawLine( 4, 4, getWidth() - 5, getHeight() - 5 );
		g.drawLine( getWidth() - 5, 4, 4, getHeight() - 5 );
		((Graphics2D)g).setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF );
	}
}
