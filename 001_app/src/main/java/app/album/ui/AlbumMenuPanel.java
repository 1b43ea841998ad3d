/*
 * Shows and toggles an album's web-sharing flag, opens the album's web page, and shows its URL and
 * thumbnail HTML through a WebSpacePanel. setAlbum must run before any click or refreshFields,
 * since both use the album without a null check; it also passes the URL data to the link panel.
 */
package app.album.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import print.service.api.Product;
import app.web.PageOpener;
import w.a.d.i18n.LocalizedStrings;

/**
 * Panel f&uuml;r die Web-Freigabe eines Albums.
 */
public class AlbumMenuPanel extends JPanel
						 implements ActionListener {
	
	private JCheckBox sharedBox;
	private JButton viewButton;
	private WebSpacePanel shareLinkPanel;
	private Product album;
	
	public AlbumMenuPanel() {
		buildUi();
	}
	
	
	private void buildUi() {
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// The initial selection is replaced by the album's flag in refreshFields.
		sharedBox = new JCheckBox(LocalizedStrings.getInstance().getString("cmenu.album_web_shared"),
											  true);
		sharedBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		sharedBox.setActionCommand("shared");
		sharedBox.addActionListener(this);
		add(sharedBox);

		add(Box.createVerticalStrut(10));

		viewButton = new JButton(LocalizedStrings.getInstance().getString("cmenu.album_web_view"));
		viewButton.setActionCommand("view");
		viewButton.addActionListener(this);
		viewButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(viewButton);
		
		add(Box.createVerticalStrut(10));

		add(shareLinkPanel = new WebSpacePanel());

		add(Box.createVerticalGlue());
	}

	
	/**
	 * The sharing flag is written to the album on each checkbox click; the view button passes the
	 * album to PageOpener.
	 */
	public void actionPerformed(ActionEvent event) {
		String action = event.getActionCommand();
		if ("shared".equals(action)) {
			boolean sharingActive = sharedBox.isSelected();
			album.getInfo().setWebShared(sharingActive);
		}
		else if ("view".equals(action)) {
			PageOpener.openPage(album);
		}
	}

	
	/**
	 * All three controls are re-enabled first, so a panel reused after a read-only album is not
	 * left disabled. Only the sharing checkbox is then locked for read-only albums, and viewing
	 * stays available.
	 */
	public void refreshFields() {
		sharedBox.setSelected(album.getInfo().isWebShared());
		shareLinkPanel.setEnabled(true);
		viewButton.setEnabled(true);
		sharedBox.setEnabled(true);
		
		if (album.isReadOnly()) {
			sharedBox.setEnabled(false);
		}
	}


	public void setAlbum(Product album) {
		this.album = album;
		shareLinkPanel.showAlbum(album.getInfo().getAlbumUrl(),
								 album.getInfo().getThumbnailHtml());
		refreshFields();
	}


	/**
	 * Empty hook; showing the panel triggers nothing.
	 */
	public void onShown() {
		
	}
	
}
