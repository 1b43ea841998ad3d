/*
 * Wraps an AlbumInfoPanel in a modal, non-resizable dialog with a single close button. The
 * constructor builds the UI, loads the album, packs the dialog and centers it on the parent frame.
 * Because the default close operation does nothing, the close button and the window's close box
 * both take the same path: content.clear() followed by dispose().
 */
package app.album.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import print.service.api.Product;
import app.util.SwingUtils;
import w.a.d.i18n.LocalizedStrings;

/**
 * Ein eigenst&auml;ndiger Dialog f&uuml;r die Eigenschaften eines
 * Albums.
 */
public class AlbumPropertiesDialog extends JDialog
							 implements WindowListener, ActionListener {
	
	private Product album;
	private JButton closeButton;
	private AlbumInfoPanel content;
	
	
	public AlbumPropertiesDialog(JFrame parentFrame, Product album) {
		// modaler Dialog
		super(parentFrame, true);
		
		buildUi();
		// With DO_NOTHING_ON_CLOSE the window closes only through windowClosing below, so the
		// close box also runs content.clear() before dispose.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setAlbum(album);
		// pack runs after setAlbum so the dialog's size reflects the loaded content.
		pack();
		SwingUtils.centerWindowOn(this, parentFrame);
		
		addWindowListener(this);
	}


	private void buildUi() {
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		
		content = new AlbumInfoPanel();
		content.setAlignmentX(Component.LEFT_ALIGNMENT);
		mainPanel.add(content);
		mainPanel.add(Box.createVerticalStrut(10));

		closeButton = new JButton(LocalizedStrings.getInstance().getString("bradaro.close"));
		closeButton.setActionCommand("close");
		closeButton.addActionListener(this);

		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));
		buttonsPanel.add(Box.createHorizontalGlue());
		buttonsPanel.add(closeButton);
		buttonsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		mainPanel.add(buttonsPanel);
		
		// Pressing Enter triggers the close button, because it is the root pane's default button.
		getRootPane().setDefaultButton(closeButton);
		getContentPane().add(mainPanel);
		setResizable(false);
	}

	
	/**
	 * Delegates to the content panel's showWebSpaceTab; no fields are reloaded here.
	 */
	public void refreshFields() {
		content.showWebSpaceTab();
	}
	
	
	public void setAlbum(Product album) {
		this.album = album;
		content.setAlbum(album);
		// The title is a fixed localized string and does not include the album name.
		setTitle(LocalizedStrings.getInstance().getString("cmenu.album_properties"));
	}

	
	public void windowActivated(WindowEvent event) {
	}


	public void windowClosed(WindowEvent event) {
	}


	/**
	 * Same clear-then-dispose order as the close button in actionPerformed.
	 */
	public void windowClosing(WindowEvent event) {
		content.clear();
		dispose();
	}


	public void windowDeactivated(WindowEvent event) {
	}


	public void windowDeiconified(WindowEvent event) {
	}


	public void windowIconified(WindowEvent event) {
	}


	public void windowOpened(WindowEvent event) {
	}

	
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		if ("close".equals(command)) {
			content.clear();
			dispose();
		}
	}
	
}
