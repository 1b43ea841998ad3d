package app.menu;

import javax.swing.Icon;

/**
 * Provides labels for menu items.
 */
public interface MenuLabels
{

	/**
	 * Returns the main menu title.
	 */
	public String getTitle();

	/**
	 * Returns the menu item label for the preferences handler.
	 */
	public String getPreferencesLabel();

	/**
	 * Returns the menu item label for the about handler.
	 */
	public String getAboutLabel();

	/**
	 * Returns the menu item label for the quit handler.
	 */
	public String getQuitLabel();

	/**
	 * Returns the icon for the preferences menu item.
	 */
	public Icon getPreferencesIcon();

	/**
	 * Returns the icon for the about menu item.
	 */
	public Icon getAboutIcon();

	/**
	 * Returns the icon for the quit menu item.
	 */
	public Icon getQuitIcon();
}
