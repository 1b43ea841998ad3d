package app.album.ui;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import print.service.api.Product;
import w.a.d.i18n.LocalizedStrings;

/**
 A tabbed pane holding the album info in its first panel and perhaps other stuff
 like web linking in a second tab.
*/
public class AlbumInfoPanel extends JPanel {
	private JTabbedPane tabs;

	private AlbumInfoPanel2 infoPanel;

	private AlbumMenuPanel webSpacePanel;

    public AlbumInfoPanel() {
		buildTabs();
    }

	private void buildTabs() {
		tabs = new JTabbedPane();

		// Tab order matters: the info tab is index 0 and the web space tab index 1.
		tabs.add(LocalizedStrings.getInstance().getString("album.info_tab_info"), infoPanel = new AlbumInfoPanel2());

		tabs.add(LocalizedStrings.getInstance().getString("cmenu.web_space"), webSpacePanel = new AlbumMenuPanel());

		add(tabs);
	}

	public void showWebSpaceTab() {
		// Selects the web space tab, which only works while it stays the second tab added.
		tabs.setSelectedIndex(1);
	}

	public void setAlbum(Product album) {
		infoPanel.setAlbum(album);
		if (webSpacePanel != null)
			webSpacePanel.setAlbum(album);
	}

	public void clear() {
		infoPanel.release();
		if (webSpacePanel != null)
			webSpacePanel.onShown();
	}
}
