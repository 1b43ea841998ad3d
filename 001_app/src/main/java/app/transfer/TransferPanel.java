/*
 * Shows the second wizard step: a message and an AnimatedProgressBar that mirrors the downloader's
 * progress. Each time the panel becomes visible it starts a background thread. Every 100
 * milliseconds that thread posts the current percentage to the event dispatch thread. Once the
 * downloader reports finished, it waits one more second, asks the applet to show the last step,
 * and stops.
 */
package app.transfer;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import app.swing.AnimatedProgressBar;
import app.swing.UiFonts;
import app.swing.WrappedTextLabel;
import w.a.d.i18n.LocalizedStrings;

public class TransferPanel extends JPanel implements Runnable, AncestorListener {
	private TransferApplet applet;
	private AnimatedProgressBar progressBar;

	public TransferPanel(TransferApplet applet) {
		this.applet = applet;
		this.buildUi();
		this.addAncestorListener(this);
	}

	private void buildUi() {
		this.setOpaque(false);
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		WrappedTextLabel label;

		label = new WrappedTextLabel(LocalizedStrings.getInstance().getString(
				"transfer_applet.transferring"), 400);
		label.setAlignmentX(LEFT_ALIGNMENT);
		label.setFont(UiFonts.BOLD_12);
		label.setAntialiased(true);
		this.add(label);

		this.add(Box.createVerticalStrut(10));

		this.progressBar = new AnimatedProgressBar();

		// Pinning the maximum height to the preferred height keeps the parent BoxLayout from
		// stretching the bar's row vertically.
		JPanel progressPanel = new JPanel() {
			@Override
			public Dimension getMaximumSize() {
				return new Dimension(super.getMaximumSize().width, super
						.getPreferredSize().height);
			}
		};
		progressPanel.setOpaque(false);
		progressPanel.setAlignmentX(LEFT_ALIGNMENT);
		progressPanel.add(Box.createHorizontalGlue());
		progressPanel.add(this.progressBar);
		progressPanel.add(Box.createHorizontalGlue());
		this.add(progressPanel);
	}

	public void updateProgress() {
		// Does nothing while the applet has no downloader yet.
		if (this.applet.getDownloader() != null) {
			this.progressBar.setValue(this.applet.getDownloader().getProgress());

			if (this.applet.getDownloader().getTransferState() == ImageDownloader.STATE_FINISHED) {
				this.applet.showFinished();
			}
		}
	}

	public void ancestorAdded(AncestorEvent event) {
		new Thread(this).start();
	}

	public void ancestorRemoved(AncestorEvent event) {

	}

	public void ancestorMoved(AncestorEvent event) {

	}

	public void run() {
		for (;;) {
			// Swing components are updated only on the event dispatch thread, so the value is
			// handed over with invokeLater rather than set from this thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					TransferPanel.this.progressBar.setValue(TransferPanel.this.applet
							.getDownloader().getProgress());
				}
			});
			// Progress is posted before this check, so the final reading, 100 after a full
			// download, is queued ahead of the switch to the last step.
			if (this.applet.getDownloader().getTransferState() == ImageDownloader.STATE_FINISHED) {
				try {
					Thread.sleep(1000);
				} catch (Throwable t) {
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						TransferPanel.this.applet.showFinished();
					}
				});
				break;
			}
			try {
				Thread.sleep(100);
			} catch (Throwable t) {
			}
		}
	}
}
