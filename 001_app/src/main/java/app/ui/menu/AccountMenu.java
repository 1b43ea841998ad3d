/*
 * Supplies a fixed menu model of two items, built once in a static block when the class loads and
 * shared by every instance. getItem and getItemCount both read that shared list.
 */
package app.ui.menu;

import java.util.Vector;

import app.ui.IconCache;
import print.service.api.ServiceRegistry;

public class AccountMenu extends MenuModel {
	private final static String EDIT_INFO_KEY = "edit_info";
	private final static String CREATE_KEY = "create";
	
	private ServiceRegistry userAccount;
	
	/**
	 * Static, so the two items and their icons are created once per class load, and every
	 * AccountMenu returns the same item objects.
	 */
	private static Vector ITEMS = new Vector();
	static {
		ITEMS.addElement(new MenuItem2("Edit user information", "Edit information about my account",
        		IconCache.getInstance().getNumberedIcon(EDIT_INFO_KEY, 24), IconCache.getInstance().getNumberedIcon(EDIT_INFO_KEY, 32),
        		EDIT_INFO_KEY, 7, 0));
		ITEMS.addElement(new MenuItem2("Create a new album", "Create a new album",
        		IconCache.getInstance().getNumberedIcon("newalbum", 24), IconCache.getInstance().getNumberedIcon("newalbum", 32),
        		CREATE_KEY, 7, 1));
	}

	public AccountMenu(ServiceRegistry userAccount) {
		this.userAccount = userAccount;
	}

	public MenuItem2 getItem(int index) {
		// An index out of range, including a negative one, yields null rather than an exception;
		// with two items only 0 and 1 return an item.
		if (index >= 0 && index < ITEMS.size()) {
			return (MenuItem2)ITEMS.elementAt(index);
		}
		return null;
	}
	
	public int getItemCount() {
		return ITEMS.size();
	}

	public void performAction(String actionName) {
	}
}
