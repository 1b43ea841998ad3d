/*
 * A settings page with one group of two check boxes that choose whether the synchronization and
 * backup status indicators are shown. Each change is written at once to its own preference key.
 */
package app.settings2;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;

import app.desktop.UserPreferences;
import app.ui.IconCache;
import ui.form.CheckBoxItem;
import ui.form.CheckBoxListener;
import ui.form.FormGroup;
import ui.form.FormItem;
import ui.form.FormPage;
import ui.form.WideTextField;
import w.a.d.i18n.LocalizedStrings;

public class InterfaceSettingsPanel implements FormPage, CheckBoxListener
{
	private UserPreferences settings;

	private Vector groups;

	/**
	 * The two check boxes are kept as fields so onChecked can tell, by reference, which one fired.
	 */
	private FormItem synchronizationCheck;
	private FormItem backupCheck;
	private FormItem extraCheck;

	public InterfaceSettingsPanel(UserPreferences settings)
	{
		this.settings = settings;

		buildGroups();
	}

	private void buildGroups()
	{
		groups = new Vector();

		FormGroup indicators = new FormGroup(LocalizedStrings.getInstance().getString("settings.interface_indicators_title"));

		indicators.addItem(new WideTextField(LocalizedStrings.getInstance().getString("settings.interface_indicators_text")));

		// Both indicator boxes start from their stored preference and default to checked when no
		// value is stored.
		synchronizationCheck = new CheckBoxItem(LocalizedStrings.getInstance().getString("settings.interface_indicators_synchronization"),settings.getBoolean("status.show_synchronization",true),this);
		indicators.addItem(synchronizationCheck);

		backupCheck = new CheckBoxItem(LocalizedStrings.getInstance().getString("settings.interface_indicators_backup"),settings.getBoolean("status.show_backup",true),this);
		indicators.addItem(backupCheck);

		groups.addElement(indicators);
	}

	public Icon getIcon()
	{
		return(IconCache.getInstance().getNumberedIcon("gui",32));
	}

	public String getTitle()
	{
		return(LocalizedStrings.getInstance().getString("settings.interface_title"));
	}

	public Enumeration getGroups()
	{
		return(groups.elements());
	}

	public void onChecked(CheckBoxItem checkBox,boolean checked)
	{
		// The sender is matched by object identity. A box other than these two writes nothing.
		if(checkBox == synchronizationCheck)
			settings.putBoolean("status.show_synchronization",checked);
		else if(checkBox == backupCheck)
			settings.putBoolean("status.show_backup",checked);
	}

	public void onShown()
	{}

	public void onHidden()
	{}
}
