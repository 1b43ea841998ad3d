package app.album.wizard;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.album.ui.PhotoInfoPanel;
import app.album.ui.PhotoNavigator;
import app.ui.AppController;
import app.swing.WrappedTextLabel;
import print.service.api.Order;
import print.service.api.Product;
import w.a.d.i18n.LocalizedStrings;
import w.a.g.wizard.WizardPanel;
import w.a.g.wizard.WizardStep;

/**
 * Pages through the album's orders one at a time, wrapping at both ends.
 */
public class PhotoInfoStep extends JPanel implements WizardStep, PhotoNavigator {
	private AppController app;
	private Product album;

	private PhotoInfoPanel photoPanel;
	private int index=0;

	public PhotoInfoStep(AppController app, AlbumWizard wizard) {
		super();
		
		this.app=app;
		
		setBorder(BorderFactory.createTitledBorder(getTitle()));

		buildUi();
	}

	private void buildUi() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		WrappedTextLabel infoLabel=new WrappedTextLabel(LocalizedStrings.getInstance().getString("wizard_newalbum.photoinfo_text"), 384);
		infoLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		add(infoLabel);
		
		add(Box.createVerticalStrut(10));
		
		photoPanel=new PhotoInfoPanel(app, this);
		photoPanel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		
		add(photoPanel);

		add(Box.createVerticalGlue());
	}

	public void setAlbum(Product album) {
		this.album=album;
		
		// Always restarts at the first photo. A null album throws here.
		index=0;
		Order photo=album.getPhoto(index);
		if(photo!=null)
			photoPanel.setPhoto(photo);
	}

	public String getTitle() {
		return LocalizedStrings.getInstance().getString("wizard_newalbum.steptitle_photo_info");
	}

	public JPanel getPanel() {
		return this;
	}

	public void setActive(boolean active, WizardPanel panel) {
		if(active) {
			panel.setNextEnabled(true);
			panel.setPreviousEnabled(true);
			panel.setCancelEnabled(false);
		}
		else {
			photoPanel.commit();
		}
	}

	/* PhotoNavigator interface */

	public void next() {
		int count=album.getPhotoCount();
		if(count>0) {
			// With count 3 and index 2, the index wraps to 0 and photo 1 is prefetched. With count
			// 1, the prefetch is the same photo.
			index=(index+1)%count;
			
			int prefetchIndex=(index+1)%count;
			Order prefetch=album.getPhoto(prefetchIndex);
			prefetch.notifyUpdated();
			photoPanel.setPhoto(album.getPhoto(index));
		}
	}

	public void previous() {
		int count=album.getPhotoCount();
		if(count>0) {
			// Adding count keeps the operand non-negative. With count 3 and index 0, the index
			// becomes 2 and photo 1 is prefetched.
			index=(index+count-1)%count;
			
			int prefetchIndex=(index+count-1)%count;
			Order prefetch=album.getPhoto(prefetchIndex);
			prefetch.notifyUpdated();
			photoPanel.setPhoto(album.getPhoto(index));
		}
	}
}
