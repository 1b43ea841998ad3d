/*
 * A toggle button that shows its border and background only while the pointer is over it, and
 * keeps its background while selected. It listens to its own mouse events to switch these on and
 * off.
 */
package app.swing;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JToggleButton;

public class FlatToggleButton extends JToggleButton implements MouseListener
{
	public FlatToggleButton( String text, Icon icon )
	{
		super( text, icon );
		// Places the text centred under the icon.
		setVerticalTextPosition( BOTTOM );
		setHorizontalTextPosition( CENTER );
		setBorderPainted( false );
		setOpaque( false );
		addMouseListener( this );
	}
	
	public FlatToggleButton( Icon icon )
	{
		super( icon );
		setBorderPainted( false );
		setOpaque( false );
		addMouseListener( this );
	}

	public void setSelected( boolean selected )
	{
		// Deselecting turns nothing off here; the flat look returns on the next mouseExited.
		if ( selected )
		{
			setOpaque( true );
			setBorderPainted( true );
		}
		super.setSelected( selected );
	}
	
	public void mouseClicked( MouseEvent event )
	{
	}

	public void mouseEntered( MouseEvent event )
	{
		setBorderPainted( true );
		setOpaque( true );
		repaint();
	}

	public void mouseExited( MouseEvent event )
	{
		// The border goes off on every exit, selected or not; only the background stays for a
		// selected button.
		setBorderPainted( false );
		if ( !isSelected() )
		{
			setOpaque( false );
			setBorderPainted( false );
		}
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
