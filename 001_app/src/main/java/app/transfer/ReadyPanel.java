/*
 * Builds the last wizard step: a message, the download folder path, and a second message with the
 * service name filled in. The path is set in ancestorAdded, which runs whenever the panel or an
 * ancestor becomes visible. That way it shows the folder the downloader finally used rather than
 * the one current at construction.
 */
package app.transfer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import app.swing.UiFonts;
import app.swing.WrappedTextLabel;
import w.a.d.i18n.LocalizedStrings;

public class ReadyPanel extends JPanel implements AncestorListener {
	private TransferApplet applet;
	private JLabel pathLabel;

	public ReadyPanel(TransferApplet applet) {
		this.applet = applet;
		this.buildUi();
		this.addAncestorListener(this);
	}

	private void buildUi() {
		this.setOpaque(false);
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		WrappedTextLabel label;

		label = new WrappedTextLabel(LocalizedStrings.getInstance().getString(
				"transfer_applet.pictures_ready_1"), 384);
		label.setFont(UiFonts.BOLD_12);
		label.setAntialiased(true);
		label.setAlignmentX(LEFT_ALIGNMENT);
		this.add(label);

		this.add(Box.createVerticalStrut(10));

		// Left empty here; ancestorAdded fills it in each time the card is shown.
		this.pathLabel = new JLabel();
		this.pathLabel.setAlignmentX(LEFT_ALIGNMENT);
		this.add(this.pathLabel);

		this.add(Box.createVerticalStrut(10));

		// The service name is inserted literally in place of the placeholder, so any $ or \ in it
		// is kept as plain text.
		label = new WrappedTextLabel(LocalizedStrings.getInstance().getString(
				"transfer_applet.pictures_ready_2").replace("%SERVICE%",
				this.applet.getServiceName()), 384);
		label.setFont(UiFonts.BOLD_12);
		label.setAntialiased(true);
		label.setAlignmentX(LEFT_ALIGNMENT);
		this.add(label);
	}

	public void ancestorAdded(AncestorEvent event) {
		this.pathLabel
				.setText(this.applet.getDownloader().getDestination().getAbsolutePath());
	}

	public void ancestorRemoved(AncestorEvent event) {

	}

	public void ancestorMoved(AncestorEvent event) {

	}

}
