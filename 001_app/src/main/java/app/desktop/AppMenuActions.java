package app.desktop;

import javax.swing.Icon;

import app.menu.MenuBarFactory;
import app.menu.MenuHandler;
import app.menu.MenuLabels;
import app.ui.IconCache;
import app.util.AppConfig;
import w.a.d.i18n.LocalizedStrings;

/**
 * Implementation of the application menu. This class acts as a selection handler
 * to properly implement callbacks from the graphical interface and as a label
 * provider to properly localize the content.
 */

public class AppMenuActions implements MenuLabels, MenuHandler {
	private Kernel2 app;
	private MenuBarFactory menu;

	/**
	 * Create a menu-bar factory instance that uses this object for labels and
	 * callbacks.
	 * 
	 * @param app
	 *            Reference to the kernel implementation for the desktop
	 *            application.
	 */
	public AppMenuActions(Kernel2 app) {
		// The kernel is stored before this object is handed to the factory, so it is already set
		// for any handler call.
		this.app = app;
		// The same object is passed twice: once as label provider and once as menu handler.
		this.menu = MenuBarFactory.getInstance(this, this);
	}

	/**
	 * Obtain the cached instance of the menu factory.
	 */
	public MenuBarFactory getMenu() {
		return menu;
	}

	/**
	 * Obtain the translated label for the "About" menu item.
	 * 
	 * @return "About" menu item label
	 */
	public String getAboutLabel() {
		return LocalizedStrings.getInstance().getString("menu.item_about");
	}

	/**
	 * Obtain the translated label for the "Preferences" menu item.
	 * 
	 * @return "Preferences" menu item label
	 */
	public String getPreferencesLabel() {
		return LocalizedStrings.getInstance().getString("menu.item_preferences");
	}

	/**
	 * Obtain the application name to use as the menu title.
	 * 
	 * @return the application name
	 */
	public String getTitle() {
		return AppConfig.getInstance().getAppName();
	}

	/**
	 * Obtain the translated label for the "Quit" menu item.
	 * 
	 * @return "Quit" menu item label
	 */
	public String getQuitLabel() {
		return LocalizedStrings.getInstance().getString("menu.item_quit");
	}

	/**
	 * Menu handler implementation for the "About" menu item.
	 */
	public void onAbout() {
		app.getGui().showAbout();
	}

	/**
	 * Menu handler implementation for the "Preferences" menu item.
	 */
	public void onPreferences() {
		app.getGui().showSettings();
	}

	/**
	 * Menu handler implementation for the "Quit" menu item.
	 */
	public void onQuit() {
		// Quit goes to minimizeToTray. This handler makes no exit call itself.
		app.minimizeToTray();
	}
	
	/**
	 * Menu handler for opening the application; does nothing.
	 */
	public void onOpenApplication() {
	}

	/**
	 * Start the application again without command-line arguments.
	 */
	public void onReOpenApplication() {
		// This uses the kernel singleton rather than the stored reference, and passes an empty
		// argument array, not null.
		Kernel2.getInstance().startFromArgs(new String[] { });
	}

	/**
	 * Obtain the icon for the "About" menu item.
	 * 
	 * @return icon for the "About" menu item.
	 */
	public Icon getAboutIcon() {
		// All three menu icons ask for the same size, 24.
		return IconCache.getInstance().getNumberedIcon("about", 24);
	}

	/**
	 * Obtain the icon for the "Preferences" menu item.
	 * 
	 * @return icon for the "Preferences" menu item.
	 */
	public Icon getPreferencesIcon() {
		return IconCache.getInstance().getNumberedIcon("preferences", 24);
	}

	/**
	 * Obtain the icon for the "Quit" menu item.
	 * 
	 * @return icon for the "Quit" menu item.
	 */
	public Icon getQuitIcon() {
		return IconCache.getInstance().getNumberedIcon("exit", 24);
	}
}
