/*
 * Builds three form pages in a fixed order (user, interface, advanced) and serves them to a
 * PagedFormPanel through the FormModel methods. The dialog is also the panel's close listener, so
 * the panel's close button disposes the dialog.
 */
package app.settings2;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;

import app.desktop.UserPreferences;
import app.ui.IconCache;
import print.service.api.ServiceRegistry;
import ui.form.CloseListener;
import ui.form.FormModel;
import ui.form.FormPage;
import ui.form.PagedFormPanel;
import w.a.d.i18n.LocalizedStrings;

/**
 * The settings: user, interface and advanced pages. Each page applies its edits when it is
 * hidden, which closing the dialog does too.
 */
public class SettingsDialog extends JDialog implements FormModel, CloseListener
{
	private Vector pages;

	private PagedFormPanel content;

	public SettingsDialog(JFrame owner,UserPreferences settings,ServiceRegistry profile)
	{
		super(owner,LocalizedStrings.getInstance().getString("menu.item_preferences"));

		// The vector has to be filled before the panel is built with this dialog as its model,
		// because getPageCount and getPage read it and would fail on a null vector.
		pages = new Vector();
		pages.addElement(new UserSettingsPanel(this,profile.getUserInfo(),profile.getSettings()));
		pages.addElement(new InterfaceSettingsPanel(settings));
		pages.addElement(new AdvancedSettingsPanel(settings));

		content = new PagedFormPanel(this,this);
		setContentPane(content);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
	}

	/**
	 * Shows the user page.
	 */
	public void focusInitialPage()
	{
		// Index 0 is the UserSettingsPanel, because that page was added first.
		content.selectPage(0);
	}

	public int getPageCount()
	{
		return(pages.size());
	}

	public FormPage getPage(int page)
	{
		return((FormPage)pages.elementAt(page));
	}

	public String getCloseText()
	{
		return(LocalizedStrings.getInstance().getString("bradaro.close"));
	}

	public Icon getCloseIcon()
	{
		return(IconCache.getInstance().getNumberedIcon("stepdone",24));
	}

	public void onClose()
	{
		// DISPOSE_ON_CLOSE makes the window's own close box end the dialog in the same way.
		dispose();
	}
}
