/*
 * A flat JButton that shows its border and filled background only while the pointer is over it and
 * the button is enabled. The init method sets the flat look and registers the button as its own
 * mouse listener.
 */
package app.swing;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * The push-button twin of FlatToggleButton: no border or background until the pointer is over it.
 * Text goes below the icon.
 */
public class IconButton extends JButton implements MouseListener
{
	public IconButton( String text, Icon icon )
	{
		super( text, icon );
		setVerticalTextPosition( BOTTOM );
		setHorizontalTextPosition( CENTER );
		init();
	}

	public IconButton( Icon icon )
	{
		super( icon );
		init();
	}

	private void init()
	{
		setBorderPainted( false );
		setContentAreaFilled( false );
		setFocusPainted( false );
		setOpaque( false );
		addMouseListener( this );
	}

	public void mouseClicked( MouseEvent event )
	{
	}

	/**
	 * A disabled button stays flat, while the exit handler below hides the border either way.
	 */
	public void mouseEntered( MouseEvent event )
	{
		if ( isEnabled() )
		{
			setBorderPainted( true );
			setContentAreaFilled( true );
		}
		repaint();
	}

	public void mouseExited( MouseEvent event )
	{
		setBorderPainted( false );
		setContentAreaFilled( false );
		repaint();
	}

	public void mousePressed( MouseEvent event )
	{
	}

	public void mouseReleased( MouseEvent event )
	{
		repaint();
	}
}
