/*
 * A clickable card showing an icon, a bold title beside it and a wrapped description, on a
 * translucent rounded background that changes on hover and press. The constructor builds the two
 * labels, which set the panel's size, and doLayout places them by hand around the icon painted in
 * paintComponent. Mouse events set the hovered and pressed flags that choose the fill, and a
 * release while both are set sends actionCommand to the listener.
 */
package app.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class LinkCardPanel extends JPanel implements MouseListener
{
	private String title;
	private String description;
	private Icon icon;
	private int width;
	private String actionCommand;
	private ActionListener listener;
	
	private WrappedTextLabel titleLabel;
	private WrappedTextLabel descriptionLabel;
	
	/**
	 * These flags pick the fill in paintComponent: idle when not hovered, the hover colour when
	 * hovered, and the pressed colour only when both hovered and pressed.
	 */
	private boolean hovered = false;
	private boolean pressed = false;
	private Color hoverColor = new Color( 255, 255, 255, 64 );
	private Color idleColor = new Color( 0, 0, 0, 16 );
	private Color pressedColor = new Color( 0, 0, 0, 32 );
	private Color borderColor = new Color( 0, 0, 0, 64 );
	
	/**
	 * Constructs a choice card panel.
	 */
	public LinkCardPanel( String title, String description, Icon icon, String actionCommand, int width, ActionListener listener )
	{
		title = this.title = title;
		this.description = description;
		this.icon = icon;
		this.actionCommand = actionCommand;
		this.width = width;
		this.listener = listener;
		
		createComponents();
		addMouseListener( this );
	}
	
	/**
	 * Initializes the components of the panel.
	 */
	private void createComponents()
	{
		setOpaque( false );
		
		setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
		
		// The title shares its row with the icon, so it gets the width minus the icon and a
		// 4-pixel gap; with width 300 and a 32-pixel icon it wraps at 264.
		titleLabel = new WrappedTextLabel( title, width - icon.getIconWidth() - 4 );
		titleLabel.setFont( UiFonts.BOLD_16 );
		titleLabel.setAntialiased( true );
		titleLabel.setForeground( Color.darkGray );

		add( titleLabel );
		
		descriptionLabel = new WrappedTextLabel( description, width );
		descriptionLabel.setAntialiased( true );
		// The indents come from the icon size and the title's height, so the title label must be
		// built before this line.
		descriptionLabel.setIndents( icon.getIconWidth() + 4, icon.getIconHeight() - titleLabel.getPreferredSize().height );

		add( descriptionLabel );
	}
	
	/**
	 * Returns the preferred size of the panel.
	 */
	public Dimension getPreferredSize()
	{
		// The 20 covers the 10-pixel border on each side; for example, width 300 with a 40-pixel
		// title and a 60-pixel description gives 320 by 120.
		return new Dimension(
				width + 20,
				20 + titleLabel.getPreferredSize().height + descriptionLabel.getPreferredSize().height
			);
	}
	
	/**
	 * Returns the minimum size of the panel.
	 */
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	/**
	 * Returns the maximum size of the panel.
	 */
	public Dimension getMaximumSize()
	{
		// Width stays fixed while height may stretch up to 1024 pixels.
		return new Dimension(
				getPreferredSize().width,
				1024
			);
	}
	
	public void paintComponent( Graphics g )
	{
		( (Graphics2D)g ).setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

		if ( hovered )
		{
			if ( pressed )
			{
				g.setColor( pressedColor );
			}
			else
			{
				g.setColor( hoverColor );					
			}
		}
		else
		{
			g.setColor( idleColor );
		}
		
		g.fillRoundRect( 0, 0, getWidth() - 1, getHeight() - 1, 10, 10 );
		( (Graphics2D)g ).setPaint( new GradientPaint(
				0.0f, 0.0f, new Color( 255, 255, 255, 192 ),
				0.0f, getHeight() / 2, new Color( 255, 255, 255, 32 )
			)
		);
		Shape oldClip = g.getClip();
		g.clipRect( 0, 0, getWidth(), getHeight() / 2 );
		// The highlight repeats the outer rounded shape but is clipped to the top half, so it
		// covers only the upper part of the fill.
		g.fillRoundRect( 0, 0, getWidth() - 1, getHeight() - 1, 10, 10 );
		g.setClip( oldClip );

		g.setColor( borderColor );
		g.drawRoundRect( 0, 0, getWidth() - 1, getHeight() - 1, 10, 10 );
		
		// The icon must be an ImageIcon for this cast; it is drawn at the corner of the 10-pixel
		// border.
		g.drawImage( ( (ImageIcon)icon ).getImage(), 10, 10, this );
		
		( (Graphics2D)g ).setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF );
	}
	
	public void doLayout()
	{
		int width = getWidth();
		int height = getHeight();
		// The title starts at x 14 plus the icon width, to the right of the icon; the description
		// starts under the title at x 10, matching the border.
		titleLabel.setBounds( 10 + icon.getIconWidth() + 4, 10, titleLabel.getPreferredSize().width, titleLabel.getPreferredSize().height );
		descriptionLabel.setBounds( 10, 10 + titleLabel.getPreferredSize().height, descriptionLabel.getPreferredSize().width, descriptionLabel.getPreferredSize().height );
	}

	public void mouseClicked( MouseEvent event )
	{
	}

	public void mouseEntered( MouseEvent event )
	{
		hovered = true;
		repaint();
	}

	public void mouseExited( MouseEvent event )
	{
		hovered = false;
		repaint();
	}

	public void mousePressed( MouseEvent event )
	{
		pressed = true;
		repaint();
	}

	public void mouseReleased( MouseEvent event )
	{
		// A press that ends outside the card has already cleared hovered on exit, so no action
		// fires; pressed is reset in every case.
		if ( hovered && pressed && listener != null )
			listener.actionPerformed( new ActionEvent( this, 0, actionCommand ));
		pressed = false;
		repaint();
	}
}
