/*
 * Shows thumbnails for a list of files in a vertically scrolling, wrapping grid, keeping existing
 * thumbnails across updates. setFiles adds a 96 by 96 ImageLabel for each new absolute path and
 * removes labels whose path is no longer listed. It then relays out the grid.
 */
package app.ui.addphotos;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import app.ui.ImageLabel;
import app.swing.WrappingFlowPanel;

public class PhotoPreviewPanel extends JPanel {
	private JScrollPane scrollPane;
	private WrappingFlowPanel grid;
	/**
	 * Maps each file's absolute path to its ImageLabel in the grid; since paths are the keys, a
	 * file listed twice gets only one thumbnail.
	 */
	private Hashtable thumbnails;

public PhotoPreviewPanel() {
	// build gui
	buildLayout();

	// init
	thumbnails = new Hashtable();
	}

private void buildLayout() {
	scrollPane = new JScrollPane( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
	grid = new WrappingFlowPanel( scrollPane );
	grid.setBackground( java.awt.Color.white );
	scrollPane.setViewportView( grid );

	// layout
	this.setLayout( new BorderLayout() );
	this.add( scrollPane, BorderLayout.CENTER );

	// size
	scrollPane.setPreferredSize( new Dimension( 600, 128 ) );
	}

protected void setFiles( Vector files_ ) {
	Hashtable files = new Hashtable();

	// add labels
	for( int i = 0; i < files_.size(); i++ ) {
		java.io.File file = (java.io.File)files_.elementAt( i );
		String fileName = file.getAbsolutePath();
		files.put( fileName, file );

		if( !thumbnails.containsKey( fileName ) ) {
			ImageLabel img = new ImageLabel( file, 96, 96 );
			grid.add( img );
			thumbnails.put( fileName, img );
			}
		}

	// remove stale labels
	Vector staleLabels = new Vector();
	Enumeration e = thumbnails.elements();
	while( e.hasMoreElements() ) {
		ImageLabel img = (ImageLabel)e.nextElement();
		if( !files.containsKey( img.getFile().getAbsolutePath() ) ) {
			staleLabels.addElement( img );
			}
		}

	for( int i = 0; i < staleLabels.size(); i++ ) {
		ImageLabel img = (ImageLabel)staleLabels.elementAt( i );
		grid.remove( img );
		thumbnails.remove( img.getFile().getAbsolutePath() );
		}
	
	// relayout
	grid.relayout();
	}

}
