package app.menu;

import javax.swing.JMenuBar;

/**
 * Implementation of menu bar factory for the MAC platform. The MAC
 * environment provides the menu functionality irrespective of the
 * presence of the generated menu bar.
 */
public class MacMenuBarFactory extends MenuBarFactory
{
	/**
	 * Creates a new menu bar factory.
	 *
	 * @param handler callback for menu events
	 */
	public MacMenuBarFactory(MenuHandler handler)
	{
		new MacAppListener(handler);
	}

	/**
	 * Creates a new (empty) menu bar.
	 *
	 * @return a reference to an empty menu bar
	 */
	public JMenuBar createMenuBar()
	{
		return new JMenuBar();
	}
}
