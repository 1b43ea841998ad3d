/*
 * A settings page whose only possible group controls whether the agent starts with the
 * application. Changes to the check box are written straight to the "agent.run_at_startup"
 * preference. While the page is shown, it listens for changes to that key made elsewhere and
 * mirrors them back into the box.
 */
package app.settings2;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;

import app.desktop.Kernel2;
import app.desktop.SettingListener;
import app.desktop.UserPreferences;
import app.ui.IconCache;
import ui.form.CheckBoxItem;
import ui.form.CheckBoxListener;
import ui.form.FormGroup;
import ui.form.FormItem;
import ui.form.FormPage;
import ui.form.TextCommitListener;
import ui.form.TextEntryPanel;
import ui.form.WideTextField;
import w.a.d.i18n.LocalizedStrings;

public class AdvancedSettingsPanel implements FormPage, CheckBoxListener, TextCommitListener, SettingListener
{
	private UserPreferences settings;

	private Vector groups;

	private CheckBoxItem agentCheck;
	private FormItem extraCheck;

	public AdvancedSettingsPanel(UserPreferences settings)
	{
		this.settings = settings;

		buildGroups();
	}

	private void buildGroups()
	{
		groups = new Vector();

		// The agent group is added only when agent access or agent availability is reported.
		// Otherwise getGroups returns an empty enumeration and agentCheck stays null.
		if(Kernel2.getInstance().hasAgentAccess() || Kernel2.getInstance().isAgentAvailable())
		{
			FormGroup agent = new FormGroup(LocalizedStrings.getInstance().getString("settings.advanced_agent_title"));

			agent.addItem(new WideTextField(LocalizedStrings.getInstance().getString("settings.advanced_agent_text")));

			// The box starts from the stored preference and defaults to unchecked when the key is
			// absent.
			agentCheck = new CheckBoxItem(LocalizedStrings.getInstance().getString("settings.advanced_agent_check"),settings.getBoolean("agent.run_at_startup",false),this);
			agent.addItem(agentCheck);

			groups.addElement(agent);
		}
	}

	public Icon getIcon()
	{
		return(IconCache.getInstance().getNumberedIcon("advancedsettings",32));
	}

	public String getTitle()
	{
		return(LocalizedStrings.getInstance().getString("settings.advanced_title"));
	}

	public Enumeration getGroups()
	{
		return(groups.elements());
	}

	public void onChecked(CheckBoxItem checkBox,boolean checked)
	{
		if(checkBox == agentCheck)
			settings.putBoolean("agent.run_at_startup",checked);
	}

	public void onTextCommitted(TextEntryPanel textEntry,String contents)
	{}

	public void onSettingChanged(String key)
	{
		// The null test covers the case where the agent group was never built. Only the startup
		// key refreshes the box.
		if(agentCheck != null && key.equals("agent.run_at_startup"))
			agentCheck.setChecked(settings.getBoolean("agent.run_at_startup",false));
	}

	public void onShown()
	{
		// The listener is added here and removed in onHidden, so preference changes are mirrored
		// only while the page is visible.
		settings.addListener(this);
	}

	public void onHidden()
	{
		settings.removeListener(this);
	}
}
