package app.menu;

import javax.swing.JMenuBar;

import app.util.OsDetector;

/**
 * Abstract base class for menu bar factories.
 */
public abstract class MenuBarFactory
{
	/**
	 * Current factory instance.
	 */
	private static MenuBarFactory instance;

	/**
	 * Returns the current instance of the menu bar factory.
	 *
	 * @param labels labels for menu items
	 * @param handler  callback for menu events
	 * @returns the factory instance
	 */
	public static synchronized MenuBarFactory getInstance(MenuLabels labels, MenuHandler handler)
	{
		if (instance == null)
		{
			int os = OsDetector.getInstance().getOsType();
			if (os == OsDetector.OS_MAC)
			{
				instance = new MacMenuBarFactory(handler);
			}
			else
			{
				instance = new StandardMenuBarFactory(labels, handler);
			}
		}

		return instance;
	}

	/**
	 * Package-visible constructor.
	 */
	MenuBarFactory()
	{
	}

	/**
	 * Creates the menu bar.
	 *
	 * @return the menu bar
	 */
	public abstract JMenuBar createMenuBar();
}
