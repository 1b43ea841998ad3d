package app.menu;

/**
 * Callback for menu events.
 */
public interface MenuHandler
{

	/**
	 * Invoked when the about menu item is selected.
	 */
	public void onAbout();

	/**
	 * Invoked when the preferences menu item is selected.
	 */
	public void onPreferences();

	/**
	 * Invoked when the quit menu item is selected.
	 */
	public void onQuit();

	/**
	 * Invoked when the application is opened.
	 */
	public void onOpenApplication();

	/**
	 * Invoked when the application is reopened.
	 */
	public void onReOpenApplication();
}
