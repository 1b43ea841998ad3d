/*
 * A form with a prompt, one labeled text field and Cancel/OK buttons, driven by a LoginFlowPanel.
 * OK moves the controller into its sending-login state and then passes the field text to
 * AuthListener.submitText. Cancel returns the controller to its login view. Each time the panel is
 * added to a shown hierarchy, it makes OK the default button and gives it focus, so pressing Enter
 * submits.
 */
package app.login.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import app.swing.TextClipboardMenu;
import app.util.SwingUtils;
import app.swing.UiFonts;
import app.swing.WrappedTextLabel;

public class CredentialsPanel extends JPanel implements ActionListener,
		AncestorListener {
	private LoginTexts model;
	private AuthListener listener;
	private app.login.ui.LoginFlowPanel controller;
	private JTextField inputField;
	private JButton okButton;
	private JButton cancelButton;

	public CredentialsPanel(LoginTexts model, AuthListener listener,
			app.login.ui.LoginFlowPanel controller) {
		this.model = model;

		this.listener = listener;
		this.controller = controller;

		// buildUi runs before the ancestor listener is registered, so okButton already exists when
		// ancestorAdded can first fire.
		buildUi();
		addAncestorListener(this);
	}

	/**
	 * Replaces the field's text, for example to prefill a value before the panel is shown.
	 */
	public void setInput(String string) {
		inputField.setText(string);
	}

	public void buildUi() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		WrappedTextLabel wrappedLabel = new WrappedTextLabel(model
				.getTitleText(), 350);
		wrappedLabel.setFont(UiFonts.PLAIN_12);
		wrappedLabel.setAlignmentX(LEFT_ALIGNMENT);
		add(wrappedLabel);
		add(Box.createVerticalStrut(10));

		// Capping the maximum height at the preferred height lets BoxLayout stretch the field
		// across the width without making it taller.
		inputField = new JTextField() {
			public Dimension getMaximumSize() {
				Dimension a = super.getPreferredSize();
				Dimension b = super.getMaximumSize();
				return new Dimension(b.width, a.height);
			}
		};
		new TextClipboardMenu(inputField);
		inputField.setEditable(true);
		inputField.setAlignmentX(LEFT_ALIGNMENT);
		add(SwingUtils.createLabeledRow(model.getUsernameLabel(), model
				.getUsernameIcon(), inputField));

		add(Box.createVerticalStrut(10));

		add(Box.createVerticalGlue());

		// Same sizing rule as the field: the row takes the full width but only its preferred
		// height.
		JPanel bottomRow = new JPanel() {
			public Dimension getMaximumSize() {
				Dimension a = super.getMaximumSize();
				Dimension b = super.getPreferredSize();
				return new Dimension(a.width, b.height);
			}
		};
		bottomRow.setAlignmentX(LEFT_ALIGNMENT);
		bottomRow.setLayout(new BoxLayout(bottomRow, BoxLayout.X_AXIS));
		// The leading glue pushes both buttons to the right edge of the row.
		bottomRow.add(Box.createHorizontalGlue());

		cancelButton = SwingUtils.createButton(model.getSendingNote(), model
				.getFailedIcon());
		cancelButton.setActionCommand("cancel");
		cancelButton.addActionListener(this);
		bottomRow.add(cancelButton);

		bottomRow.add(Box.createHorizontalStrut(10));

		okButton = SwingUtils.createButton(model.getOkText(),
				model.getSuccessIcon());

		okButton.setActionCommand("ok");
		okButton.addActionListener(this);
		bottomRow.add(okButton);

		add(bottomRow);
	}

	public void actionPerformed(ActionEvent e) {
		if ("cancel".equals(e.getActionCommand())) {
			controller.showLogin();
		} else if ("ok".equals(e.getActionCommand())) {
			// The flow switches to its sending state before the text is handed over. The raw field
			// text is passed without trimming or an empty check, so an empty field submits an
			// empty string.
			controller.setProgress(LoginFlowPanel.STATE_SENDING_LOGIN);
			listener.submitText(inputField.getText());
		}
	}

	public void ancestorAdded(AncestorEvent event) {
		// okButton is only set inside buildUi; this check keeps an early event from reaching a
		// null button.
		if (okButton != null) {
			// This uses the controller's root pane, so Enter anywhere in that window triggers OK.
			controller.getRootPane().setDefaultButton(okButton);
			okButton.requestFocus();
		}
	}

	public void ancestorMoved(AncestorEvent event) {
	}

	public void ancestorRemoved(AncestorEvent event) {
	}

}
