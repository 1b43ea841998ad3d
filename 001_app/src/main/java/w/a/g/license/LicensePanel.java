/*
 * Shows a license text in a scrolling area above an accept/decline control and reports the user's
 * choices to a LicenseListener. The mode given to the constructor selects either a pair of radio
 * buttons (MODE_RADIO) or a pair of push buttons (MODE_BUTTONS). actionPerformed maps the same
 * "accept" and "decline" commands to different listener calls in each mode. In radio mode,
 * accepting enables a continue button whose click reports onProceed. Cancelling through
 * confirmCancel asks a yes/no question before reporting onCancel.
 */
package w.a.g.license;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import app.swing.UiFonts;

public class LicensePanel extends JPanel implements ActionListener {

	private LicenseContent content;
	private JButton continueButton;
	private JRadioButton acceptRadio;
	private LicenseListener listener;
	/**
	 * These are the values for the constructor's mode argument. Any other value leaves the
	 * decision panel empty and makes actionPerformed ignore accept and decline.
	 */
	public static final int MODE_RADIO = 1;
	public static final int MODE_BUTTONS = 2;
	private int mode;

	public LicensePanel(LicenseContent content, LicenseListener listener, int mode) {
		this.content = content;
		this.listener = listener;
		this.mode = mode;
		buildUi();
	}

	public void buildUi() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		// --------- scroller for the license text
		
		JTextArea licenseArea = new JTextArea(content.getLicenseText());
		licenseArea.setFont(UiFonts.PLAIN_12);
		licenseArea.setLineWrap(true);
		licenseArea.setWrapStyleWord(true);
		licenseArea.setEditable(false);
		licenseArea.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// The vertical bar is always shown and the horizontal one never; word wrapping fits the
		// text to the viewport width instead.
		JScrollPane scrollPane = new JScrollPane(licenseArea,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setAlignmentX(LEFT_ALIGNMENT);
		add(scrollPane);
		add(Box.createVerticalStrut(10));
		// Set size of the license agreement
		scrollPane.setPreferredSize(new Dimension(512, 300));
		// The very large maximum lets the vertical BoxLayout give the scroll pane all spare space,
		// while 512x300 sets its starting size.
		scrollPane.setMaximumSize(new Dimension(10000, 10000));
		
		// --------- now build a panel for the accept/decline choice
		
		JPanel decisionPanel = new JPanel();
		switch (mode) {
		case MODE_RADIO:
			decisionPanel.setLayout(new BoxLayout(decisionPanel, BoxLayout.Y_AXIS));
			decisionPanel.setAlignmentX(LEFT_ALIGNMENT);
			// Both radios start unselected, so the continue button stays disabled until accept is
			// chosen.
			acceptRadio = new JRadioButton(content.getAcceptLabel(), false);
			acceptRadio.setAlignmentX(LEFT_ALIGNMENT);
			acceptRadio.setActionCommand("accept");
			acceptRadio.addActionListener(this);

			JRadioButton declineRadio = new JRadioButton(content.getDeclineLabel(), false);
			declineRadio.setAlignmentX(LEFT_ALIGNMENT);
			declineRadio.setActionCommand("decline");
			declineRadio.addActionListener(this);

			// The group makes accept and decline mutually exclusive. Once one is picked, clicking
			// it again does not clear it.
			ButtonGroup group = new ButtonGroup();
			group.add(acceptRadio);
			group.add(declineRadio);

			// Each radio sits in its own row with trailing glue, so it stays at the left edge.
			JPanel acceptRow = new JPanel();
			acceptRow.setLayout(new BoxLayout(acceptRow, BoxLayout.X_AXIS));
			acceptRow.add(acceptRadio);
			acceptRow.add(Box.createHorizontalGlue());

			JPanel declineRow = new JPanel();
			declineRow.setLayout(new BoxLayout(declineRow, BoxLayout.X_AXIS));
			declineRow.add(declineRadio);
			declineRow.add(Box.createHorizontalGlue());

			decisionPanel.add(acceptRow);
			decisionPanel.add(declineRow);
			break;
		case MODE_BUTTONS:
			decisionPanel.setLayout(new BoxLayout(decisionPanel, BoxLayout.X_AXIS));
			decisionPanel.setAlignmentX(LEFT_ALIGNMENT);
			// The leading glue right-aligns the decline and accept buttons.
			decisionPanel.add(Box.createHorizontalGlue());
			JButton declineButton = new JButton(content.getDeclineLabel());
			declineButton.setActionCommand("decline");
			declineButton.addActionListener(this);
			decisionPanel.add(declineButton);
			decisionPanel.add(Box.createHorizontalStrut(10));
			JButton acceptButton = new JButton(content.getAcceptLabel());
			acceptButton.setActionCommand("accept");
			acceptButton.addActionListener(this);
			decisionPanel.add(acceptButton);
			break;
		}

		// --------- Build the continue and cancel buttons (not added to the panel)

		continueButton = new JButton(content.getContinueLabel());
		// Starts disabled; only the radio-mode accept action enables it.
		continueButton.setEnabled(false);
		continueButton.setActionCommand("continue");
		continueButton.addActionListener(this);

		JButton cancelButton = new JButton(content.getCancelLabel());
		cancelButton.setActionCommand("cancel");
		cancelButton.addActionListener(this);

		add(decisionPanel);
	}

	public boolean isAccepted() {
		// acceptRadio is assigned only when mode is MODE_RADIO.
		return acceptRadio.isSelected();
	}

	public void actionPerformed(ActionEvent e) {
		// In radio mode, accept and decline only toggle the continue button and report onAccept or
		// onDecline. In button mode they settle the choice at once with onProceed or onCancel, the
		// latter without the confirmation dialog.
		if ("accept".equals(e.getActionCommand())) {
			switch (mode) {
			case MODE_RADIO:
				continueButton.setEnabled(true);
				listener.onAccept();
				break;
			case MODE_BUTTONS:
				listener.onProceed();
				break;
			}
		} else if ("decline".equals(e.getActionCommand())) {
			switch (mode) {
			case MODE_RADIO:
				continueButton.setEnabled(false);
				listener.onDecline();
				break;
			case MODE_BUTTONS:
				listener.onCancel();
				break;
			}
		}
		// A continue click still checks the radio, so onProceed is reported only while accept is
		// selected.
		if ("continue".equals(e.getActionCommand())) {
			if (acceptRadio.isSelected()) {
				listener.onProceed();
			}
		}
		if ("cancel".equals(e.getActionCommand())) {
			confirmCancel();
		}
	}
	
	private void confirmCancel() {
		// Only an explicit Yes reports onCancel. Answering No or closing the confirmation leaves
		// everything as it was.
		int answer = JOptionPane.showConfirmDialog(this, 
				content.getConfirmMessage(),
				content.getConfirmTitle(),
				JOptionPane.YES_NO_OPTION);
		if (answer == JOptionPane.YES_OPTION) {
			listener.onCancel();
		}
	}

	public void windowActivated(WindowEvent e) { }

	public void windowClosed(WindowEvent e) { }

	public void windowClosing(WindowEvent e) {
		// Closing the window is treated like the cancel button, including the confirmation.
		confirmCancel();
	}

	public void windowDeactivated(WindowEvent e) { }

	public void windowDeiconified(WindowEvent e) { }

	public void windowIconified(WindowEvent e) { }

	public void windowOpened(WindowEvent e) { }
}
