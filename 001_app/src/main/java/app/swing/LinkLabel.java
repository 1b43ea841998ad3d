/*
 * A JLabel styled as a link whose mouse adapter turns a click into an ActionEvent that carries
 * this label as its source and the stored command string.
 */
package app.swing;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label that acts like a hyperlink: hand cursor, underlined text, and a click reports the
 * command to the listener.
 */
public class LinkLabel extends JLabel
{
	private ActionListener listener;
	private String command;

	public LinkLabel( String text, ActionListener listener, String command )
	{
		this( text, null, listener, command );
	}

	public LinkLabel( String text, Icon icon, ActionListener listener, String command )
	{
		super( text, icon, LEADING );
		this.listener = listener;
		this.command = command;
		setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
		setUnderlined( true );
		addMouseListener( new MouseAdapter()
		{
			// Clicks on a disabled label, or with no listener set, do nothing.
			public void mouseClicked( MouseEvent event )
			{
				if ( isEnabled() && LinkLabel.this.listener != null )
					LinkLabel.this.listener.actionPerformed( new ActionEvent( LinkLabel.this, ActionEvent.ACTION_PERFORMED, LinkLabel.this.command ) );
			}
		} );
	}

	/**
	 * Builds a one-entry attribute map and derives a new font from the current one, so size, style
	 * and the other attributes stay as they are and only the underline setting changes.
	 */
	public void setUnderlined( boolean underlined )
	{
		Hashtable attributes = new Hashtable();
		attributes.put( TextAttribute.UNDERLINE, underlined ? TextAttribute.UNDERLINE_ON : Integer.valueOf( -1 ) );
		setFont( getFont().deriveFont( attributes ) );
	}
}
