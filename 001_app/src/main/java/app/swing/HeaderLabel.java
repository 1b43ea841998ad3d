/*
 * A white bold header on a blue-grey rounded background with a glossy highlight over its top half,
 * all painted before the WrappedTextLabel content.
 */
package app.swing;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.BorderFactory;

public class HeaderLabel extends WrappedTextLabel
{
	public HeaderLabel( String title, int width )
	{
		super( title, width );
		setForeground( Color.white );
		setBackground( new Color( 0x40, 0x60, 0x80 ) );
		setFont( UiFonts.BOLD_14 );
		setAntialiased( true );
		// The 8-pixel left inset keeps the text off the rounded corner.
		setBorder( BorderFactory.createEmptyBorder( 0, 8, 0, 0 ) );
	}
	
	/**
	 * Paint the header label with a gradient background.
	 */
	public void paint( Graphics g )
	{
		( (Graphics2D)g ).setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

		g.setColor( getBackground() );
		g.fillRoundRect( 0, 0, getWidth() - 1, getHeight() - 1, 10, 10 );

		( (Graphics2D)g ).setPaint( new GradientPaint(
				0.0f, 0.0f, new Color( 255, 255, 255, 128 ),
				0.0f, getHeight() / 2, new Color( 255, 255, 255, 32 )
			)
		);
		Shape oldClip = g.getClip();
		// The gradient fill is clipped to the top half; on a 30-pixel-high label it fades from
		// half-transparent white at y 0 to faint white at y 15, and the old clip is restored
		// before the text is painted.
		g.clipRect( 0, 0, getWidth(), getHeight() / 2 );
		g.fillRoundRect( 1, 1, getWidth() - 3, getHeight() - 3, 10, 10 );
		g.setClip( oldClip );

		( (Graphics2D)g ).setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF );

		// Called last so the parent class's drawing sits on top of the background.
		super.paint( g );
	}
}
