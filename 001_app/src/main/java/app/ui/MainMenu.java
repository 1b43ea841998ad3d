/*
 * Builds the application's menu bar and keeps its Album and Photo menus in step with what is
 * selected. The constructor creates the fixed User, Tools and Help menus, then registers this
 * object with the controller, with the current profile and with the queue registry. onEvent
 * receives selection notices and rebuilds the Album or Photo menu from a menu model for one item
 * or for several. Profile and album callbacks refresh the search item, the user title or the album
 * menu. actionPerformed handles the fixed commands itself and passes every command on to whichever
 * menu models are currently set.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import app.desktop.VersionProperties;
import print.service.api.Order;
import print.service.api.ProbeListener;
import print.service.api.ProbeListener2;
import print.service.api.ProbeOptions;
import print.service.api.Product;
import print.service.api.ServiceRegistry;
import app.ui.menu.AlbumMenu;
import app.ui.menu.AlbumMenuModel;
import app.ui.menu.CheckMenuItem;
import app.ui.menu.MenuItem2;
import app.ui.menu.PhotoMenu;
import app.ui.menu.PhotoMenuModel;
import app.ui.menu.SubmenuItem;
import app.ui.photos.selection.QueueListener;
import app.ui.photos.selection.QueueRegistry;
import gui.uninstall.UninstallFrame;
import app.util.SwingUtils;
import app.util.help.HelpViewer;
import app.browser.BrowserLauncher;
import w.a.d.i18n.LocalizedStrings;

public class MainMenu implements AppEventListener, ActionListener, QueueListener, ProbeListener2, ProbeListener, ProbeOptions {

	private AppController controller;
	/**
	 * Profile this menu is registered with as a listener; PROFILE_CHANGED moves the registration
	 * from the old profile to the new one, so only the current profile notifies this menu.
	 */
	private ServiceRegistry session;
	private JMenuBar menuBar;
	private JMenu userMenu;
	private JMenu albumMenu;
	private JMenu photoMenu;
	private JMenu toolsMenu;
	private JMenu helpMenu;
	
	/**
	 * Kept in a field so updateMenuState can enable search only while the current profile has at
	 * least one album.
	 */
	private JMenuItem searchItem;
	
	/**
	 * Single album shown in the album menu, or null when nothing or several albums are selected;
	 * while non-null, this object is registered as its listener so onCollectionChanged can rebuild
	 * the menu.
	 */
	private Product selectedAlbum;
	/**
	 * Single photo shown in the photo menu, or null when nothing or several photos are selected;
	 * unlike the album, no listener is registered on it.
	 */
	private Order selectedPhoto;

	/**
	 * Models for a single selected album or photo; updateAlbumMenu and updatePhotoMenu null the
	 * matching multi-selection model whenever they set one of these, so at most one album model
	 * and one photo model are set at a time.
	 */
	private AlbumMenuModel albumItemsMenuModel;
	private PhotoMenuModel photoItemsMenuModel;
	
	/**
	 * Models for several selected albums or photos; each is nulled when its single-item
	 * counterpart is built, and both are nulled when the selection is cleared.
	 */
	private AlbumMenu albumsMenuModel;
	private PhotoMenu photosMenuModel;
	
	/**
	 * Constructs the main menu bar
	 * 
	 * @param controller
	 *            Controller object
	 */
	public MainMenu(AppController controller) {
		this.controller = controller;
		// The menus are created before any of them is added, so the bar shows User, Album, Photo,
		// Tools and Help in the order of the add calls.
		menuBar = controller.getHost().getUiFactory().createMenuBar();
		createUserMenu();
		createAlbumMenu();
		createPhotoMenu();
		createToolsMenu();
		createHelpMenu();
		
		menuBar.add(userMenu);
		menuBar.add(albumMenu);
		menuBar.add(photoMenu);
		menuBar.add(toolsMenu);
		menuBar.add(helpMenu);
		
		// From here on, selection notices arrive through onEvent; the Album and Photo menus stay
		// disabled until one arrives.
		controller.addListener(this);

		session = controller.getHost().getCurrentProfile();
		if (session != null) {
			// Registering with the profile delivers onCatalogChanged and onCollectionChanged; when
			// no profile is current, no registration happens until PROFILE_CHANGED.
			session.addListener(this);
		}
		
		updateMenuState();
		
		QueueRegistry.getInstance().addListener(this);
		
		updateMenuState();
	}

	public JMenuBar getMenuBar() {
		return menuBar;
	}

	private void createUserMenu() {
		// The literal title is replaced with the profile's login by updateMenuState whenever a
		// profile is present.
		userMenu = new JMenu("User");
		JMenuItem miChangeUser = SwingUtils.createMenuItem(
				LocalizedStrings.getInstance().getString(
						"menu.item_change_user"), IconCache.getInstance()
						.getNumberedIcon("changeuser", 24));
		miChangeUser.setActionCommand("change_user");
		miChangeUser.addActionListener(this);
		userMenu.add(miChangeUser);
	}

	private void createAlbumMenu() {
		// Album and Photo menus start empty and disabled; updateAlbumMenu and updatePhotoMenu fill
		// and enable them once a selection notice arrives.
		albumMenu = new JMenu(LocalizedStrings.getInstance().getString("menu.album"));
		albumMenu.setEnabled(false);
	}

	private void createPhotoMenu() {
		photoMenu = new JMenu(LocalizedStrings.getInstance().getString("menu.photo"));
		photoMenu.setEnabled(false);
	}

	private void createToolsMenu() {
		toolsMenu = new JMenu(LocalizedStrings.getInstance().getString("menu.tools"));
		
		// Each item's action command is the key that actionPerformed compares against, so a
		// renamed command must be changed in both places.
		searchItem = SwingUtils.createMenuItem(
				LocalizedStrings.getInstance().getString("toolbar.button_search_label"),
				IconCache.getInstance().getNumberedIcon("find", 24));
		searchItem.setActionCommand("search");
		searchItem.addActionListener(this);
		toolsMenu.add(searchItem);
		
		toolsMenu.addSeparator();

		JMenuItem miContacts = SwingUtils.createMenuItem(LocalizedStrings
				.getInstance().getString("menu.item_contacts"),
				IconCache.getInstance().getNumberedIcon("contacts", 24));
		miContacts.setActionCommand("contacts");
		miContacts.addActionListener(this);
		toolsMenu.add(miContacts);
		
		toolsMenu.addSeparator();
		
		JMenuItem miBackupStatus = SwingUtils.createMenuItem(LocalizedStrings
				.getInstance().getString("menu.item_backup_status"),
				IconCache.getInstance().getNumberedIcon("safe", 24));
		miBackupStatus.setActionCommand("backup");
		miBackupStatus.addActionListener(this);
		toolsMenu.add(miBackupStatus);

		toolsMenu.addSeparator();

		JMenuItem miUninstall = new JMenuItem(LocalizedStrings.getInstance().getString("uninstall.title"));
		miUninstall.setActionCommand("uninstall");
		miUninstall.addActionListener(this);
		toolsMenu.add(miUninstall);
	}
	
	private void createHelpMenu() {
		helpMenu = new JMenu(LocalizedStrings.getInstance()
				.getString("menu.help"));
		
		JMenuItem miWebsite = SwingUtils.createMenuItem(LocalizedStrings
				.getInstance().getString("menu.item_website"), IconCache
				.getInstance().getNumberedIcon("webspace", 24));
		miWebsite.setActionCommand("website");
		miWebsite.addActionListener(this);
		helpMenu.add(miWebsite);
		
		helpMenu.addSeparator();
		
		JMenuItem miSupport = SwingUtils.createMenuItem(LocalizedStrings
				.getInstance().getString("menu.item_support"), IconCache
				.getInstance().getNumberedIcon("support", 24));
		miSupport.setActionCommand("support");
		miSupport.addActionListener(this);
		helpMenu.add(miSupport);
	}

	private void updateMenuState() {
		// Reads the profile from the host again instead of using the field, so the result reflects
		// the host even before the field is reassigned; with no profile, or a profile with zero
		// albums, search is disabled and the user menu keeps its previous title.
		ServiceRegistry session = controller.getHost().getCurrentProfile();
		if ( session != null && session.getAlbumCount() > 0 ) {
			if ( searchItem != null ) searchItem.setEnabled(true);
		} else {
			if ( searchItem != null ) searchItem.setEnabled(false);
		}
		if (session != null)
			userMenu.setText(session.getUserInfo().getLogin());
	}
	
	public void actionPerformed(ActionEvent actionEvent) {
		String action = actionEvent
				.getActionCommand();

		// Fixed commands from the User, Tools and Help menus; at most one of these branches runs
		// for a given command.
		if ("change_user".equals(action)) {
			controller.refreshHost();
		} else if ("help".equals(action)) {
			HelpViewer.getInstance().showHelp();
		} else if ("search".equals(action)) {
			controller.dispatchEvent(new Notice("find"));
		} else if ("contacts".equals(action)) {
			controller.showContacts();
		} else if ("backup".equals(action)) {
			controller.showBackupStatus();
		} else if ("website".equals(action)) {
			BrowserLauncher.open(VersionProperties.getInstance().getProperty(
					"web.home", ""));
		} else if ("support".equals(action)) {
			BrowserLauncher.open(VersionProperties.getInstance().getProperty(
					"web.support", ""));
		} else if ("uninstall".equals(action)) {
			// Uninstall runs only on an explicit Yes; closing the dialog or choosing No does
			// nothing. Window state is saved before the uninstall window is shown.
			int answer = JOptionPane.showConfirmDialog(controller.getFrame(),
					LocalizedStrings.getInstance().getString(
							"uninstall.confirm"),
					LocalizedStrings.getInstance().getString(
							"uninstall.title"), JOptionPane.YES_NO_OPTION);
			if (answer == JOptionPane.YES_OPTION) {
				controller.saveWindowState();
				UninstallFrame frame = new UninstallFrame();
				frame.pack();
				SwingUtils.centerWindow(frame);
				frame.setVisible(true);
			}
		}
		
		// Commands from the first entry of the album or photo menu reopen the current selection;
		// the null checks skip the call if the selection was cleared after the menu was built.
		if ("open_selected_album".equals(action) && selectedAlbum != null) {
			controller.handleDrop(selectedAlbum);
		}
		if ("open_selected_photo".equals(action) && selectedPhoto != null) {
			controller.handleDrop(selectedPhoto);
		}

		// Every command, including the fixed ones above, is also passed to each model that is set,
		// so a model sees commands that are not its own and must ignore them itself.
		if (albumItemsMenuModel != null)
			albumItemsMenuModel.performAction(action);
		if (photoItemsMenuModel != null)
			photoItemsMenuModel.performAction(action);

		if (albumsMenuModel != null)
			albumsMenuModel.performAction(action);
		if (photosMenuModel != null)
			photosMenuModel.performAction(action);
	}
	
	private void updateAlbumMenu(Object obj) {
		// A single album or null clears or rebuilds the menu for one album; a Vector builds it for
		// several albums; any other type leaves the menu untouched.
		if (obj instanceof Product || obj == null) {
			// Only the current album keeps this class as a listener. When onCollectionChanged rebuilds
			// through here, the same listener is removed and then added back.
			if ( selectedAlbum != null ) selectedAlbum.removeListener(this);
			selectedAlbum = (Product)obj;
			// Clearing disables the menu and drops both album models, so actionPerformed forwards
			// nothing to album models until a new selection arrives.
			if (selectedAlbum == null) {
				albumMenu.setEnabled(false);
				albumItemsMenuModel = null;
				albumsMenuModel = null;
			} else {
				albumMenu.removeAll();
				albumMenu.setText(LocalizedStrings.getInstance().getString("menu.album"));
				
				JMenuItem miAlbum = SwingUtils
						.createMenuItem(selectedAlbum.getInfo().getName(), selectedAlbum.getIcon());
				miAlbum.setActionCommand("open_selected_album");
				miAlbum.addActionListener(this);
				albumMenu.add(miAlbum);
				
				albumMenu.addSeparator();
				
				// The model is built from the controller and the album; each MenuItem2 it returns
				// supplies title, icon, action command, enabled state, group and optional
				// accelerator.
				albumItemsMenuModel = new AlbumMenuModel(
						controller, selectedAlbum);
				
				albumsMenuModel = null;

				// Separators split groups only when the group number rises: groups 1, 1, 2, 3 give
				// a separator before the first 2 and one before the 3, while a later group 1 after
				// 2 adds none and leaves old_group at 2.
				int old_group = -1;
				MenuItem2 item = null;
				for (int i = 0; i < albumItemsMenuModel.getItemCount(); i++) {
					item = albumItemsMenuModel.getItem(i);
					// Only items whose isSubmenu() is true become menu entries; all others are
					// skipped, and they do not affect the group tracking.
					if (!item.isSubmenu())
						continue;
					if (old_group == -1)
						old_group = item.getGroup();
					else if (item.getGroup() > old_group) {
						old_group = item.getGroup();
						albumMenu.addSeparator();
					}
					if (item instanceof SubmenuItem) {
						Vector items = ((SubmenuItem) item).getItems();
						JMenu mSub = SwingUtils
								.createMenu(item.getTitle(), item.getIcon());
						// Inside a submenu the tracking starts at 0 and any change of group, up or
						// down, adds a separator: groups 0, 0, 1, 0 add one before the 1 and one
						// before the last 0, and a first item in group 2 puts a separator at the
						// top.
						int old_group_sub = 0;
						for (int j = 0; j < items.size(); j++) {
							MenuItem2 subitem = (MenuItem2) items.elementAt(j);
							if (subitem.getGroup() != old_group_sub) {
								old_group_sub = subitem.getGroup();
								mSub.addSeparator();
							}
							// Check items become JCheckBoxMenuItem with the model's checked state;
							// every entry uses this object as its listener, so clicks come back
							// through actionPerformed.
							if (subitem instanceof CheckMenuItem) {
								JCheckBoxMenuItem mItem = new JCheckBoxMenuItem(
										subitem.getTitle());
								mItem.setActionCommand(subitem.getActionName());
								mItem.addActionListener(this);
								mItem.setEnabled(subitem.isEnabled());
								mItem.setSelected(((CheckMenuItem) subitem)
										.isChecked());
								KeyStroke accelerator = subitem.getKeyStroke();
								if (accelerator != null)
									mItem.setAccelerator(accelerator);
								mSub.add(mItem);
							} else {
								JMenuItem mItem = SwingUtils
										.createMenuItem(subitem.getTitle(),
												subitem.getIcon());
								mItem.setActionCommand(subitem.getActionName());
								mItem.addActionListener(this);
								mItem.setEnabled(subitem.isEnabled());
								KeyStroke accelerator = subitem.getKeyStroke();
								if (accelerator != null)
									mItem.setAccelerator(accelerator);
								mSub.add(mItem);
							}
						}
						albumMenu.add(mSub);
					} else if (item instanceof CheckMenuItem) {
						JCheckBoxMenuItem mItem = new JCheckBoxMenuItem(item
								.getTitle());
						mItem.setActionCommand(item.getActionName());
						mItem.addActionListener(this);
						mItem.setSelected(((CheckMenuItem) item).isChecked());
						mItem.setEnabled(item.isEnabled());
						KeyStroke accelerator = item.getKeyStroke();
						if (accelerator != null)
							mItem.setAccelerator(accelerator);
						albumMenu.add(mItem);
					} else {
						JMenuItem mItem = SwingUtils.createMenuItem(item
								.getTitle(), item.getIcon());
						mItem.setActionCommand(item.getActionName());
						mItem.addActionListener(this);
						mItem.setEnabled(item.isEnabled());
						KeyStroke accelerator = item.getKeyStroke();
						if (accelerator != null)
							mItem.setAccelerator(accelerator);
						albumMenu.add(mItem);
					}
				}
				albumMenu.setEnabled(true);
			}
			// Registration happens after the rebuild, so a callback from the album during the
			// rebuild is not delivered to this menu.
			if ( selectedAlbum != null ) selectedAlbum.addListener(this);
		} else if (obj instanceof Vector) {
			// Several albums: the single-album listener is dropped and the first entry is a
			// disabled label, so it cannot send open_selected_album.
			if ( selectedAlbum != null ) selectedAlbum.removeListener(this);
			selectedAlbum = null;
			albumMenu.removeAll();
			albumMenu.setText(LocalizedStrings.getInstance().getString("menu.albums"));
			
			JMenuItem miAlbums = SwingUtils
					.createMenuItem(LocalizedStrings.getInstance().getString("menu.item_several_albums"), 
							IconCache.getInstance().getNumberedIcon("album", 24));
			miAlbums.setEnabled(false);
			albumMenu.add(miAlbums);
			
			albumMenu.addSeparator();
			
			// The Vector is handed to the multi-album model; entries here are always plain menu
			// items, even for check or submenu models.
			albumsMenuModel = new AlbumMenu(
					controller, (Vector)obj);
			
			albumItemsMenuModel = null;
			
			int old_group = -1;
			MenuItem2 item = null;
			for (int i = 0; i < albumsMenuModel.getItemCount(); i++) {
				item = albumsMenuModel.getItem(i);
				if (!item.isSubmenu())
					continue;
				if (old_group == -1) {
					old_group = item.getGroup();
				} else if (item.getGroup() > old_group) {
					old_group = item.getGroup();
					albumMenu.addSeparator();
				}
				JMenuItem mItem = SwingUtils.createMenuItem(item.getTitle(), item.getIcon());
				mItem.setEnabled(item.isEnabled());
				mItem.setActionCommand(item.getActionName());
				mItem.addActionListener(this);
				KeyStroke accelerator = item.getKeyStroke();
				if (accelerator != null)
					mItem.setAccelerator(accelerator);
				albumMenu.add(mItem);
			}
			albumMenu.setEnabled(true);
		}
	}
	
	private void updatePhotoMenu(Object obj) {
		// Same structure as updateAlbumMenu, using the photo models; a null photo restores the
		// "menu.photo" title and disables the menu.
		if (obj instanceof Order || obj == null) {
			selectedPhoto = (Order)obj;
			if (selectedPhoto == null) {
				photoMenu.setText(LocalizedStrings.getInstance().getString("menu.photo"));
				photoMenu.setEnabled(false);
				photoItemsMenuModel = null;
				photosMenuModel = null;
			} else {
				photoMenu.removeAll();
				photoMenu.setText(LocalizedStrings.getInstance().getString("menu.photo"));

				JMenuItem miPhoto = SwingUtils.createMenuItem(selectedPhoto.getName(), IconCache
						.getInstance().getNumberedIcon("photo", 24));
				miPhoto.setActionCommand("open_selected_photo");
				miPhoto.addActionListener(this);
				photoMenu.add(miPhoto);

				photoMenu.addSeparator();
				
				photoItemsMenuModel = new PhotoMenuModel(controller, selectedPhoto);
				photosMenuModel = null;

				int old_group = -1;
				MenuItem2 item = null;
				for (int i = 0; i < photoItemsMenuModel.getItemCount(); i++) {
					item = photoItemsMenuModel.getItem(i);
					if (!item.isSubmenu())
						continue;
					if (old_group == -1)
						old_group = item.getGroup();
					else if (item.getGroup() > old_group) {
						old_group = item.getGroup();
						photoMenu.addSeparator();
					}
					if (item instanceof SubmenuItem) {
						Vector items = ((SubmenuItem) item).getItems();
						JMenu mSub = SwingUtils
								.createMenu(item.getTitle(), item.getIcon());
						int old_group_sub = 0;
						for (int j = 0; j < items.size(); j++) {
							MenuItem2 subitem = (MenuItem2) items.elementAt(j);
							if (subitem.getGroup() != old_group_sub) {
								old_group_sub = subitem.getGroup();
								mSub.addSeparator();
							}
							if (subitem instanceof CheckMenuItem) {
								JCheckBoxMenuItem mItem = new JCheckBoxMenuItem(
										subitem.getTitle());
								mItem.setActionCommand(subitem.getActionName());
								mItem.addActionListener(this);
								mItem.setEnabled(subitem.isEnabled());
								mItem.setSelected(((CheckMenuItem) subitem)
										.isChecked());
								KeyStroke accelerator = subitem.getKeyStroke();
								if (accelerator != null)
									mItem.setAccelerator(accelerator);
								mSub.add(mItem);
							} else {
								JMenuItem mItem = SwingUtils
										.createMenuItem(subitem.getTitle(),
												subitem.getIcon());
								mItem.setActionCommand(subitem.getActionName());
								mItem.addActionListener(this);
								mItem.setEnabled(subitem.isEnabled());
								KeyStroke accelerator = subitem.getKeyStroke();
								if (accelerator != null)
									mItem.setAccelerator(accelerator);
								mSub.add(mItem);
							}
						}
						photoMenu.add(mSub);
					} else if (item instanceof CheckMenuItem) {
						JCheckBoxMenuItem mItem = new JCheckBoxMenuItem(item
								.getTitle());
						mItem.setActionCommand(item.getActionName());
						mItem.addActionListener(this);
						mItem.setSelected(((CheckMenuItem) item).isChecked());
						mItem.setEnabled(item.isEnabled());
						KeyStroke accelerator = item.getKeyStroke();
						if (accelerator != null)
							mItem.setAccelerator(accelerator);
						photoMenu.add(mItem);
					} else {
						JMenuItem mItem = SwingUtils.createMenuItem(item
								.getTitle(), item.getIcon());
						mItem.setEnabled(item.isEnabled());
						mItem.setActionCommand(item.getActionName());
						mItem.addActionListener(this);
						KeyStroke accelerator = item.getKeyStroke();
						if (accelerator != null)
							mItem.setAccelerator(accelerator);
						photoMenu.add(mItem);
					}
				}
				photoMenu.setEnabled(true);
			}
		} else if (obj instanceof Vector) {
			// Several photos: the first entry is a disabled label, and selectedPhoto is nulled so
			// open_selected_photo has no target.
			selectedPhoto = null;
			photoMenu.setText(LocalizedStrings.getInstance().getString("menu.photos"));
			photoMenu.removeAll();
			
			JMenuItem miPhotos = SwingUtils
					.createMenuItem(LocalizedStrings.getInstance().getString("menu.item_several_photos"), 
							IconCache.getInstance().getNumberedIcon("photo", 24));
			miPhotos.setEnabled(false);
			photoMenu.add(miPhotos);
			photoMenu.addSeparator();
			
			photosMenuModel = new PhotoMenu(
					controller, (Vector)obj);
			photoItemsMenuModel = null;

			int old_group = -1;
			MenuItem2 item = null;
			for (int i = 0; i < photosMenuModel.getItemCount(); i++) {
				item = photosMenuModel.getItem(i);
				if (!item.isSubmenu())
					continue;
				if (old_group == -1) {
					old_group = item.getGroup();
				} else if (item.getGroup() > old_group) {
					old_group = item.getGroup();
					photoMenu.addSeparator();
				}
				JMenuItem mItem = SwingUtils.createMenuItem(item.getTitle(), item.getIcon());
				mItem.setEnabled(item.isEnabled());
				mItem.setActionCommand(item.getActionName());
				mItem.addActionListener(this);
				KeyStroke accelerator = item.getKeyStroke();
				if (accelerator != null)
					mItem.setAccelerator(accelerator);
				photoMenu.add(mItem);
			}
			photoMenu.setEnabled(true);
		}
	}
	
	public void onEvent(Notice evt) {
		// Payloads are cast to the type each notice carries; a payload of another type throws
		// ClassCastException here.
		switch (evt.getType()) {
		// A null album payload clears the selected album and disables the album menu.
		case Notice.ALBUM_SELECTED:
			// a single album was selected
			updateAlbumMenu((Product) evt.getPayload());
			break;
		case Notice.ALBUMS_SELECTED:
			// several albums were selected
			updateAlbumMenu((Vector) evt.getPayload());
			break;
		case Notice.PHOTO_SELECTED:
			// a single photo was selected
			updatePhotoMenu((Order) evt.getPayload());
			break;
		case Notice.PHOTOS_SELECTED:
			// several photos were selected
			updatePhotoMenu((Vector) evt.getPayload());
			break;
		case Notice.PROFILE_CHANGED:
			// the session changed
			if (session != null)
				session.removeListener(this);
			session = controller.getHost().getCurrentProfile();
			if (session != null)
				session.addListener(this);
			updateMenuState();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Required by QueueListener; queue changes leave the menus as they are.
	 */
	public void onQueueChanged() {
	}

	/**
	 * Stops queue notifications and empties the bar; the controller, profile and album
	 * registrations are not touched here.
	 */
	public void detach() {
		QueueRegistry.getInstance().removeListener(this);
		menuBar.removeAll();
	}

	/**
	 * Only state 1 triggers a refresh; other states are ignored.
	 */
	public void onCatalogChanged(ServiceRegistry client, int state) {
		if (state == 1)
			updateMenuState();
	}

	/**
	 * Rebuilds only for the album currently shown, matched by identity; the rebuild removes and
	 * re-adds this object as the album's listener.
	 */
	public void onCollectionChanged(Product album, int state) {
		if (state == 1 && album == selectedAlbum)
			updateAlbumMenu(selectedAlbum);
	}

	/**
	 * Required by the listener interface; photo changes leave the photo menu as it is.
	 */
	public void onPhotoChanged(Order photo, int state) {
	}
}
