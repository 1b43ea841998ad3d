/*
 * Builds a context-menu model for a selection of albums. The constructor sorts the albums by
 * isReadOnly, then buildItems fills the item list once, choosing delete or remove wording from
 * that result. performAction dispatches on the action name and passes the same album Vector to
 * AlbumDeleteTask or AlbumExport.
 */
package app.ui.menu;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.KeyStroke;

import app.export.AlbumExport;
import app.ui.AppController;
import app.ui.IconCache;
import print.service.api.Product;
import w.a.d.i18n.LocalizedStrings;

public class AlbumMenu extends MenuModel {
	private final static String ALBUM_EDIT_INFO_ACTION = "album_edit_info";
	private final static String ALBUM_ADD_ACTION = "album_add";
	private final static String ALBUM_PRESENTATION_ACTION = "album_presentation";
	private final static String ALBUM_SEND_PRESENTATION_ACTION = "album_send_presentation";
	private final static String ALBUM_SAVE_AS_ACTION = "album_save_as";
	private final static String ALBUM_DELETE_ACTION = "album_delete";
	
	private AppController host;

	private Vector albums;
	private Vector items;
	/**
	 * Set when at least one album's isReadOnly is false; it selects the delete wording instead of
	 * the remove wording.
	 */
	private boolean hasUnowned;
	private boolean hasOwned;
	
	public AlbumMenu(AppController host, Vector albums) {
		this.host = host;
		this.albums = albums;
		// With an empty Vector both flags stay false, so buildItems adds the remove wording.
		for (int i = 0; i < albums.size(); i++) {
			if (((Product)albums.elementAt(i)).isReadOnly()) {
				hasOwned = true;
			} else {
				hasUnowned = true;
			}
		}
		// Must follow the loop, because buildItems reads hasUnowned.
		buildItems();
	}
	
	private void buildItems() {
		items = new Vector();
		// Save As always comes first and is bound to Alt+S; flags 7 sets the checkable, radio and
		// submenu bits of MenuItem2.
		items.addElement(new MenuItem2(LocalizedStrings.getInstance().getString("cmenu.albums_save_as"),
				LocalizedStrings.getInstance().getString("cmenu.albums_save_as_tip"),
				IconCache.getInstance().getNumberedIcon("savephotoas", 24), IconCache.getInstance().getNumberedIcon("savephotoas", 32),
				ALBUM_SAVE_AS_ACTION, 7, 2, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_MASK)));
		// Both branches use the same action name, group and Alt+Delete keystroke; only the texts
		// differ, so performAction treats them alike.
		if (hasUnowned) {
			items.addElement(new MenuItem2(LocalizedStrings.getInstance().getString("cmenu.albums_delete"),
					LocalizedStrings.getInstance().getString("cmenu.albums_delete"),
					IconCache.getInstance().getNumberedIcon("deletealbum", 24), IconCache.getInstance().getNumberedIcon("deletealbum", 32),
					ALBUM_DELETE_ACTION, 7, 2, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.ALT_MASK)));
		} else {
			items.addElement(new MenuItem2(LocalizedStrings.getInstance().getString("cmenu.albums_remove"),
					LocalizedStrings.getInstance().getString("cmenu.albums_remove_tip"),
					IconCache.getInstance().getNumberedIcon("deletealbum", 24), IconCache.getInstance().getNumberedIcon("deletealbum", 32),
					ALBUM_DELETE_ACTION, 7, 2, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.ALT_MASK)));
		}
	}
	
	public MenuItem2 getItem(int index) {
		// An index out of range yields null; the list holds exactly two items.
		if (index >= 0 && index < items.size()) {
			return (MenuItem2)items.elementAt(index);
		}
		return null;
	}
	
	public int getItemCount() {
		return items.size();
	}
	
	public void performAction(String actionName) {
        // Comparing as constant.equals(actionName) means a null action name matches nothing
        // instead of throwing.
        if (ALBUM_EDIT_INFO_ACTION.equals(actionName)) {
        	// no action
        } else if (ALBUM_PRESENTATION_ACTION.equals(actionName)) {
        	// no action
        } else if (ALBUM_SEND_PRESENTATION_ACTION.equals(actionName)) {
        	// no action
        } else if (ALBUM_DELETE_ACTION.equals(actionName)) {
        	// The task shows its own confirmation, worded for the mix of albums, before anything
        	// is removed.
        	new AlbumDeleteTask(host, albums).deleteAlbums();
		} else if (ALBUM_SAVE_AS_ACTION.equals(actionName)) {
			new AlbumExport(host, albums).export();
        }
	}
}
