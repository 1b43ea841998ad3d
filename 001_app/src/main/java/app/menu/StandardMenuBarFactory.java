package app.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import app.util.SwingUtils;

/**
 * Implementation of menu bar factory for non-MAC environments.
 * Provides menu implementation on the menu bar.
 */
public class StandardMenuBarFactory extends MenuBarFactory implements ActionListener
{
	private MenuLabels labels;
	private MenuHandler handler;

	/**
	 * Creates a new instance of the menu bar factory.
	 *
	 * @param labels labels for menu items
	 * @param handler  callback for menu events
	 */
	public StandardMenuBarFactory(MenuLabels labels, MenuHandler handler)
	{
		this.labels = labels;
		this.handler = handler;
	}

	/**
	 * Constructs the menu bar.
	 *
	 * @return a reference to the menu bar.
	 */
	public JMenuBar createMenuBar()
	{
		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu(labels.getTitle());

		JMenuItem item = SwingUtils.createMenuItem(labels.getAboutLabel(), labels.getAboutIcon());
		item.setActionCommand("about");
		item.addActionListener(this);
		menu.add(item);

		item = SwingUtils.createMenuItem(labels.getPreferencesLabel(), labels.getPreferencesIcon());
		item.setActionCommand("preferences");
		item.addActionListener(this);
		menu.add(item);

		menu.addSeparator();

		item = SwingUtils.createMenuItem(labels.getQuitLabel(), labels.getQuitIcon());
		item.setActionCommand("quit");
		item.addActionListener(this);
		menu.add(item);

		menuBar.add(menu);

		return menuBar;
	}

	/**
	 * Invoked when events occur on the menu items.
	 */
	public void actionPerformed(ActionEvent event)
	{
		String command = event.getActionCommand();
		if ("about".equals(command))
			handler.onAbout();
		else if ("preferences".equals(command))
			handler.onPreferences();
		else if ("quit".equals(command))
			handler.onQuit();
	}
}
