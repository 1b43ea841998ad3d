/*
 * A non-resizable dialog that hosts a LoginFlowPanel, optionally preceded by a header component
 * taken from LoginTexts. It forwards setProgress, setStep and setBusy to that panel. The panel is
 * created only in buildContent, so showDialog must run before those forwarding methods are used.
 * Closing the window from its frame does not dispose it; it calls AuthListener.cancel instead.
 */
package app.login.ui;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import app.util.SwingUtils;

public class MainDialog extends JDialog implements WindowListener,
		DialogHost {
	public static final int WIDTH = 350;

	private Frame owner;
	private LoginTexts model;
	private AuthListener listener;
	private int panelWidth;
	private app.login.ui.LoginFlowPanel controller;
	private JPanel panel;

	public MainDialog(Frame owner, int panelWidth, LoginTexts m,
			AuthListener coon) {
		this.owner = owner;
		this.model = m;
		this.listener = coon;
		setTitle(model.getAppTitle());
		this.panelWidth = panelWidth;
		// Because the window does not close itself, windowClosing below is the only reaction to
		// the close control.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(this);
	}

	public void showDialog() {
		buildContent();
		pack();
		// pack comes first so that the dialog's final size is known when it is centered.
		SwingUtils.centerWindow(this);
		setVisible(true);
		toFront();
	}

	public void buildContent() {
		JPanel renderPanel = new JPanel();
		renderPanel.setLayout(new BoxLayout(renderPanel, BoxLayout.X_AXIS));
		renderPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		controller = new app.login.ui.LoginFlowPanel(model, listener, true);
		controller.setProgress(panelWidth);
		JComponent icon = model.getLoginPanelHeader();
		// The header is optional; when it is null, the spacing strut is left out too.
		if (icon != null) {
			// An Y alignment of 0 aligns the tops of the header and the flow panel inside the
			// horizontal box.
			icon.setAlignmentY(0.0f);
			renderPanel.add(icon);
			renderPanel.add(Box.createHorizontalStrut(10));
		}
		controller.setAlignmentY(0.0f);
		renderPanel.add(controller);

		getContentPane().add(renderPanel);
		pack();

		setResizable(false);
	}

	public void setProgress(int percent) {
		controller.setProgress(percent);
	}

	public void setStep(int step) {
		controller.setStep(step);
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
		listener.cancel();
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

	public void setBusy(boolean b) {
		controller.setBusy(b);
	}

}
