/*
 * Holds one menu entry's texts, icons, action name, bit flags, group, optional keystroke, mnemonic
 * and enabled state. Every constructor funnels into the eight-argument one, and the keystroke and
 * mnemonic overloads assign their extra field after delegating. The is* methods each test one bit
 * of flags. setKeyStroke is the only mutator; every other field is fixed at construction.
 */
package app.ui.menu;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Item in a MenuModel.
 */
public class MenuItem2 {
    /**
     * Distinct powers of two, so they combine with bitwise OR; the menus in this package pass 7
     * (checkable, radio, submenu) or 15 (all four).
     */
    public static final int FLAG_CHECKABLE = 1;
    public static final int FLAG_RADIO = 2;
    public static final int FLAG_SUBMENU = 4;
    public static final int FLAG_SEPARATOR = 8;
    
    private String title;
    private String tooltip;
    private Icon icon;
    private Icon largeIcon;
    private String actionName;
    private int flags;
    private int group;
    private KeyStroke keyStroke;
    /**
     * -1 means no mnemonic; only the int-mnemonic constructor replaces it.
     */
    private int mnemonic = -1;
    private boolean enabled;
    
    /**
     * Defaults enabled to true, and leaves the keystroke null.
     */
    public MenuItem2(String title, String tooltip, Icon icon, Icon largeIcon, String actionName, int flags, int group) {
    	this(title, tooltip, icon, largeIcon, actionName, flags, group, true);
    }
    
    public MenuItem2(String title, String tooltip, Icon icon, Icon largeIcon, String actionName, int flags, int group, boolean enabled) {
        this.title = title;
        this.tooltip = tooltip;
        this.icon = icon;
        this.largeIcon = largeIcon;
        this.actionName = actionName;
        this.flags = flags;
        this.group = group;
        this.enabled = enabled;
    }

    /**
     * The keystroke is assigned after delegating because the delegated constructors leave it null;
     * enabled becomes true.
     */
    public MenuItem2(String title, String tooltip, Icon icon, Icon largeIcon, String actionName, int flags, int group, KeyStroke keyStroke) {
    	this(title, tooltip, icon, largeIcon, actionName, flags, group);
    	this.keyStroke = keyStroke;
    }
    
    public MenuItem2(String title, String tooltip, Icon icon, Icon largeIcon, String actionName, int flags, int group, KeyStroke keyStroke, boolean enabled) {
    	this(title, tooltip, icon, largeIcon, actionName, flags, group, enabled);
    	this.keyStroke = keyStroke;
    }
    
    /**
     * Distinguished from the keystroke overload only by the last parameter's type, int versus
     * KeyStroke.
     */
    public MenuItem2(String title, String tooltip, Icon icon, Icon largeIcon, String actionName, int flags, int group, int mnemonic) {
    	this(title, tooltip, icon, largeIcon, actionName, flags, group);
    	this.mnemonic = mnemonic;
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getTooltip() {
        return tooltip;
    }
    
    public Icon getIcon() {
        return icon;
    }

	public Icon getLargeIcon() {
		return largeIcon;
	}
	
    public String getActionName() {
        return actionName;
    }
    
    public boolean isCheckable() {
        // Masks a single bit: flags 15 makes all four tests true, and flags 7 makes only
        // isSeparator false.
        return (flags & FLAG_CHECKABLE) != 0;
    }
    
    public boolean isRadio() {
        return (flags & FLAG_RADIO) != 0;
    }
    
    public boolean isSubmenu() {
        return (flags & FLAG_SUBMENU) != 0;
    }
    
    public boolean isSeparator() {
        return (flags & FLAG_SEPARATOR) != 0;
    }
    
    public int getGroup() {
        return group;
    }
    
    public void setKeyStroke(KeyStroke keyStroke) {
    	this.keyStroke = keyStroke;
    }
    
    public KeyStroke getKeyStroke() {
    	return keyStroke;
    }
    
    // -1 if no mnemonic was given
    public int getMnemonic() {
    	return mnemonic;
    }

    public boolean isEnabled() { return enabled; }
}
