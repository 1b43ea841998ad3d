/*
 * Shows a modal dialog where the user picks photo files, then adds them to a Product in the
 * background. Each chooser property change re-reads the selection and keeps only files the
 * detector types as JPEG. It passes them to the preview panel and enables OK when any remain. On
 * OK the current folder is saved, the dialog is disposed and a thread calls addPhoto for each kept
 * file. The dialog hands itself to a ProgressDialog as both info and task, so getProgress and
 * isDone read totalCount and doneCount while the worker thread writes them.
 */
package app.ui.addphotos;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import app.desktop.UserPreferences;
import print.service.api.Product;
import app.ui.AppController;
import app.ui.IconCache;
import app.swing.WrappedTextLabel;
import ui.progress.ProgressDialog;
import ui.progress.ProgressInfo;
import ui.progress.ProgressTask;
import app.util.SwingUtils;
import app.filetype.FileTypeDetector;
import w.a.d.i18n.LocalizedStrings;

public class AddPhotosDialog extends JDialog implements ActionListener, WindowListener, PropertyChangeListener, ProgressInfo, ProgressTask {
	private AppController owner;
	private WrappedTextLabel headerLabel;
	private JFileChooser fileChooser;
	private JLabel previewLabel;
	private PhotoPreviewPanel previewPanel;
	private JButton cancelButton;
	private JButton okButton;

	private Product photoManager;

	/**
	 * JPEG files from the latest chooser selection, rebuilt as a new Vector on every property
	 * change; it stays null until the first change, which is why the OK handler checks it.
	 */
	private Vector selectedFiles;

	private int totalCount = 0;
	/**
	 * Written by the AddPhotos thread and read by the progress methods on another thread, hence
	 * volatile; totalCount is set only before that thread starts.
	 */
	private volatile int doneCount = 0;

/**
 * The dialog is modal over the controller's frame; product_ is the object every chosen file is
 * later passed to through addPhoto.
 */
public AddPhotosDialog( AppController owner_, Product product_ ) {
	super( owner_.getFrame(), true );
	owner = owner_;
	photoManager = product_;

	buildUi();

	// misc properties
	setResizable( false );

	// initialize window
	setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
	addWindowListener( this );
	}

private void buildUi() {
	// title
	this.setTitle( LocalizedStrings.getInstance().getString( "addphotos.dialog_title" ) );

	// root panel
	JPanel rootPanel = new JPanel();
	rootPanel.setLayout( new BoxLayout( rootPanel, BoxLayout.Y_AXIS ) );
	rootPanel.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );

	// header
	headerLabel = new WrappedTextLabel( LocalizedStrings.getInstance().getString( "addphotos.dialog_text" ), 400 );
	headerLabel.setAlignmentX( 0 );
	rootPanel.add( headerLabel );

	// some extra space
	rootPanel.add( Box.createVerticalStrut( 10 ) );

	// file system browser
	fileChooser = new JFileChooser();
	// Starts in the folder saved under last_photo_folder by an earlier OK, and falls back to the
	// default photo folder when no value is stored.
	fileChooser.setCurrentDirectory( new java.io.File( owner.getHost().getSettings().getString( "last_photo_folder", UserPreferences.defaultPhotoFolder ) ) );
	fileChooser.setMultiSelectionEnabled( true );
	fileChooser.setControlButtonsAreShown( false );
	fileChooser.setAlignmentX( 0 );
	// Every property change of the chooser, not only a selection change, runs propertyChange and
	// re-filters the whole selection.
	fileChooser.addPropertyChangeListener( this );
	rootPanel.add( fileChooser );

	// another sligh sep
	rootPanel.add( Box.createVerticalStrut( 10 ) );

	// preview
	previewLabel = new JLabel( LocalizedStrings.getInstance().getString( "addphotos.dialog_preview_label" ) );
	previewLabel.setAlignmentX( 0 );
	rootPanel.add( previewLabel );

	previewPanel = new PhotoPreviewPanel();
	previewPanel.setAlignmentX( 0 );
	rootPanel.add( previewPanel );

	// another sligh sep
	rootPanel.add( Box.createVerticalStrut( 10 ) );

	// buttonpanel
	JPanel buttonPanel = new JPanel();
	buttonPanel.setLayout( new BoxLayout( buttonPanel, BoxLayout.X_AXIS ) );
	buttonPanel.add( Box.createHorizontalGlue() );
	buttonPanel.setBorder( BorderFactory.createEmptyBorder( 10, 0, 0, 0 ) );
	buttonPanel.setAlignmentX( 0 );

	// buttons
	cancelButton = SwingUtils.createButton( LocalizedStrings.getInstance().getString( "bradaro.cancel" ), IconCache.getInstance().getNumberedIcon( "cancel", 24 ) );
	cancelButton.setActionCommand( "cancel" );
	cancelButton.addActionListener( this );
	buttonPanel.add( cancelButton );

	buttonPanel.add( Box.createHorizontalStrut( 10 ) );

	okButton = SwingUtils.createButton( LocalizedStrings.getInstance().getString( "bradaro.ok" ), IconCache.getInstance().getNumberedIcon( "addphoto", 24 ) );
	okButton.setActionCommand( "ok" );
	okButton.addActionListener( this );
	okButton.setEnabled( false );
	buttonPanel.add( okButton );

	rootPanel.add( buttonPanel, BorderLayout.SOUTH );

	// pack gui
	getContentPane().add( rootPanel );
	this.getRootPane().setDefaultButton( okButton );
	this.pack();
	}

/**
 * Rebuilds the list from scratch each time. Example: selecting four files of which three are
 * detected as JPEG shows three thumbnails and enables OK; clearing the selection empties the
 * preview and disables OK.
 */
public void propertyChange( PropertyChangeEvent evt ) {
	// get selected filelist
	java.io.File[] files = fileChooser.getSelectedFiles();

	// filter list
	selectedFiles = new Vector();

	for( int i = 0; i < files.length; i++ ) {
		// Only files the detector reports as TYPE_JPEG are kept; other selected files are ignored.
		if( FileTypeDetector.getInstance().detectType( files[i] ) == FileTypeDetector.TYPE_JPEG ) {
			selectedFiles.addElement( files[i] );
			}
		}

	// set files
	previewPanel.setFiles( selectedFiles );

	// enable ok button only with a selection
	if( selectedFiles.size() > 0 ) {
		okButton.setEnabled( true );
		}
	else {
		okButton.setEnabled( false );
		}
	}

public void actionPerformed( ActionEvent evt ) {
	String command = evt.getActionCommand();

	if( "cancel".equals( command ) ) {
		dispose();
		}

	else if( "ok".equals( command ) ) {
		// store path of selection
		java.io.File path = fileChooser.getCurrentDirectory();
		if( path != null ) {
			owner.getHost().getSettings().putString( "last_photo_folder", path.getAbsolutePath() );
			}

		// close dialog
		dispose();

		// add files
		if( selectedFiles != null ) {
			// initialize
			totalCount = selectedFiles.size();
			// Both counters are set before the thread starts, so for a non-empty selection isDone
			// reports false until the last file has been added.
			doneCount = 0;

			// create progress dialog
			ProgressDialog progressDialog = new ProgressDialog( owner.getFrame(), this, this );

			// add files in background
			Thread t = new Thread( "AddPhotos" ) {
				// Reads the selectedFiles field directly and raises doneCount after each addPhoto
				// returns, so progress advances one file at a time.
				public void run() {
					for( int i = 0; i < selectedFiles.size(); i++ ) {
						// add file
						photoManager.addPhoto( (java.io.File)selectedFiles.elementAt( i ) );
						doneCount = i + 1;
						}

					// done
					doneCount = totalCount;
					}
				};
			t.start();

			// show progress until done
			progressDialog.setVisible( true );
			}
		}
	}

// WindowListener interface implementation
public void windowActivated( WindowEvent e ) {
	// ignore
	}

public void windowClosed( WindowEvent e ) {
	// ignore
	}

public void windowClosing( WindowEvent e ) {
	dispose();
	}

public void windowDeactivated( WindowEvent e ) {
	// ignore
	}

public void windowDeiconified( WindowEvent e ) {
	// ignore
	}

public void windowIconified( WindowEvent e ) {
	// ignore
	}

public void windowOpened( WindowEvent e ) {
	// ignore
	}

// ProgressInfo implementation
public String getMessage() {
	return LocalizedStrings.getInstance().getString( "addphotos.progress_label" );
	}

public String getProgressTitle() {
	return LocalizedStrings.getInstance().getString( "addphotos.progress_title" );
	}

/**
 * Integer percentage of files added, rounded down: 3 of 7 gives 300 / 7 = 42. With no files the
 * guard returns 0 instead of dividing by zero.
 */
public int getProgress() {
	if( totalCount > 0 ) {
		return doneCount * 100 / totalCount;
		}
	else {
		return 0;
		}
	}

/**
 * True once the worker has counted every file, and also true before OK is pressed, since both
 * counts start at 0.
 */
public boolean isDone() {
	return (doneCount == totalCount);
	}

public Icon getCancelIcon() {
	return null;
	}

public String getCancelText() {
	return null;
	}

public String getDetailText() {
	return null;
	}

/**
 * The add cannot be stopped: cancel() does nothing, and the cancel icon, cancel text and detail
 * text are all null.
 */
public boolean isCancellable() {
	return false;
	}

public boolean hasDetail() {
	return false;
	}

// ProgressTask implementation
public void cancel() {
	// ignore
	}

/**
 * Photo renderer
 */
class PhotoCellRenderer extends JLabel implements ListCellRenderer {

/**
 * Renders a list entry as an opaque label, left aligned and vertically centered.
 */
public PhotoCellRenderer() {
	// properties
	setOpaque( true );

	// alignment
	setHorizontalAlignment( LEFT );
	setVerticalAlignment( CENTER );
	}

/**
 * Each value must be a Product or the cast fails; the same label is reconfigured and returned for
 * every cell, with the Product's icon and name, and selection colors when selected.
 */
public Component getListCellRendererComponent( JList list_, Object value_, int index, boolean isSelected, boolean cellHasFocus ) {
	// data
	Product product = (Product)value_;

	// colors
	if( isSelected ) {
		setBackground( list_.getSelectionBackground() );
		setForeground( list_.getSelectionForeground() );
		}
	else {
		setBackground( list_.getBackground() );
		setForeground( list_.getForeground() );
		}

	// icon
	this.setIcon( product.getIcon() );

	// text
	this.setText( product.getInfo().getName() );

	// return
	return this;
	}

}

}
