/*
 * Wizard step where the user picks share recipients from the profile's address book and can add
 * new contacts to it. RecipientListPanel shows the address book, and getSelectedAddresses turns
 * its selection into a String array. Each edit in a text field calls onTextChanged, which enables
 * Add only for a valid email address. Add, or Enter in any field, writes the contact to the
 * address book and clears the fields. Entering the step loads contacts for the wizard's album and
 * refreshes Next; leaving it hands the selected addresses and the copy-to-myself choice to the
 * wizard.
 */
package app.share.wizard;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import app.swing.LabeledTextField;
import app.swing.TextChangeListener;
import app.swing.TitledPanel;
import app.swing.WrappedTextLabel;
import w.a.g.wizard.WizardPanel;
import w.a.g.wizard.WizardStep;
import app.ui.AppController;
import app.util.EmailValidator;
import w.a.d.i18n.LocalizedStrings;
import print.service.api.Product;

public class ShareRecipientsPanel extends JPanel implements WizardStep, TextChangeListener, ActionListener {
	
	private AppController context;
	private ShareDialog wizard;
	
	private JPanel contentPanel;
	private JScrollPane scrollPane;
	private Vector items;
	private boolean pending = false;
	/**
	 * Read only when the step is left, and passed to wizard.setSendImmediately.
	 */
	private JCheckBox copyToMyself;
	
	private RecipientListPanel contactList;
	private LabeledTextField firstNameField;
	private LabeledTextField lastNameField;
	private LabeledTextField emailField;
	private JButton addButton;
	
	public ShareRecipientsPanel(ShareDialog wizard, AppController context) {
		this.context = context;
		this.wizard = wizard;
		buildUi();
	}
	
	private void buildUi() {
		setBorder(BorderFactory.createTitledBorder(getTitle()));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		WrappedTextLabel stepText = new WrappedTextLabel(LocalizedStrings.getInstance().getString("wizard_share.step_recipients_text"), 512);
		stepText.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(stepText);

		add(Box.createVerticalStrut(10));


		
		add(buildAddContactPanel());
		add(Box.createVerticalStrut(10));
		add(buildSelectPanel());
		
		add(Box.createVerticalStrut(10));

		// The %EMAIL_ADDRESS% placeholder becomes the profile's address; String.replace throws
		// NullPointerException if getEmail returns null.
		String copyText = LocalizedStrings.getInstance().getString("wizard_share.copy_to_myself").replace("%EMAIL_ADDRESS%", context.getHost().getCurrentProfile().getUserInfo().getEmail());
		copyToMyself = new JCheckBox(copyText, true);
		copyToMyself.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(copyToMyself);
		
	}
	
	private JPanel buildAddContactPanel() {
		JPanel panel = new TitledPanel(LocalizedStrings.getInstance().getString("wizard_share.step_recipients_add_contact")) {
			// Caps the height at the preferred height so the vertical BoxLayout cannot stretch
			// this panel taller; it may still widen.
			public Dimension getMaximumSize() {
				Dimension superSize = super.getMaximumSize();
				return new Dimension(superSize.width, super.getPreferredSize().height);
			}
		};
		panel.setBackground(new Color(64, 96, 160));
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		// Passing this registers the panel as TextChangeListener, so every edit calls
		// onTextChanged.
		firstNameField = new LabeledTextField(LocalizedStrings.getInstance().getString("bradaro.first_name"), "", this);
		lastNameField = new LabeledTextField(LocalizedStrings.getInstance().getString("bradaro.last_name"), "", this);
		emailField = new LabeledTextField(LocalizedStrings.getInstance().getString("bradaro.e_mail_address"), "", this);
		
		firstNameField.addActionListener(this);
		lastNameField.addActionListener(this);
		emailField.addActionListener(this);
		// All three fields share one command, so Enter in any of them is handled like the Add
		// button in actionPerformed.
		firstNameField.setActionCommand("textfield");
		lastNameField.setActionCommand("textfield");
		emailField.setActionCommand("textfield");
		
		panel.add(firstNameField);
		panel.add(Box.createHorizontalStrut(10));
		panel.add(lastNameField);
		panel.add(Box.createHorizontalStrut(10));
		panel.add(emailField);
		panel.add(Box.createHorizontalStrut(10));
		addButton = new JButton(LocalizedStrings.getInstance().getString("bradaro.add"));
		// Stays disabled until updateAddButton sees a valid email.
		addButton.setEnabled(false);
		addButton.setActionCommand("add");
		addButton.addActionListener(this);
		panel.add(addButton);
		return panel;
	}
	
	private JPanel buildSelectPanel() {
		JPanel panel = new TitledPanel(LocalizedStrings.getInstance().getString("wizard_share.step_recipients_select_recipients")) {
			public Dimension getMaximumSize() {
				Dimension superSize = super.getMaximumSize();
				return new Dimension(superSize.width, super.getPreferredSize().height);
			}
		};
		panel.setBackground(new Color(64, 96, 160));
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		
		contactList = new RecipientListPanel(this, context.getHost().getCurrentProfile().getAddressBook());
		JScrollPane pane = new JScrollPane(contactList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		pane.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Fixes the visible list area at 384 by 256 pixels; the vertical scrollbar is always
		// shown.
		pane.setPreferredSize(new Dimension(384, 256));
		// One scroll step moves 8 pixels.
		pane.getVerticalScrollBar().setUnitIncrement(8);
		panel.add(pane);
		return panel;
	}
	
	private JPanel createContactRow(String email, String firstName, String lastName) {
		JPanel panel = new JPanel() {
			public Dimension getMaximumSize() {
				Dimension superSize = super.getMaximumSize();
				return new Dimension(superSize.width, super.getPreferredSize().height);
			}
		};
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		JCheckBox box = new JCheckBox("", false);
		box.setOpaque(false);
		if(firstName.length() <= 0 && lastName.length() <= 0) {
			box.setText(email);
		} else {
			box.setText(firstName + " " + lastName + " <" + email + ">");
		}
		panel.add(box);
		return panel;
	}
	
	public String[] getSelectedAddresses() {
		Vector contacts = contactList.getSelectedRecipients();
		// The cast assumes each selected recipient is a String address.
		String[] result = new String[contacts.size()];
		for(int i = 0; i < contacts.size(); i++) {
			result[i] = (String)contacts.elementAt(i);
		}
		return result;
	}
	
	public String getTitle() {
		return LocalizedStrings.getInstance().getString("wizard_share.step_recipients_title");
	}

	public JPanel getPanel() {
		return this;
	}

	public void setActive(boolean active, WizardPanel panel) {
		if(!active) {
			// Runs on every deactivation, whichever way the user moves, so the wizard always holds
			// the latest selection.
			wizard.setAttachments(getSelectedAddresses());
			wizard.setSendImmediately(copyToMyself.isSelected());
		} else {
			Product album = wizard.getAlbum();
			// Contacts are loaded for the album chosen in the earlier step.
			wizard.getContactsLoader().load(album);
			
			updateNextButton();
		}
	}
	
	private void updateAddButton() {
		// The text is trimmed, as in actionPerformed, so surrounding spaces do not affect
		// validity.
		if(app.util.EmailValidator.isValidEmail(emailField.getText().trim())) {
			addButton.setEnabled(true);
		} else {
			addButton.setEnabled(false);
		}
	}

	public void onTextChanged(LabeledTextField source) {
		updateAddButton();
	}

	public void actionPerformed(ActionEvent ev) {
		final String command = ev.getActionCommand();
		if("add".equals(command) || "textfield".equals(command)) {
			String firstName = firstNameField.getText().trim();
			String lastName = lastNameField.getText().trim();
			String email = emailField.getText().trim();
			// Checked again because Enter in a field fires even while Add is disabled; an invalid
			// address is ignored and the fields keep their text for correction.
			if(app.util.EmailValidator.isValidEmail(email)) {
				context.getHost().getCurrentProfile().getAddressBook().addContact(firstName, lastName, email);
				firstNameField.setText("");
				lastNameField.setText("");
				emailField.setText("");
			}
		}
	}
	
	protected void updateNextButton() {
		// Next is enabled exactly when at least one address is selected.
		if(getSelectedAddresses().length > 0)
			wizard.getNavButtons().setNextEnabled(true);
		else
			wizard.getNavButtons().setNextEnabled(false);
	}
	
}
