/*
 * Extends a menu item with an ordered, growable list of child items. The item always carries an
 * empty action name. addItem appends, and getItems returns the same Vector, so callers see later
 * additions.
 */
package app.ui.menu;

import java.util.Vector;

import javax.swing.Icon;

/**
 * Menu item with submenu.
 */
public class SubmenuItem extends MenuItem2 {
    private Vector items = new Vector();
    
    public SubmenuItem(String title, String tooltip, Icon icon, Icon largeIcon, int flags, int group) {
        super(title, tooltip, icon, largeIcon, "", flags, group);
    }
    
    public void addItem(MenuItem2 item) {
        items.addElement(item);
    }
    
    public Vector getItems() {
        return items;
    }
}
