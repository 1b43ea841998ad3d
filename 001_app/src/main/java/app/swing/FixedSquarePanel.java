package app.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A filled bar of a fixed height, used as a rule between the rows of a vertical box.
 */
public class FixedSquarePanel extends JPanel
{
	private int size;

	public FixedSquarePanel( int size, Color color )
	{
		this.size = size;
		setBackground( color );
		// Painted by hand, so a translucent color blends with what lies below.
		setOpaque( false );
		setAlignmentX( LEFT_ALIGNMENT );
	}

	protected void paintComponent( Graphics g )
	{
		g.setColor( getBackground() );
		g.fillRect( 0, 0, getWidth(), getHeight() );
	}

	public Dimension getPreferredSize()
	{
		return new Dimension( size, size );
	}

	public Dimension getMinimumSize()
	{
		return new Dimension( 0, size );
	}

	public Dimension getMaximumSize()
	{
		return new Dimension( Integer.MAX_VALUE, size );
	}
}
