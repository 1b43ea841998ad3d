/*
 * Draws a small gray triangle that flips between collapsed and expanded on each mouse press. Every
 * flip is reported to the listener as an ActionEvent with the command expand. Minimum, preferred
 * and maximum sizes are all fixed at 11 by 11, so layouts do not stretch it.
 */
package app.ui.backup;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

/**
 * Expand Toggle
 */
public class ExpandToggle extends JComponent implements MouseListener {
	private ActionListener listener;

	private boolean expanded = false;

public ExpandToggle( ActionListener listener ) {
	super();

	this.listener = listener;
	this.addMouseListener( this );
	this.setOpaque( false );
	}

public Dimension getPreferredSize() {
	return new Dimension( 11, 11 );
	}

public Dimension getMaximumSize() {
	return getPreferredSize();
	}

public Dimension getMinimumSize() {
	return getPreferredSize();
	}

public void paint( Graphics g_ ) {
	// cast
	Graphics2D g = (Graphics2D)g_;
	
	// quality
	g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
	
	// paint
	g.setColor( java.awt.Color.gray );
	if( expanded ) {
		// Expanded: a triangle pointing down.
		g.fillPolygon( new int[] { 0, 5, 10 }, new int[] {  0, 10, 0 }, 3 );
		}
	else {
		// Collapsed: a triangle pointing right.
		g.fillPolygon( new int[] { 0, 10,  0 }, new int[] {  0, 5, 10 }, 3 );
		}		
	}

// mouse listener implementation
public void mouseClicked( MouseEvent e ) {
	}
	
/**
 * Toggles on press rather than on click; the state flips and a repaint is queued before the
 * listener runs, and the listener given to the constructor must not be null.
 */
public void mousePressed( MouseEvent e ) {
	expanded = !expanded;
	repaint();
	
	listener.actionPerformed( new ActionEvent( this, 0, "expand" ) );
	}

public void mouseReleased( MouseEvent e ) {
	}

public void mouseEntered( MouseEvent e ) {
	}

public void mouseExited( MouseEvent e ) {
	}

}
