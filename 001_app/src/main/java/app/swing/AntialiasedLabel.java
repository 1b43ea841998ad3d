/*
 * A label that paints its own text with text anti-aliasing, skipping JLabel's painting entirely.
 */
package app.swing;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class AntialiasedLabel extends JLabel
{
	private String text;
	
	public AntialiasedLabel( String text )
	{
		super( text );
		this.text = text;
		setBorder( BorderFactory.createEmptyBorder( 1, 1, 1, 1 ) );
	}
	
	public void paint( Graphics g )
	{
		g.setColor( getForeground() );
		g.setFont( getFont() );
		FontMetrics metrics = getFontMetrics( getFont() );
		
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
		// Draws the string stored at construction at x 1, on a baseline 2 pixels plus the font
		// descent above the bottom; for a height of 20 and a descent of 4, the baseline is at y
		// 14.
		g.drawString( text, 1, getHeight() - 2 - metrics.getDescent() );
		// The hint is switched back off so later painting with the same Graphics is not
		// anti-aliased.
		g2.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF );
	}
}
