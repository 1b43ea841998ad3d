package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import app.timer.LowRateTimer;
import app.timer.Tickable;
import app.swing.AnimatedProgressBar;
import app.swing.UiFonts;
import app.desktop.Kernel2;
import app.download.SyncManager;
import app.download.SyncRegistry;
import print.service.api.ServiceRegistry;
import w.a.d.i18n.LocalizedStrings;

/**
 * Component that shows the photos sync state
 *
 */
public class StatusPanel2 extends JPanel implements AppEventListener, 
	AncestorListener, Tickable {
	
	private AppController context;
	private JLabel statusLabel;
	private JPanel uploadRow;
	private JPanel downloadRow;
	private AnimatedProgressBar uploadBar;
	private AnimatedProgressBar downloadBar;
	private JLabel uploadPercentLabel;
	private JLabel downloadPercentLabel;
	
	/**
	 * These flags mirror which children are added. The setters return early when nothing changes,
	 * so a component is never added twice. Only statusLabel starts true because buildLayout adds
	 * only the label.
	 */
	private boolean statusShown = true;
	private boolean uploadShown = false;
	private boolean downloadShown = false;

	private static Icon downloadIcon = IconCache.getInstance().getIcon("downloadprogress16x32.png");
	private static Icon uploadIcon = IconCache.getInstance().getIcon("uploadprogress16x32.png");

	
	/**
	 * Starts at SYNC_NOT_DONE, the state that applyState shows as the not-synchronized label
	 * alone. 100 for both percentages means no transfer is running.
	 */
	private int syncState = Notice.SYNC_NOT_DONE;
	private int downloadPercent = 100;
	private int uploadPercent = 100;

	/**
	 * Constructor
	 * @param context
	 */
	public StatusPanel2(AppController context){
		this.context = context;
		
		//component settings
		setOpaque(false);
		
		//build the layout
		buildLayout();
		// This registration is removed only by unregister.
		context.addListener(this);
		addAncestorListener(this);
	}
	
	/**
	 * Create the layout
	 */
	private void buildLayout(){
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setAlignmentX(LEFT_ALIGNMENT);
		
		statusLabel = new JLabel("", null, JLabel.LEFT);
		statusLabel.setFont(UiFonts.PLAIN_10);
		statusLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(statusLabel);
		
		downloadRow = new JPanel();
		downloadRow.setOpaque(false);
		downloadRow.setLayout(new BoxLayout(downloadRow, BoxLayout.X_AXIS));
		downloadRow.setAlignmentX(Component.LEFT_ALIGNMENT);
		downloadRow.add(new JLabel(downloadIcon));
		downloadRow.add(Box.createHorizontalStrut(4));
		downloadBar = new AnimatedProgressBar(0,100);
		downloadBar.setPreferredSize(new Dimension(100, 12));
		downloadBar.setMaximumSize(new Dimension(100, 12));
		downloadRow.add(downloadBar);
		downloadRow.add(Box.createHorizontalStrut(4));
		downloadPercentLabel = new JLabel("0%");
		downloadPercentLabel.setFont(UiFonts.PLAIN_10);
		downloadRow.add(downloadPercentLabel);
		
		uploadRow = new JPanel();
		uploadRow.setOpaque(false);
		uploadRow.setLayout(new BoxLayout(uploadRow, BoxLayout.X_AXIS));
		uploadRow.setAlignmentX(Component.LEFT_ALIGNMENT);
		uploadRow.add(new JLabel(uploadIcon));
		uploadRow.add(Box.createHorizontalStrut(4));
		uploadBar = new AnimatedProgressBar(0,100);
		uploadBar.setPreferredSize(new Dimension(100, 12));
		uploadBar.setMaximumSize(new Dimension(100, 12));
		uploadRow.add(uploadBar);
		uploadRow.add(Box.createHorizontalStrut(4));
		uploadPercentLabel = new JLabel("0%");
		uploadPercentLabel.setFont(UiFonts.PLAIN_10);
		uploadRow.add(uploadPercentLabel);
		
		// The rows are built here but not added; the visibility setters add them only when a state
		// needs them.
		refresh();
	}
	
	/**
	 * Update the display
	 */
	private void refresh(){
		//apply the new state
		applyState();
	}
	
	/**
	 * SYNC_RUNNING, SYNC_DONE and SYNC_NOT_DONE become the sync state and SYNC_PROGRESS carries
	 * progress. Any other type is ignored.
	 */
	public void onEvent(Notice notice) {
		switch(notice.getType()){
			case Notice.SYNC_RUNNING:
			case Notice.SYNC_DONE:
			case Notice.SYNC_NOT_DONE: {
				setSyncState(notice.getType());
				break;
			}
			case Notice.SYNC_PROGRESS: {
				// The payload for SYNC_PROGRESS must be an Integer[] with download percent at index 0
				// and upload percent at index 1. Any other payload throws ClassCastException.
				Integer[] progress = (Integer[])notice.getPayload();
				setProgress(progress[0].intValue(), progress[1].intValue());
				break;
			}
		}
	}
	
	/**
	 * Set the current sync state
	 * @param state
	 */
	private void setSyncState(int state){
		syncState = state;
		applyState();
	}
	
	private void setProgress(int downloadProgress, int uploadProgress){
		downloadPercent = downloadProgress;
		uploadPercent = uploadProgress;
		applyState();
	}
	
	/**
	 * Make the display match the state
	 */
	private void applyState(){
		switch(syncState){
			case Notice.SYNC_NOT_DONE: {
				setUploadVisible(false);
				setDownloadVisible(false);
				setStatusVisible(true);
				statusLabel.setText(LocalizedStrings.getInstance().getString("statuspanel.not_synchronized"));
				statusLabel.setIcon(IconCache.getInstance().getNumberedIcon("not_synchronized",16));
				break;
			}
			case Notice.SYNC_DONE: {
				setUploadVisible(false);
				setDownloadVisible(false);
				setStatusVisible(true);
				statusLabel.setText(LocalizedStrings.getInstance().getString("statuspanel.synchronized"));
				statusLabel.setIcon(IconCache.getInstance().getNumberedIcon("synchronized", 16));
				break;
			}
			// In SYNC_RUNNING, any value other than exactly 100 counts as a running transfer, so 0%
			// shows a bar. When both are 100, the label is shown instead.
			case Notice.SYNC_RUNNING: {
				//check if operations are running
				if(downloadPercent == 100 && uploadPercent == 100){
					//no - show the status label
					setUploadVisible(false);
					setDownloadVisible(false);
					setStatusVisible(true);
				}else{
					//yes - show the progress panel
					setStatusVisible(false);

					//is the download running
					if(downloadPercent != 100){
						setDownloadVisible(true);
						downloadPercentLabel.setText(downloadPercent+"%");
						downloadBar.setValue(downloadPercent);
					}else{
						setDownloadVisible(false);
					}

					//is the upload running
					if(uploadPercent != 100){
						setUploadVisible(true);
						uploadPercentLabel.setText(uploadPercent+"%");
						uploadBar.setValue(uploadPercent);
					}else{
						setUploadVisible(false);
					}

				}
				// Set even while the label is hidden, so it reads correctly once both transfers
				// reach 100.
				statusLabel.setText(LocalizedStrings.getInstance().getString("statuspanel.synchronizing"));
				statusLabel.setIcon(IconCache.getInstance().getNumberedIcon("synchronizing", 16));
				break;
			}
		}
	}
	
	/**
	 * Hide/show the status label
	 * @param show
	 */
	private void setStatusVisible(boolean show){
		if(show == statusShown)
			return;
		
		statusShown = show;
		if(statusShown){
			// Clearing the panel first makes the label the top child again, above any row added
			// after it.
			removeAll();
			add(statusLabel);
			revalidate();
		}else{
			remove(statusLabel);
			revalidate();
		}
	}
	
	/**
	 * Hide/show the download row
	 * @param show
	 */
	private void setDownloadVisible(boolean show){
		if(show == downloadShown)
			return;
		
		downloadShown = show;
		if(downloadShown){
			// Rows are appended, so their vertical order follows the order in which the setters
			// show them.
			add(downloadRow);
			revalidate();
		}else{
			remove(downloadRow);
			revalidate();
		}
	}
	
	/**
	 * Hide/show the upload row
	 * @param show
	 */
	private void setUploadVisible(boolean show){
		if(show == uploadShown)
			return;
		
		uploadShown = show;
		if(uploadShown){
			add(uploadRow);
			revalidate();
		}else{
			remove(uploadRow);
			revalidate();
		}
	}
	
	public void unregister() {
		context.removeListener(this);
	}

	/**
	 * Polls once right away so the panel is current when it appears, then keeps polling while it
	 * sits in a shown hierarchy.
	 */
	public void ancestorAdded(AncestorEvent event) {
		tick();
		LowRateTimer.getInstance().addTask(this);
	}

	public void ancestorMoved(AncestorEvent event) {
		
	}

	/**
	 * Balances addTask in ancestorAdded, so the timer stops polling a panel that is off screen.
	 */
	public void ancestorRemoved(AncestorEvent event) {
		LowRateTimer.getInstance().removeTask(this);
	}

	/**
	 * Reads progress straight from the current profile's scheduler and overrides what onEvent last
	 * applied. With no profile or no scheduler, the display is left as it is.
	 */
	public void tick() {
		//get the currently selected profile
		ServiceRegistry profile = Kernel2.getInstance().getCurrentProfile();
		if(profile == null)
			return;
		
		//get the scheduler for the profile
		SyncManager scheduler = SyncRegistry.getInstance().getScheduler(profile);
		if(scheduler == null)
			return;
		
		
		//do we have any transactions in progress
		if(scheduler.getScreenProgress() < 100 ||
			scheduler.getProgress() < 100){
			//yes - show the progress display
			setStatusVisible(false);

			//is the download running
			if(scheduler.getScreenProgress() < 100){
				// Download uses getScreenProgress and upload uses getProgress; both are read as
				// percentages below 100 while running.
				setDownloadVisible(true);
				downloadPercentLabel.setText(scheduler.getScreenProgress()+"%");
				downloadBar.setValue(scheduler.getScreenProgress());
			}else{
				setDownloadVisible(false);
			}

			//is the upload running
			if(scheduler.getProgress() < 100){
				setUploadVisible(true);
				uploadPercentLabel.setText(scheduler.getProgress()+"%");
				uploadBar.setValue(scheduler.getProgress());
			}else{
				setUploadVisible(false);
			}

		}else{
			//no - show the status bar show the profile state
			setStatusVisible(true);
			setDownloadVisible(false);
			setUploadVisible(false);
			
			//apply the correct icon for the scheduler status
			switch(scheduler.getState()){
				case SyncManager.STATE_BUSY: {
					statusLabel.setText(LocalizedStrings.getInstance().getString("statuspanel.synchronizing"));
					statusLabel.setIcon(IconCache.getInstance().getNumberedIcon("synchronizing", 16));
					break;
				}
				case SyncManager.STATE_IDLE: {
					statusLabel.setText(LocalizedStrings.getInstance().getString("statuspanel.synchronized"));
					statusLabel.setIcon(IconCache.getInstance().getNumberedIcon("synchronized", 16));
					break;
				}
				case SyncManager.STATE_PENDING: {
					statusLabel.setText(LocalizedStrings.getInstance().getString("statuspanel.not_synchronized"));
					statusLabel.setIcon(IconCache.getInstance().getNumberedIcon("not_synchronized", 16));
					break;
				}
				case SyncManager.STATE_FAILED: {
					statusLabel.setText(LocalizedStrings.getInstance().getString("statuspanel.disconnected"));
					statusLabel.setIcon(IconCache.getInstance().getNumberedIcon("not_synchronized", 16));
					break;
				}
			}
		}
	}
}
