/*
 * Gives a text component a popup menu with copy, cut and paste, working on the system clipboard.
 * The constructor registers this object as the component's mouse listener. A popup trigger on
 * press or release builds a fresh menu whose items send copy, cut or paste to actionPerformed,
 * which edits the component by rebuilding its whole text around the selection.
 */
package app.swing;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

import w.a.d.i18n.LocalizedStrings;

public class TextClipboardMenu implements MouseListener, ActionListener, ClipboardOwner
{
	private JTextComponent textComponent;
	
	public TextClipboardMenu( JTextComponent textComponent )
	{
		this.textComponent = textComponent;
		textComponent.addMouseListener( this );
	}
	
	public void mouseClicked( MouseEvent event )
	{
	}
	
	public void mousePressed( MouseEvent event )
	{
		// Checked on both press and release because platforms differ on which of the two reports
		// the popup trigger.
		if ( event.isPopupTrigger() )
		{
			showPopupMenu( event );
		}
	}

	private void showPopupMenu( MouseEvent event )
	{
		JPopupMenu menu = new JPopupMenu();
		// Item labels come from localized strings, while the fixed action commands are what
		// actionPerformed matches.
		JMenuItem copyItem = new JMenuItem( LocalizedStrings.getInstance().getString( "bradaro.copy" ) );
		copyItem.addActionListener( this );
		copyItem.setActionCommand( "copy" );
		JMenuItem cutItem = new JMenuItem( LocalizedStrings.getInstance().getString( "bradaro.cut" ) );
		cutItem.addActionListener( this );
		cutItem.setActionCommand( "cut" );
		JMenuItem pasteItem = new JMenuItem( LocalizedStrings.getInstance().getString( "bradaro.paste" ) );
		pasteItem.addActionListener( this );
		pasteItem.setActionCommand( "paste" );
		menu.add( copyItem );
		menu.add( cutItem );
		menu.addSeparator();
		menu.add( pasteItem );
		menu.show( textComponent, event.getX(), event.getY() );
	}

	public void mouseReleased( MouseEvent event )
	{
		if ( event.isPopupTrigger() )
		{
			showPopupMenu( event );
		}
	}

	public void mouseEntered( MouseEvent event )
	{
	}

	public void mouseExited( MouseEvent event )
	{
	}

	public void actionPerformed( ActionEvent event )
	{
		String command = event.getActionCommand();
		if ( "copy".equals( command ) )
		{
			String text = textComponent.getText();
			int selectionStart = textComponent.getSelectionStart();
			int selectionEnd = textComponent.getSelectionEnd();
			// With no selection, copy takes the whole text.
			if ( selectionStart == selectionEnd )
				copyToClipboard( text );
			else
				copyToClipboard( text.substring( selectionStart, selectionEnd ) );
		}
		else if ( "cut".equals( command ) )
		{
			String text = textComponent.getText();
			int selectionStart = textComponent.getSelectionStart();
			int selectionEnd = textComponent.getSelectionEnd();
			// Cut with no selection does nothing; otherwise, for text "hello world" with selection
			// 0 to 6, it puts "hello " on the clipboard and leaves "world".
			if ( selectionStart != selectionEnd )
			{
				copyToClipboard( text.substring( selectionStart, selectionEnd ) );
				textComponent.setText(
					new StringBuffer()
					.append( text.substring( 0, selectionStart ) )
					.append( text.substring( selectionEnd, text.length() ) )
					.toString()
				);
			}
		}
		else if ( "paste".equals( command ) )
		{
			String text = textComponent.getText();
			int selectionStart = textComponent.getSelectionStart();
			int selectionEnd = textComponent.getSelectionEnd();
			// Paste replaces the selection, or inserts at the caret when start equals end; pasting
			// "there" over selection 6 to 11 of "hello world" gives "hello there". A clipboard
			// without text inserts nothing.
			String clipboardText = getClipboardText();
			textComponent.setText(
				new StringBuffer()
				.append( text.substring( 0, selectionStart ) )
				.append( clipboardText )
				.append( text.substring( selectionEnd, text.length() ) )
				.toString()
			);
		}
		
	}
	
	/**
	 * Returns the empty string when the clipboard holds no text or reading it fails; failures are
	 * printed, not thrown.
	 */
	public String getClipboardText()
	{
		String returnText = "";
		Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable contents = systemClipboard.getContents( null );
		boolean hasTransferableText = ( contents != null && contents.isDataFlavorSupported( DataFlavor.stringFlavor ) );
		if ( hasTransferableText )
		{
			try
			{
				returnText = (String) contents.getTransferData( DataFlavor.stringFlavor );
			}
			catch ( UnsupportedFlavorException e )
			{
				// highly unlikely since we are using a standard DataFlavor
				System.out.println( e );
				e.printStackTrace();
			}
			catch ( IOException e )
			{
				System.out.println( e );
				e.printStackTrace();
			}
		}
		return returnText;
	}

	public void copyToClipboard( String text )
	{
		StringSelection final_text = new StringSelection( text );
		Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// This object becomes the clipboard owner, and lostOwnership below ignores losing that
		// role.
		systemClipboard.setContents( final_text, this );	
	}

	public void lostOwnership( Clipboard clip, Transferable cont )
	{
	}
}
