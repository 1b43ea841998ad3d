package app.menu;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;

/**
 * Menu handler for the Macintosh OS.
 */
public class MacAppListener implements ApplicationListener {

	private MenuHandler handler;
	private Application application;

	/**
	 * Creates a new menu handler.
	 *
	 * @param listener the callback for menu events
	 */
	public MacAppListener(MenuHandler listener) {
		handler = listener;

		application = new Application();
		application.addApplicationListener(this);
		application.setEnabledPreferencesMenu(true);
	}

	/**
	 * Called to use the About action.
	 */
	public void handleAbout(ApplicationEvent event) {
		handler.onAbout();
		event.setHandled(true);
	}

	public void handleOpenApplication(ApplicationEvent event) {
		handler.onOpenApplication();
		event.setHandled(true);
	}

	public void handleOpenFile(ApplicationEvent event) {
	}

	public void handlePreferences(ApplicationEvent event) {
		handler.onPreferences();
		event.setHandled(true);
	}

	public void handlePrintFile(ApplicationEvent event) {
	}

	public void handleQuit(ApplicationEvent event) {
		handler.onQuit();
		event.setHandled(false);
	}

	public void handleReOpenApplication(ApplicationEvent event) {
		handler.onReOpenApplication();
	}

}
