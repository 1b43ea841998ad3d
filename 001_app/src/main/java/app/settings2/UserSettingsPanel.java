/*
 * A settings page for the account owner's name, e-mail address and computer name. Its text fields
 * are filled from the account when the page is built, and nothing is saved while typing. All
 * saving happens in onHidden, which compares each field with the account. It saves changed
 * identity details, sending an e-mail validation request first when the address changed. It then
 * saves a changed computer name and reports it to the client registry.
 */
package app.settings2;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import app.album.ClientRegistry;
import app.download.SyncRegistry;
import app.client.main.download.web.EmailValidationRequest;
import app.web.api.ApiResponse;
import print.service.api.ServiceSettings;
import print.service.api.SettingsStore;
import app.ui.IconCache;
import ui.form.CheckBoxItem;
import ui.form.CheckBoxListener;
import ui.form.FormGroup;
import ui.form.FormPage;
import ui.form.TextCommitListener;
import ui.form.TextEntryPanel;
import ui.form.WideTextField;
import app.util.EmailValidator;
import w.a.d.i18n.LocalizedStrings;

public class UserSettingsPanel implements FormPage, TextCommitListener, CheckBoxListener
{
	private SettingsDialog parent;
	private ServiceSettings account;
	private SettingsStore settings;

	private Vector groups;

	private TextEntryPanel firstNameField;
	private TextEntryPanel lastNameField;
	private TextEntryPanel emailField;
	private TextEntryPanel computerNameField;

	public UserSettingsPanel(SettingsDialog parent,ServiceSettings account,SettingsStore settings)
	{
		this.parent = parent;
		this.account = account;
		this.settings = settings;

		buildGroups();
	}

	private void buildGroups()
	{
		groups = new Vector();

		FormGroup information = new FormGroup(LocalizedStrings.getInstance().getString("settings.user_information_title"));

		information.addItem(new WideTextField(LocalizedStrings.getInstance().getString("settings.user_information_text")));

		// Each field's initial text is the account value, and onHidden later compares the field
		// against that same account value to detect edits.
		lastNameField = new TextEntryPanel(LocalizedStrings.getInstance().getString("settings.user_information_last_name"),account.getLastName(),this);
		information.addItem(lastNameField);

		firstNameField = new TextEntryPanel(LocalizedStrings.getInstance().getString("settings.user_information_first_name"),account.getFirstName(),this);
		information.addItem(firstNameField);

		emailField = new TextEntryPanel(LocalizedStrings.getInstance().getString("settings.user_information_e_mail"),account.getEmail(),this);
		information.addItem(emailField);

		groups.addElement(information);

		FormGroup computer = new FormGroup(LocalizedStrings.getInstance().getString("settings.user_computer_title"));

		computer.addItem(new WideTextField(LocalizedStrings.getInstance().getString("settings.user_computer_text")));

		computerNameField = new TextEntryPanel(LocalizedStrings.getInstance().getString("settings.user_computer_name"),account.getClientName(),this);
		computer.addItem(computerNameField);

		groups.addElement(computer);
	}

	public Icon getIcon()
	{
		return(IconCache.getInstance().getNumberedIcon("user",32));
	}

	public String getTitle()
	{
		return(LocalizedStrings.getInstance().getString("settings.user_title"));
	}

	public Enumeration getGroups()
	{
		return(groups.elements());
	}

	public void onTextCommitted(TextEntryPanel textEntry,String contents)
	{}

	public void onChecked(CheckBoxItem checkBox,boolean checked)
	{
		// Every check-box event writes the "tips.show_on_startup" key, whichever box sent it.
		settings.setBoolean("tips.show_on_startup",checked);
	}

	public void onShown()
	{}

	public void onHidden()
	{
		// Identity is saved only when the first name, last name or e-mail differs from the
		// account.
		if(!account.getFirstName().equals(firstNameField.getText()) ||
				!account.getLastName().equals(lastNameField.getText()) ||
				!account.getEmail().equals(emailField.getText()))
		{
			// If the entered address fails validation, nothing from the identity group is saved,
			// including the name changes.
			if(EmailValidator.isValidEmail(emailField.getText()))
			{
				String address = emailField.getText();

				// A validation request goes out only when the address itself changed. A change to
				// the name alone, with the same valid address, saves straight away.
				if(! emailField.getText().equals(account.getEmail()))
				{
					if(new EmailValidationRequest(account.getWebspaceId(),emailField.getText(),SyncRegistry.getInstance().getScheduler(account.getOwner()).getToken()).send().getStatusCode() == ApiResponse.STATUS_OK)
					{
						// The %ADDRESS% placeholder in the localized text is replaced with the new
						// address.
						JOptionPane.showMessageDialog(parent,LocalizedStrings.getInstance().getString("welcome.validation_resent_text").replace("%ADDRESS%",address),
								LocalizedStrings.getInstance().getString("welcome.validation_resent_title"),JOptionPane.INFORMATION_MESSAGE);
					}
					else
					{	// Send failed so make sure we back up to the old address
						address = account.getEmail();
					}
				}

				// Names are saved even when the request fails. In that case the address saved is
				// the account's existing one.
				account.saveIdentity(firstNameField.getText(),lastNameField.getText(),address);
			}
		}

		// The computer name is checked separately from identity. When it has changed, it is stored
		// on the account and then sent to the client registry with the account's client and
		// webspace ids.
		if(!account.getClientName().equals(computerNameField.getText()))
		{
			account.setClientName(computerNameField.getText());

			ClientRegistry.getInstance().updateClient(account.getClientId(),account.getWebspaceId(),account.getClientName());
		}
	}
}
