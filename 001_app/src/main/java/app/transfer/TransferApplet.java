/*
 * Reads the applet parameters in init, creates the one ImageDownloader, and in start adds the
 * three-step WizardPanel. advance is driven by the wizard's continue button. In the ready state it
 * switches to the transfer step and starts the download thread. In the finished state it opens the
 * download folder on the desktop and sends the browser to the redirect parameter. In any other
 * state it does nothing.
 */
package app.transfer;

import java.net.URL;

import javax.swing.JApplet;

import app.desktop.ProductInfo;
import app.util.SwingUtils;
import w.a.d.i18n.LocalizedStrings;
import w.a.d.desktop.DesktopOpener;

public class TransferApplet extends JApplet {
	private String serviceName;
	private String redirectUrl;
	private String[] imageUrls;
	private WizardPanel mainPanel;
	private ImageDownloader downloader;

	@Override
	public void init() {
		LocalizedStrings.getInstance().load("resource", ProductInfo.getProduct());

		SwingUtils.setSystemLookAndFeel();

		try {
			// A missing or non-numeric images_num throws here; the error is only printed, and
			// imageUrls then stays null.
			int imagesNum = Integer.parseInt(this.getParameter("images_num"));

			this.imageUrls = new String[imagesNum];
			for (int i = 0; i < imagesNum; i++) {
				// Image parameters are numbered from 1, so the names run image_1 to image_N.
				this.imageUrls[i] = this.getParameter("image_" + (i+1));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		this.redirectUrl = this.getParameter("redirect");
		this.serviceName = this.getParameter("service_name");
		this.downloader = new ImageDownloader(this.serviceName, this.imageUrls);
	}

	@Override
	public void start() {
		// The null check means a repeated start call adds no second wizard.
		if (this.mainPanel == null) {
			this.mainPanel = new WizardPanel(this);
			this.getContentPane().add(this.mainPanel);
		}
	}

	@Override
	public void stop() {

	}

	protected String getServiceName() {
		return this.serviceName;
	}

	protected ImageDownloader getDownloader() {
		return this.downloader;
	}

	protected void advance() {
		if (this.downloader.getTransferState() == ImageDownloader.STATE_READY) {
			this.mainPanel.showTransfer();
			this.downloader.start();
		} else if (this.downloader.getTransferState() == ImageDownloader.STATE_FINISHED) {
			try {
				DesktopOpener.open(this.downloader.getDestination());
				this.getAppletContext().showDocument(new URL(this.redirectUrl));
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	protected void showFinished() {
		this.mainPanel.showFinished();
	}
}
