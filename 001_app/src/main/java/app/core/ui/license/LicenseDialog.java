/*
 * Wraps a LicensePanel in button mode below a bold note taken from the licence content, with the
 * content's heading as the window title. The panel handles accept and decline through the given
 * listener; the dialog only lays it out and forwards window closing to it.
 */
package app.core.ui.license;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import app.swing.UiFonts;
import w.a.g.license.LicenseContent;
import w.a.g.license.LicenseListener;
import w.a.g.license.LicensePanel;

/**
 * The licence agreement with accept and decline buttons. Closing the window asks for the same
 * confirmation as LicensePanel's cancel.
 */
public class LicenseDialog extends JDialog {

	private LicensePanel panel;

	public LicenseDialog(Frame owner, LicenseContent content, LicenseListener listener) {
		super(owner, content.getHeading());
		panel = new LicensePanel(content, listener, LicensePanel.MODE_BUTTONS);
		JPanel body = new JPanel(new BorderLayout(0, 10));
		body.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JLabel note = new JLabel(content.getNote());
		note.setFont(UiFonts.BOLD_14);
		body.add(note, BorderLayout.NORTH);
		body.add(panel, BorderLayout.CENTER);
		setContentPane(body);
		// The window's own close is turned off so that the panel's windowClosing decides whether
		// the dialog goes away.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				panel.windowClosing(e);
			}
		});
	}
}
