/*
 * Swaps the main content area between welcome, photo, album, item set and search views in response
 * to controller notices. A CardLayout holds one panel per view under a string name, and onEvent
 * shows the card that fits each notice, passing its payload to that panel. A shared title bar is
 * added to the top area for content views and removed for the welcome view, with titleShown
 * tracking whether it is attached. release undoes the controller registration and clears each
 * child panel.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import app.desktop.VersionProperties;
import print.service.api.Order;
import print.service.api.Product;
import print.service.api.ServiceHandler;
import app.notify.view.NotificationPanel;
import app.ui.search.SearchPanel;
import app.ui.welcome.WelcomePanel;
import app.ui.welcome.WelcomePanel2;
import w.a.d.i18n.LocalizedStrings;

/**
 * Main content area that switches between the welcome, photo, album, item set
 * and search views.
 */
public class MainPanel extends JPanel implements AppEventListener {

	/**
	 * Used to register and later unregister this panel as a notice listener, and passed to each
	 * child view.
	 */
	private AppController controller;

	// The panel card layout
	private CardLayout cardLayout;

	private ItemDetailPanel photoPanel;
	private ContentPanel albumPanel;
	private PhotoPanel itemSetPanel;
	private WelcomePanel2 welcomePanel;
	private SearchPanel searchPanel;
	private JPanel northPanel;
	private AlbumTitleBar titleBar;
	private JPanel cardContainer;

	/**
	 * True exactly while titleBar is a child of northPanel; every show path checks it so the bar
	 * is added once, and SHOW_WELCOME removes it only when present.
	 */
	private boolean titleShown = false;
	
	/**
	 * Read from the palette once when the class loads and shared by every instance; paint uses
	 * them for the gradient border.
	 */
	public static Color titleBackgroundStart = ColorPalette.getInstance()
			.getColor("mainview.title.background.1");
	public static Color titleBackgroundEnd = ColorPalette.getInstance()
			.getColor("mainview.title.background.2");

	public MainPanel(AppController controller) {

		this.controller = controller;
		
		setLayout(new BorderLayout());
		
		buildLayout();
		
		controller.addListener(this);
	}

	private void buildLayout() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		setOpaque(false);
		
		northPanel = new JPanel();
		northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));
		NotificationPanel notificationPanel = new NotificationPanel(controller);
		notificationPanel.setAlignmentX(LEFT_ALIGNMENT);
		northPanel.add(notificationPanel);		
		add(northPanel, BorderLayout.NORTH);
		
		titleBar = new AlbumTitleBar();
		titleBar.setAlignmentX(LEFT_ALIGNMENT);
		
		cardContainer = new JPanel();
		cardContainer.setLayout(cardLayout = new CardLayout());

		// The skin property picks the welcome view; a WelcomePanel can be stored in this field
		// only because it is assignable to WelcomePanel2.
		if ("pixawin".equals(VersionProperties.getInstance().getProperty(
				"skin", "")))
			welcomePanel = new WelcomePanel(controller);
		else
			welcomePanel = new WelcomePanel2(controller);

		// Card names are the keys onEvent passes to cardLayout.show, so each must match exactly.
		cardContainer.add(welcomePanel, "Welcome Panel");

		photoPanel = new ItemDetailPanel(controller);
		cardContainer.add(photoPanel, "Photo Panel");
		
		albumPanel = new ContentPanel(controller, titleBar);
		cardContainer.add(albumPanel, "Album Panel");
		
		itemSetPanel = new PhotoPanel(controller);
		cardContainer.add(itemSetPanel, "ItemSet Panel");

		searchPanel = new SearchPanel(controller);
		cardContainer.add(searchPanel, "Search Panel");

		JPanel blackPane = new JPanel();
		blackPane.setBackground(Color.black);
		cardContainer.add(blackPane, "Black Pane");

		// The welcome card is shown first, with no title bar attached, matching titleShown being
		// false.
		cardLayout.show(cardContainer, "Welcome Panel");
		add(cardContainer,BorderLayout.CENTER);
	}

	public void paint(Graphics graphics) {
		// Draw border
		Graphics2D g2 = (Graphics2D) graphics;
		// The gradient runs left to right across the full width; two nested outlines fill the
		// 2-pixel empty border set in buildLayout, and super.paint then draws the children inside
		// them.
		g2.setPaint(new GradientPaint(0f, 0f, titleBackgroundStart, getWidth(),
				0f, titleBackgroundEnd));
		g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		g2.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
		super.paint(graphics);
	}

	public void onEvent(Notice notice) {
		switch (notice.getType()) {
		case Notice.SHOW_PHOTO:
			photoPanel.showItem((Order) notice
					.getPayload());
			cardLayout.show(cardContainer, "Photo Panel");
			if (!titleShown) {
				northPanel.add(titleBar);
				titleShown = true;
			}
			titleBar.setTitle(LocalizedStrings.getInstance().getString(
					"view_title.photo"));
			break;

		case Notice.SHOW_FOLDER:
			// The same payload is cast to ItemSource again below for the title, which replaces
			// %FOLDER_NAME% with its label.
			itemSetPanel.showNode((ItemSource) notice
					.getPayload());
			cardLayout.show(cardContainer, "ItemSet Panel");
			if (!titleShown) {
				northPanel.add(titleBar);
				titleShown = true;
			}
			titleBar.setTitle(LocalizedStrings.getInstance().getString(
					"view_title.albums_in").replace("%FOLDER_NAME%",
					((ItemSource) notice.getPayload()).getLabel()));
			break;
		case Notice.SHOW_ALBUM:
			albumPanel.showContact((Product) notice.getPayload());
			cardLayout.show(cardContainer, "Album Panel");
			if (!titleShown) {
				northPanel.add(titleBar);
				titleShown = true;
			}
			titleBar.setTitleWithOptions(LocalizedStrings.getInstance()
					.getString("view_title.album"), true);
			break;
		case Notice.SHOW_ALBUM_NORMAL:
			albumPanel.showContact((Product) notice.getPayload());
			// Differs from SHOW_ALBUM only by forcing blog mode off; SHOW_ALBUM leaves the current
			// mode unchanged.
			albumPanel.setBlogMode(false);
			cardLayout.show(cardContainer, "Album Panel");
			if (!titleShown) {
				northPanel.add(titleBar);
				titleShown = true;
			}
			titleBar.setTitleWithOptions(LocalizedStrings.getInstance()
					.getString("view_title.album"), true);
			break;
		case Notice.SHOW_ALBUM_BLOG:
			// payload is either the album or an array of album and item
			Object payload = notice.getPayload();
			Product albumRoot = null;
			ServiceHandler albumView = null;

			// Any payload that is neither a Product nor an Object[] leaves both values null, and
			// the calls below receive null.
			if (payload instanceof Product) {
				albumRoot = (Product) payload;
			} else if (payload instanceof Object[]) {
				albumRoot = (Product) ((Object[]) payload)[0];
				albumView = (ServiceHandler) ((Object[]) payload)[1];
			}
			albumPanel.showContact(albumRoot);
			albumPanel.setBlogMode(true);
			cardLayout.show(cardContainer, "Album Panel");
			if (!titleShown) {
				northPanel.add(titleBar);
				titleShown = true;
			}
			titleBar.setTitleWithOptions(LocalizedStrings.getInstance()
					.getString("view_title.album"), true);
			// Item details are requested after the card is shown and blog mode is on; albumView is
			// null when the payload was a plain Product.
			albumPanel.showItemDetails(albumView);
			break;
		case Notice.MOVE_PHOTOS:
			// The payload is an Object[] of a Vector, an Integer and a Boolean, in that order,
			// unpacked and passed on to the album panel.
			Vector set = (Vector) ((Object[]) notice
					.getPayload())[0];
			int what = ((Integer) ((Object[]) notice
					.getPayload())[1]).intValue();
			boolean isSelected = ((Boolean) ((Object[]) notice
					.getPayload())[2]).booleanValue();
			albumPanel.applyToSelectionFlag(set, what, isSelected);
			break;
		case Notice.IMPORT_FILES:
			Vector uOps = (Vector) ((Object[]) notice
					.getPayload())[0];
			// This assigns the variable declared in the MOVE_PHOTOS case, since all cases share
			// the switch block's scope.
			what = ((Integer) ((Object[]) notice
					.getPayload())[1]).intValue();
			albumPanel.applyToSelection(uOps, what);
			break;

		case Notice.SHOW_WELCOME:
			cardLayout.show(cardContainer, "Welcome Panel");
			if (titleShown) {
				northPanel.remove(titleBar);
				titleShown = false;
			}
			break;

		case Notice.ACTION:
			// Only the "find" action, sent by the menu's search item, switches views; other action
			// payloads fall through to the break.
			if ("find".equals(notice.getPayload())) {
				cardLayout.show(cardContainer, "Search Panel");
				if (!titleShown) {
					northPanel.add(titleBar);
					titleShown = true;
				}
				titleBar.setTitle(LocalizedStrings.getInstance().getString(
						"view_title.search"));
			}
			break;

		default:
			break;
		}
	}

	public void release() {
		// Unregistering first stops notices from reaching panels that are being cleared.
		controller.removeListener(this);
		photoPanel.clearItem();
		albumPanel.reset();
		searchPanel.clear();
		itemSetPanel.refresh();
		removeAll();
	}
}
