/*
 * A lightweight component that lays out its text itself. The wrap method splits the text into
 * lines for the current font, and both getPreferredSize and paintComponent call it, so size and
 * drawing follow the same line breaks. setIndents shifts and narrows the first lines to leave room
 * for an icon, and a null text is stored as empty.
 */
package app.swing;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Text wrapped at word boundaries to a fixed width. Line breaks in the text are kept. The
 * preferred size is the wrap width by the height of the wrapped lines, plus the insets.
 */
public class WrappedTextLabel extends JComponent
{
	private String text;
	private int wrapWidth;
	private boolean antialiased = false;
	private int indentX = 0;
	private int indentHeight = 0;

	public WrappedTextLabel( String text, int wrapWidth )
	{
		this.text = text == null ? "" : text;
		this.wrapWidth = wrapWidth;
		setFont( UIManager.getFont( "Label.font" ) );
		setForeground( UIManager.getColor( "Label.foreground" ) );
		setOpaque( false );
	}

	public String getText()
	{
		return text;
	}

	public void setText( String text )
	{
		this.text = text == null ? "" : text;
		revalidate();
		repaint();
	}

	public void setWrappedText( String text )
	{
		setText( text );
	}

	public void setAntialiased( boolean antialiased )
	{
		this.antialiased = antialiased;
		repaint();
	}

	/**
	 * Lines that start within the first height pixels are moved x pixels to the right and wrap
	 * that much narrower, leaving room for an icon beside them.
	 */
	public void setIndents( int x, int height )
	{
		indentX = x;
		indentHeight = height;
		revalidate();
		repaint();
	}

	/**
	 * Breaks the text into lines; each element is a String.
	 */
	private Vector wrap( FontMetrics metrics )
	{
		Vector lines = new Vector();
		int lineHeight = metrics.getHeight();
		// Newlines come back as tokens of their own, and previous starts as a newline. A leading
		// newline, or two in a row, each add an empty line: "a\n\nb" gives a, empty, b, while one
		// trailing newline adds none.
		StringTokenizer paragraphs = new StringTokenizer( text, "\n", true );
		String previous = "\n";
		while ( paragraphs.hasMoreTokens() )
		{
			String paragraph = paragraphs.nextToken();
			if ( paragraph.equals( "\n" ) )
			{
				if ( previous.equals( "\n" ) )
					lines.addElement( "" );
				previous = paragraph;
				continue;
			}
			previous = paragraph;
			// Runs of spaces and tabs are collapsed, and the words are joined again by single
			// spaces.
			StringTokenizer words = new StringTokenizer( paragraph, " \t" );
			StringBuffer line = new StringBuffer();
			while ( words.hasMoreTokens() )
			{
				String word = words.nextToken();
				int width = lines.size() * lineHeight < indentHeight ? wrapWidth - indentX : wrapWidth;
				String tried = line.length() == 0 ? word : line + " " + word;
				// A word too wide for an empty line is kept whole, so such a line can overflow the
				// width.
				if ( line.length() > 0 && metrics.stringWidth( tried ) > width )
				{
					lines.addElement( line.toString() );
					line.setLength( 0 );
					line.append( word );
				}
				else
				{
					line.setLength( 0 );
					line.append( tried );
				}
			}
			lines.addElement( line.toString() );
		}
		return lines;
	}

	public Dimension getPreferredSize()
	{
		// Empty text yields no lines, so the preferred height is only the insets.
		if ( isPreferredSizeSet() )
			return super.getPreferredSize();
		Insets insets = getInsets();
		FontMetrics metrics = getFontMetrics( getFont() );
		int height = wrap( metrics ).size() * metrics.getHeight();
		return new Dimension( wrapWidth + insets.left + insets.right, height + insets.top + insets.bottom );
	}

	public Dimension getMinimumSize()
	{
		// Minimum and maximum default to the preferred size, so box layouts neither stretch nor
		// squeeze the label.
		return isMinimumSizeSet() ? super.getMinimumSize() : getPreferredSize();
	}

	public Dimension getMaximumSize()
	{
		return isMaximumSizeSet() ? super.getMaximumSize() : getPreferredSize();
	}

	protected void paintComponent( Graphics g )
	{
		if ( isOpaque() )
		{
			g.setColor( getBackground() );
			g.fillRect( 0, 0, getWidth(), getHeight() );
		}
		Graphics2D g2 = (Graphics2D) g;
		if ( antialiased )
			g2.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
		g.setFont( getFont() );
		g.setColor( isEnabled() ? getForeground() : getBackground().darker() );
		FontMetrics metrics = g.getFontMetrics();
		Insets insets = getInsets();
		Vector lines = wrap( metrics );
		for ( int i = 0; i < lines.size(); i++ )
		{
			int top = i * metrics.getHeight();
			// Uses the same top test as wrap, so the lines that were wrapped narrower are the ones
			// shifted right.
			int x = insets.left + ( top < indentHeight ? indentX : 0 );
			g.drawString( (String) lines.elementAt( i ), x, insets.top + top + metrics.getAscent() );
		}
		if ( antialiased )
			g2.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF );
	}
}
