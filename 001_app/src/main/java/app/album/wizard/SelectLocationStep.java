package app.album.wizard;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import app.album.scan.DcimScanner;
import app.album.scan.PhotoPreview;
import app.album.scan.PreviewListener;
import app.album.scan.ScanListener;
import app.desktop.AlbumCreator;
import app.desktop.UserPreferences;
import app.filetype.FileTypeDetector;
import app.swing.AnimatedProgressBar;
import app.swing.WrappedTextLabel;
import app.timer.FastTimer;
import app.timer.Tickable;
import app.ui.AppController;
import w.a.d.i18n.LocalizedStrings;
import w.a.g.wizard.WizardPanel;
import w.a.g.wizard.WizardStep;

/**
 * Chooses the source folder, either by scanning for a camera or through an embedded folder
 * chooser. It then creates the album on a separate thread and shows progress through FastTimer
 * ticks.
 */
public class SelectLocationStep extends JPanel
                                implements WizardStep, 
	                                        ActionListener, 
	                                        Tickable, 
	                                        ScanListener, 
	                                        PropertyChangeListener, 
	                                        PreviewListener, 
	                                        AncestorListener {

	protected static final int MODE_SEARCHING=1;
	protected static final int MODE_CREATING=2;
	protected static final int MODE_CHOOSE=3;
	protected static final int MODE_DONE=4;

	/**
	 * The constructor never builds the UI. The panel stays empty until setMode is called.
	 */
	private int mode=MODE_CHOOSE;

	private AppController app;
	private AlbumWizard wizard;

	private JLabel searchingLabel;
	private WrappedTextLabel chooserText;
	private JFileChooser folderChooser;
	private PhotoPreviewPanel previewPanel;
	
	private PhotoPreview selectedDevice;
	
	private JLabel creatingLabel;
	private AnimatedProgressBar progressBar;

	private DcimScanner deviceScanner;
	private AlbumCreator albumCreator;

	/**
	 * True only while the panel is in a displayed hierarchy. It stops the rescanning loop in
	 * onFinished.
	 */
	private boolean scanPending=false;
	
	public SelectLocationStep(AppController app, AlbumWizard wizard) {
		super();
		
		this.app=app;
		this.wizard=wizard;
		
		setBorder(BorderFactory.createTitledBorder(getTitle()));

		addAncestorListener(this);
	}

	protected void setMode(int mode) {
		this.mode=mode;
		buildUi();
	}

	private void buildUi() {
		removeAll();

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		if(mode==MODE_CHOOSE) {
			chooserText=new WrappedTextLabel(LocalizedStrings.getInstance().getString("wizard_newalbum.step_selectlocation_text"), 384);
			chooserText.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			add(chooserText);

			folderChooser=new JFileChooser();
			folderChooser.setCurrentDirectory(new File(app.getHost().getSettings().getString("last_album_folder", UserPreferences.defaultAlbumFolder)));
			folderChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// With the control buttons hidden, selections arrive through propertyChange rather
			// than an approve action.
			folderChooser.setControlButtonsAreShown(false);
			folderChooser.setMultiSelectionEnabled(false);
			folderChooser.addPropertyChangeListener(this);
			folderChooser.setAlignmentX(JFileChooser.LEFT_ALIGNMENT);
			folderChooser.addActionListener(this);
			add(folderChooser);

			add(Box.createVerticalStrut(10));

		} else if(mode==MODE_SEARCHING) {
			searchingLabel=new JLabel(LocalizedStrings.getInstance().getString("wizard_newalbum.step_selectlocation_searching_camera"));
			searchingLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			add(searchingLabel);
		}

		// The preview panel is added in every mode. MODE_CREATING and MODE_DONE show nothing else.
		previewPanel=new PhotoPreviewPanel();
		previewPanel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		add(previewPanel);
	}

	public String getTitle() {
		return LocalizedStrings.getInstance().getString("wizard_newalbum.step_selectlocation_title");
	}

	public JPanel getPanel() {
		return this;
	}

	public void setActive(boolean active, WizardPanel panel) {
		if(active) {
			// Next stays disabled until a folder with at least one photo is selected.
			panel.setNextEnabled(false);
			panel.setPreviousEnabled(true);

			if(mode==MODE_SEARCHING) {
				// we start searching for suitable locations
				deviceScanner=new DcimScanner(this);
				deviceScanner.scanRoots();
			}
		}
	}
	
	/* ActionListener interface */

	// capture the 'ok' on the fileChooser
	public void actionPerformed(ActionEvent e) {
		if("ok".equals(e.getActionCommand()) && selectedDevice!=null) {
			File root=selectedDevice.getFolder();

			Vector files=new Vector();

			String[] names=root.list();
			if(names!=null) {
				FileTypeDetector detector=FileTypeDetector.getInstance();

				for(int i=0; i<names.length; i++) {
					File file=new File(root, names[i]);
					int type=detector.detectType(file);

					if(type==FileTypeDetector.TYPE_JPEG)
						files.add(file);
				}
			}

			// the album is created in a separate thread
			albumCreator=new AlbumCreator(root.getName(), files, app.getHost().getCurrentProfile());
			albumCreator.start();

			FastTimer.getInstance().addTask(this);
		}
	}

	public String getCreatingTitle() {
		return LocalizedStrings.getInstance().getString("wizard_newalbum.step_selectlocation_creating_album");
	}

	public String getCreatingMessage() {
		return LocalizedStrings.getInstance().getString("wizard_newalbum.step_selectlocation_creating_album");
	}

	/* Tickable interface */

	public void tick() {
		// Progress is polled on every timer tick. The task removes itself once done, so the step
		// switch and setAlbum run only once.
		if(albumCreator!=null) {
			progressBar.setValue(albumCreator.getProgress());

			if(albumCreator.isDone()) {
				wizard.setCurrentStep(2);
				wizard.setAlbum(albumCreator.getDatabase());

				FastTimer.getInstance().removeTask(this);
			}
		}
	}

	/* ScanListener interface */

	public void onPreviewReady(PhotoPreview preview) {
		selectedDevice=preview;
		selectedDevice.addListener(this);
		wizard.setPhotoFolder(selectedDevice.getFolder());
		wizard.getNavigator().setNextEnabled(selectedDevice.getPhotoCount()>0);
		previewPanel.setAlbum(selectedDevice);
		revalidate();
	}

	public void onFinished() {
		// When the scan found nothing, the label shows the "no camera" text for 2 seconds and then
		// the searching text again. After another second, scanning restarts while the panel is
		// still displayed. The sleeps block the calling thread.
		if(selectedDevice==null) {
			if(searchingLabel!=null) {
				searchingLabel.setText(LocalizedStrings.getInstance().getString("wizard_newalbum.step_selectlocation_no_camera"));
				try { Thread.sleep(2000); } catch(InterruptedException ex) { }
				searchingLabel.setText(LocalizedStrings.getInstance().getString("wizard_newalbum.step_selectlocation_searching_camera"));
				try { Thread.sleep(1000); } catch(InterruptedException ex) { }
			}

			if(scanPending) {
				// we start searching again
				new DcimScanner(this).scanRoots();
			}
		}
	}

	/* PropertyChangeListener interface */

	public void propertyChange(PropertyChangeEvent ev) {
		if(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(ev.getPropertyName())) {
			File newFile=folderChooser.getSelectedFile();
			if(newFile!=null) {
				wizard.setPhotoFolder(newFile);
				// Each selection creates a new preview. Earlier previews keep this listener, but
				// onPreviewUpdated ignores any preview that is not the current one.
				selectedDevice=new PhotoPreview(newFile);
				selectedDevice.addListener(this);
				wizard.getNavigator().setNextEnabled(selectedDevice.getPhotoCount()>0);
				previewPanel.setAlbum(selectedDevice);
				revalidate();
			}
		} else if(JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(ev.getPropertyName())) {
			// a folder without subfolders is selected instead of entered
			if(!hasSubdirectory(folderChooser.getCurrentDirectory())) {
				File newFile=folderChooser.getCurrentDirectory();
				// At a filesystem root the parent is null, which points the chooser at the user's
				// default directory.
				folderChooser.setCurrentDirectory(newFile.getParentFile());
				folderChooser.setSelectedFile(newFile);
			}
		}
	}

	private boolean hasSubdirectory(File folder) {
		// listFiles returns null for unreadable folders and non-directories, which counts as
		// having no subdirectory.
		File[] children=folder.listFiles();

		if(children!=null) {
			for(int i=0; i<children.length; i++) {
				if(children[i].isDirectory())
					return true;
			}
		}

		return false;
	}

	/* PreviewListener interface */

	public void onPreviewUpdated(PhotoPreview preview) {
		// Compared by identity, so updates from a previous selection cannot enable Next.
		if(preview==selectedDevice) {
			if(preview.getPhotoCount()>0) {
				wizard.getNavigator().setNextEnabled(true);
			}
		}
	}

	public void startAlbumCreation() {
		if(selectedDevice!=null) {
			// Navigation is locked while the album is created. tick later moves the wizard on.
			wizard.getNavigator().setPreviousEnabled(false);
			wizard.getNavigator().setNextEnabled(false);
		
			removeAll();
			setLayout(new FlowLayout());
			JPanel creatingPanel=new JPanel();
			creatingPanel.setLayout(new BoxLayout(creatingPanel, BoxLayout.Y_AXIS));
			creatingLabel=new JLabel(LocalizedStrings.getInstance().getString("wizard_newalbum.step_selectlocation_creating_album"));
			creatingLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);
			creatingPanel.add(creatingLabel);

			progressBar=new AnimatedProgressBar(0, 100);
			progressBar.setAlignmentX(AnimatedProgressBar.CENTER_ALIGNMENT);

			creatingPanel.add(progressBar);
			
			add(Box.createVerticalStrut(100));
			add(creatingPanel);
			revalidate();
			repaint();
	
			File root=selectedDevice.getFolder();
			
			Vector files=new Vector();
	
			String[] names=root.list();
			
			// Only the chooser mode remembers the location. The stored value is the parent of the
			// selected folder, so the next chooser opens one level above it.
			if(mode==MODE_CHOOSE) {
				// store the album path in the preferences
				try {
					root=root.getCanonicalFile(); // now the folder is absolute
				} catch(Exception ex) {
					// the folder keeps its original path
				}
				File parent=root.getAbsoluteFile().getParentFile();
				if(parent!=null)
					app.getHost().getSettings().putString("last_album_folder", parent.getAbsolutePath());
			}
			
			if(names!=null) {
				FileTypeDetector detector=FileTypeDetector.getInstance();
	
				for(int i=0; i<names.length; i++) {
					// File names are listed from the original root but resolved against the
					// canonical one. Both refer to the same directory.
					File file=new File(root, names[i]);
					int type=detector.detectType(file);
	
					if(type==FileTypeDetector.TYPE_JPEG)
						files.add(file);
				}
			}
	
			// the album is created in a separate thread
			albumCreator=new AlbumCreator(root.getName(),
			                              files,
			                              app.getHost().getCurrentProfile());
			albumCreator.start();
	
			FastTimer.getInstance().addTask(this);
		}
	}

	/* AncestorListener interface */

	public void ancestorAdded(AncestorEvent ev) {
		// Marks the panel as displayed, which allows the camera scan to repeat.
		scanPending=true;
	}

	public void ancestorMoved(AncestorEvent ev) {
	}

	public void ancestorRemoved(AncestorEvent ev) {
		scanPending=false;
	}
}
