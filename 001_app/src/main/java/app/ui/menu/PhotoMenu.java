/*
 * Builds a context-menu model for a photo selection. The constructor scans the photos for editable
 * and non-editable entries and for missing high-res data, and buildItems uses those flags to pick
 * which items to list and whether the rotate items are enabled. performAction dispatches on the
 * action name to per-photo calls, the host's order view, the info dialog, the delete task after a
 * Yes answer, or an export. Every action works on the whole Vector passed to the constructor.
 */
package app.ui.menu;

import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import app.album.ui.PhotoInfoDialog;
import app.export.PhotoExport;
import app.ui.AppController;
import app.ui.IconCache;
import print.service.api.Order;
import w.a.d.i18n.LocalizedStrings;

public class PhotoMenu extends MenuModel {
	private final static String EDIT_INFO_ACTION = "photo_edit_info";
	private final static String ROTATE_LEFT_ACTION = "photo_rotate_left";
	private final static String ROTATE_RIGHT_ACTION = "photo_rotate_right";
	private final static String ORDER_ACTION = "photo_order";
	private final static String SAVE_AS_ACTION = "photo_save_as";
	private final static String DELETE_ACTION = "photo_delete";
	
	private AppController host;
	
	private Vector photos;
	private Vector items;
	/**
	 * hasOwnedPhotos is set by any photo whose isEditable is false, and hasForeignPhotos by any
	 * photo whose isEditable is true.
	 */
	private boolean hasOwnedPhotos = false;
	private boolean hasForeignPhotos = false;
	/**
	 * Starts true and turns false at the first photo without high-res data; it is the enabled
	 * state of both rotate items.
	 */
	private boolean allTransferable = true;
	
	public PhotoMenu(AppController host, Vector photos) {
		this.host = host;
		this.photos = photos;
		// With an empty Vector, both ownership flags stay false and allTransferable stays true, so
		// only Order and Save As are listed.
		for (int i = 0; i < photos.size(); i++) {
			if (!((Order)photos.elementAt(i)).isEditable()) {
				hasOwnedPhotos = true;
			} else {
				hasForeignPhotos = true;
			}
			if (!((Order)photos.elementAt(i)).hasHighRes()) {
				allTransferable = false;
			}
		}
		// Runs after the scan because the choice of items reads the three flags.
		buildItems();
	}
	
	private void buildItems() {
		items = new Vector();

		// Properties, the two rotate items and Delete appear only when at least one photo is
		// editable.
		if (hasForeignPhotos) {
			items.addElement(new MenuItem2(LocalizedStrings.getInstance().getString("cmenu.photo_properties"),
					LocalizedStrings.getInstance().getString("cmenu.photo_properties"),
					IconCache.getInstance().getNumberedIcon("edit_info", 24), IconCache.getInstance().getNumberedIcon("edit_info", 32),
					EDIT_INFO_ACTION, 7, 0, KeyStroke.getKeyStroke(KeyEvent.VK_I, 0)));
		}

		if (hasForeignPhotos) {
			// Flags 15 also sets FLAG_SEPARATOR; the trailing argument disables both rotate items
			// unless every photo has high-res data.
			items.addElement(new MenuItem2(LocalizedStrings.getInstance().getString("cmenu.photo_rotate_left"),
					LocalizedStrings.getInstance().getString("cmenu.photo_rotate_left_tip"),
					IconCache.getInstance().getNumberedIcon("rotateleft", 24), IconCache.getInstance().getNumberedIcon("rotateleft", 32),
					ROTATE_LEFT_ACTION, 15, 1, KeyStroke.getKeyStroke(KeyEvent.VK_L, 0), allTransferable));
			items.addElement(new MenuItem2(LocalizedStrings.getInstance().getString("cmenu.photo_rotate_right"),
					LocalizedStrings.getInstance().getString("cmenu.photo_rotate_right_tip"),
					IconCache.getInstance().getNumberedIcon("rotateright", 24), IconCache.getInstance().getNumberedIcon("rotateright", 32),
					ROTATE_RIGHT_ACTION, 15, 1, KeyStroke.getKeyStroke(KeyEvent.VK_R, 0), allTransferable));
		}

		// Order and Save As are always present, so the list holds 2 or 6 items; one editable photo
		// gives Properties, Rotate Left, Rotate Right, Order, Save As, Delete.
		items.addElement(new MenuItem2(LocalizedStrings.getInstance().getString("cmenu.order"),
				LocalizedStrings.getInstance().getString("cmenu.order_tip"),
				IconCache.getInstance().getNumberedIcon("order", 24), IconCache.getInstance().getNumberedIcon("order", 32),
				ORDER_ACTION, 7, 2, KeyStroke.getKeyStroke(KeyEvent.VK_O, 0)));

		items.addElement(new MenuItem2(LocalizedStrings.getInstance().getString("cmenu.photo_save_as"),
				LocalizedStrings.getInstance().getString("cmenu.photo_save_as_tip"),
				IconCache.getInstance().getNumberedIcon("savephotoas", 24), IconCache.getInstance().getNumberedIcon("savephotoas", 32),
				SAVE_AS_ACTION, 7, 2, KeyStroke.getKeyStroke(KeyEvent.VK_S, 0)));

		if (hasForeignPhotos) {
			items.addElement(new MenuItem2(LocalizedStrings.getInstance().getString("cmenu.photo_delete"),
					LocalizedStrings.getInstance().getString("cmenu.photo_delete_tip"),
					IconCache.getInstance().getNumberedIcon("trash", 24), IconCache.getInstance().getNumberedIcon("trash", 32),
					DELETE_ACTION, 15, 3, KeyStroke.getKeyStroke(KeyEvent.VK_T, 0)));
		}
	}
	
	public MenuItem2 getItem(int index) {
		// An index out of range, including a negative one, yields null rather than an exception.
		if (index >= 0 && index < items.size()) {
			return (MenuItem2)items.elementAt(index);
		}
		return null;
	}
	
	public int getItemCount() {
		return items.size();
	}

    public void performAction(String actionName) {
        // Non-editable photos are skipped in both rotate branches.
        if (ROTATE_LEFT_ACTION.equals(actionName)) {
        	for (int i = 0; i < photos.size(); i++) {
        		Order photo = (Order)photos.elementAt(i);
        		if (photo.isEditable()) {
        			photo.notifyChanged();
        		}
        	}
        } else if (ROTATE_RIGHT_ACTION.equals(actionName)) {
        	for (int i = 0; i < photos.size(); i++) {
        		Order photo = (Order)photos.elementAt(i);
        		if (photo.isEditable()) {
        			photo.notifyRemoved();
        		}
        	}
        } else if (ORDER_ACTION.equals(actionName)) {
        	host.openOrderItems(photos);
        } else if (EDIT_INFO_ACTION.equals(actionName)) {
        	new PhotoInfoDialog(host, photos).setVisible(true);
        } else if (DELETE_ACTION.equals(actionName)) {
			// Deletion starts only on Yes; any other answer leaves the photos untouched.
			if (JOptionPane.showConfirmDialog(host.getFrame(),
					LocalizedStrings.getInstance().getString("confirm.photos_delete"), "",
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				new PhotoDeleteTask(host, photos).deletePhotos();
			}
        } else if (DELETE_ACTION.equals(actionName)) {
        	new PhotoDeleteTask(host, photos).deletePhotos();
		} else if (SAVE_AS_ACTION.equals(actionName)) {
				// Export receives the whole selection, editable or not.
				new PhotoExport(host, photos).export();
		}
    }
}
