/*
 * Shows a prompt text above two stacked, right-aligned buttons. Each button sends its action
 * command back to this panel, and the panel tells the shared LoginFlowPanel to switch to its login
 * view or its create view.
 */
package app.login.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.util.SwingUtils;
import app.swing.UiFonts;
import app.swing.WrappedTextLabel;

public class AuthChoicePanel extends JPanel implements ActionListener {
	private JTextField usernameField;
	private JButton loginButton;
	private JButton createButton;
	private LoginTexts model;
	private LoginFlowPanel controller;
	private AuthListener listener;

	public AuthChoicePanel(LoginTexts model, AuthListener listener,
			LoginFlowPanel loginFlowPanel) {
		this.model = model;
		this.listener = listener;
		this.controller = loginFlowPanel;

		buildLayout();
	}

	private void buildLayout() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		WrappedTextLabel wrappedLabel = new WrappedTextLabel(
				model.getConfirmLabel(), 350);
		wrappedLabel.setFont(UiFonts.PLAIN_12);
		wrappedLabel.setAlignmentX(RIGHT_ALIGNMENT);
		add(wrappedLabel);
		add(Box.createVerticalStrut(10));

		// The glue takes up any extra height, so in a panel taller than its preferred size the
		// buttons move down and the label stays on top.
		add(Box.createVerticalGlue());
		loginButton = SwingUtils.createButton(model.getStatusText(), model
				.getSendingIcon());
		// This string must match the one tested in actionPerformed, or the click does nothing.
		loginButton.setActionCommand("login");
		loginButton.addActionListener(this);
		loginButton.setAlignmentX(RIGHT_ALIGNMENT);
		add(loginButton);

		add(Box.createVerticalStrut(10));

		createButton = SwingUtils.createButton(model.getSendingHint(),
				model.getLoadingIcon());
		createButton.setActionCommand("create");
		createButton.addActionListener(this);
		createButton.setAlignmentX(RIGHT_ALIGNMENT);
		add(createButton);
	}

	/**
	 * Chooses the view from the action command string; any command other than "login" or "create"
	 * is ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		if ("login".equals(e.getActionCommand())) {
			controller.showLogin();
		} else if ("create".equals(e.getActionCommand())) {
			controller.showCreate();
		}
	}
}
