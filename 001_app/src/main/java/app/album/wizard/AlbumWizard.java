package app.album.wizard;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JDialog;

import app.desktop.AlbumCreator;
import app.ui.AppController;
import app.ui.IconCache;
import print.service.api.Product;
import w.a.d.i18n.LocalizedStrings;
import w.a.g.wizard.WizardController;
import w.a.g.wizard.WizardModel;
import w.a.g.wizard.WizardPanel;
import w.a.g.wizard.WizardStep;

/**
 * Non-modal dialog with five numbered steps and a separate final step. The step indices are
 * hard-coded in the casts and showStep calls below.
 */
public class AlbumWizard extends JDialog implements WizardModel, WizardController, WindowListener {

	private AppController app;
	private WizardStep[] steps;
	private WizardPanel navigator;

	private WizardStep finalStep;

	private Product album;
	private ImagePopup imagePopup;
	
	public AlbumWizard(AppController app) {
		super(app.getFrame(), false);
		
		this.app=app;
		
		setTitle(LocalizedStrings.getInstance().getString("wizard_newalbum.dialog_title"));
		
		// Index order matters. The casts use 1, 2, 3 and 4, and canAdvance jumps to 5, which is
		// one past this array.
		steps=new WizardStep[5];
		steps[0]=new SelectSourceStepPanel(this);
		steps[1]=new SelectLocationStep(app, this);
		steps[2]=new SelectPhotosStepPanel(app, this);
		steps[3]=new AlbumInfoStepPanel(this);
		steps[4]=new PhotoInfoStep(app, this);

		finalStep=new FinalStep(app, this);

		navigator=new WizardPanel(this, this);
		getContentPane().add(navigator);

		setResizable(false);
		// Closing goes through windowClosing and onCancel, so the popup is released as well.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(this);
	}

	/**
	 * Created lazily on first use. The method is synchronized so that concurrent callers share one
	 * instance.
	 */
	public synchronized ImagePopup getImagePopup() {
		if(imagePopup==null) {
			imagePopup=new ImagePopup(this);
		}

		return imagePopup;
	}

	public WizardPanel getNavigator() {
		return navigator;
	}

	/* WizardModel interface */

	public Icon getCancelIcon() {
		return IconCache.getInstance().getNumberedIcon("cancel", 24);
	}

	public String getCancelText() {
		return LocalizedStrings.getInstance().getString("bradaro.cancel");
	}

	public Icon getCurrentIcon() {
		return IconCache.getInstance().getNumberedIcon("stepcurrent", 16);
	}

	public Icon getDoneIcon() {
		return IconCache.getInstance().getNumberedIcon("stepdone", 16);
	}

	public Icon getPendingIcon() {
		return IconCache.getInstance().getNumberedIcon("stepfuture", 16);
	}

	public Icon getNextIcon() {
		return IconCache.getInstance().getNumberedIcon("nextstep", 24);
	}

	public String getNextText() {
		return LocalizedStrings.getInstance().getString("bradaro.next");
	}

	public Icon getPreviousIcon() {
		return IconCache.getInstance().getNumberedIcon("previousstep", 24);
	}

	public String getPreviousText() {
		return LocalizedStrings.getInstance().getString("bradaro.previous");
	}

	public int getStepCount() {
		return steps.length;
	}

	public WizardStep getStep(int id) {
		return steps[id];
	}

	/** goes back to the location step and searches for a camera again */
	public void resetToFirstStep() {
		((SelectLocationStep)steps[1]).setMode(SelectLocationStep.MODE_SEARCHING);
		((SelectPhotosStepPanel)steps[2]).setMode(1);
		navigator.showStep(1);
	}

	/** goes back to the location step and lets the user browse for a photo folder */
	public void showLocationStep() {
		((SelectLocationStep)steps[1]).setMode(SelectLocationStep.MODE_CHOOSE);
		((SelectPhotosStepPanel)steps[2]).setMode(3);
		navigator.showStep(1);
	}

	public void createAlbum() {
		// Creates an empty album and blocks the calling thread, polling every 500 ms until the
		// creator is done. Interrupts are ignored.
		AlbumCreator albumCreator=new AlbumCreator(LocalizedStrings.getInstance().getString("album.new_album_title"), new Vector<File>(), app.getHost().getCurrentProfile()); 
		albumCreator.start();
		while(!albumCreator.isDone()) {
			try { Thread.sleep(500); } catch(InterruptedException ex) { }
		}
		album=albumCreator.getDatabase();
		if(album!=null)
			app.fireSongAdded(album);

		((AlbumInfoStepPanel)steps[3]).setAlbum(album);
		// setAlbum on step 3 is called even when album is null.
		navigator.showStep(3);
	}

	public void setCurrentStep(int which) {
		navigator.showStep(which);
	}

	public void setAlbum(Product album) {
		this.album=album;
		((AlbumInfoStepPanel)steps[3]).setAlbum(album);
		((PhotoInfoStep)steps[4]).setAlbum(album);
	}

	public Product getAlbum() {
		return album;
	}

	public Icon getFinishIcon() {
		return IconCache.getInstance().getNumberedIcon("stepdone", 24);
	}

	public String getFinishText() {
		return LocalizedStrings.getInstance().getString("bradaro.finish");
	}

	public void onFinish() {
		if(album!=null)
			app.fireSongAdded(album);
		
		// Disposing the dialog does not unregister the popup from FastTimer, so release is still
		// needed.
		dispose();
		if(imagePopup!=null) {
			imagePopup.release();
		}
	}

	public void shareAlbum() {
		if(album!=null)
			app.shareAlbum(album, false);
		// Sharing happens before the wizard closes. orderAlbum closes first and then orders.
		onFinish();
	}

	public void orderAlbum() {
		onFinish();
		
		if(album!=null)
			app.openOrder(album, false);
		else
			app.showOrder();
	}

	public void publishAlbum(String id) {
		onFinish();
		app.openNamedOrder(id, album);
	}
	
	public void onCancel() {
		dispose();
		if(imagePopup!=null) {
			imagePopup.release();
		}
	}

	public WizardStep getFinalStep() {
		return finalStep;
	}

	public boolean canAdvance() {
		int current=navigator.getCurrentStep();
		
		// Leaving the photo step starts album creation.
		if(current==2) {
			SelectPhotosStepPanel panel=(SelectPhotosStepPanel)steps[2];
			panel.startCreating();
			return true;
		}
		
		// An album with no photos skips the photo-info step at index 4. Every other case returns
		// false.
		if(current==3 && album!=null && album.getPhotoCount()==0) {
			navigator.showStep(5);
			return true;
		}
		
		return false;
	}

	public boolean canGoBack() {
		return false;
	}

	public void setPhotoFolder(File folder) {
		SelectPhotosStepPanel panel=(SelectPhotosStepPanel)steps[2];
		panel.setFolder(folder);
	}
	
	/* WindowListener interface */

	public void windowActivated(WindowEvent e) { }
	public void windowClosed(WindowEvent e) { }
	public void windowClosing(WindowEvent e) { onCancel(); }
	public void windowDeactivated(WindowEvent e) { }
	public void windowDeiconified(WindowEvent e) { }
	public void windowIconified(WindowEvent e) { }
	public void windowOpened(WindowEvent e) { }
}
