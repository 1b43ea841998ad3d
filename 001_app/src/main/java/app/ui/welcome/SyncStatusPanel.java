package app.ui.welcome;

import java.util.Random;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import app.desktop.Kernel2;
import app.download.SyncManager;
import app.download.SyncRegistry;
import app.swing.FixedSquarePanel;
import app.swing.HeaderLabel;
import app.swing.UiFonts;
import app.swing.WrappedTextLabel;
import app.timer.LowRateTimer;
import app.timer.Tickable;
import app.ui.ColorPalette;
import app.ui.IconCache;
import w.a.d.i18n.LocalizedStrings;
import print.service.api.ServiceRegistry;

/**
 * Welcome tab box displaying the current online synchronization status. The panel manages an icon
 * and a text for the sync status and for the backup rating.
 */
public class SyncStatusPanel extends JPanel implements AncestorListener, Tickable {
	/**
	 * The sync state and backup rating are shown together in one box. Both labels start with fixed
	 * values and are updated only by tick().
	 */
	private int randomIndex = new Random().nextInt(8);
	
	/**
	 * The icon displaying the sync status, synced or unsynced.
	 */
	private JLabel syncIconLabel;
	
	/**
	 * The text message describing the sync status.
	 */
	private WrappedTextLabel syncedText;

	/**
	 * The label with the stars icon for backup rating
	 */
	private JLabel backupIconLabel;

	/**
	 * The text message describing backup rating
	 */
	private WrappedTextLabel backupText;
	
	
	/**
	 * The panel registers itself as its own ancestor listener. Its timer registration then follows
	 * whether it is shown.
	 */
	public SyncStatusPanel() {
		buildLayout();
		addAncestorListener(this);
	}

	/**
	 * Builds the layout of this panel.
	 */
	private void buildLayout() {
		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		HeaderLabel headerLabel = new HeaderLabel(LocalizedStrings.getInstance()
				.getString("welcome.sync_title"), 256);
		headerLabel.setBackground(ColorPalette.getInstance().getColor(
				"welcome.title.background"));
		headerLabel.setAlignmentX(LEFT_ALIGNMENT);
		add(headerLabel);
		
		add(Box.createVerticalStrut(5));

		
		JPanel p = new JPanel();
		p.setOpaque(false);
		p.setAlignmentX(LEFT_ALIGNMENT);
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		
		JLabel modeTitle = new JLabel(LocalizedStrings.getInstance()
				.getString("welcome.sync_sync"));
		modeTitle.setFont(UiFonts.BOLD_12);
		p.add(modeTitle);
		p.add(Box.createHorizontalGlue());	
		
		// The "stepdone" icon and the synced text below are only initial values. The first tick
		// replaces them once a profile and a sync manager exist.
		syncIconLabel = new JLabel(IconCache.getInstance().getNumberedIcon(
				"stepdone", 16));
		p.add(syncIconLabel);
		add(p);
		
		add(new FixedSquarePanel(2, ColorPalette.getInstance().getColor(
				"welcome.title.background")));
		
		syncedText = new WrappedTextLabel(LocalizedStrings.getInstance()
				.getString("welcome.sync_synced"), 256);
		syncedText.setAntialiased(true);
		syncedText.setFont(UiFonts.PLAIN_10);
		syncedText.setAlignmentX(LEFT_ALIGNMENT);
		
		add(syncedText);	
		
		add(Box.createVerticalStrut(5));

		p = new JPanel();
		p.setOpaque(false);
		p.setAlignmentX(LEFT_ALIGNMENT);
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		
		modeTitle = new JLabel(LocalizedStrings.getInstance()
				.getString("welcome.sync_backup"));
		modeTitle.setFont(UiFonts.BOLD_12);
		p.add(modeTitle);
		p.add(Box.createHorizontalGlue());

		// Four stars are shown until the first tick with a profile changes this.
		backupIconLabel = new JLabel(IconCache.getInstance().getIcon("4stars.png"));
		p.add(backupIconLabel);
		add(p);		

		add(new FixedSquarePanel(2, ColorPalette.getInstance().getColor(
				"welcome.title.background")));

		backupText = new WrappedTextLabel(LocalizedStrings.getInstance().getString(
				"welcome.sync_backup_4"), 256);
		backupText.setAntialiased(true);
		backupText.setFont(UiFonts.PLAIN_10);
		backupText.setAlignmentX(LEFT_ALIGNMENT);		
		add(backupText);
	}

	/**
	 * Called on info update to update all status labels. This method should only be called when the
	 * labels are really needed to get updated (this component must be visible).
	 * 
	 * @see LowRateTimer
	 */
	public void tick() {
		// With no current profile, neither label is touched and both keep their last values.
		ServiceRegistry profile = Kernel2.getInstance().getCurrentProfile();
		if (profile != null) {
			SyncManager syncManager = SyncRegistry.getInstance().getScheduler(profile);
			if (syncManager != null) {
				// STATE_PENDING and STATE_FAILED share one display. Any other state leaves the sync
				// icon and text as they were.
				switch (syncManager.getState()) {
					case SyncManager.STATE_BUSY: {
						syncedText.setText(LocalizedStrings.getInstance()
								.getString("welcome.sync_syncing"));
						syncIconLabel.setIcon(IconCache.getInstance()
								.getNumberedIcon("synchronizing", 16));
						break;
					}
					case SyncManager.STATE_IDLE: {
						syncedText.setText(LocalizedStrings.getInstance()
								.getString("welcome.sync_synced"));
						syncIconLabel.setIcon(IconCache.getInstance()
								.getNumberedIcon("synchronized", 16));
						break;
					}
					case SyncManager.STATE_PENDING:
					case SyncManager.STATE_FAILED: {
						syncedText.setText(LocalizedStrings.getInstance()
								.getString("welcome.sync_notsynced"));
						syncIconLabel.setIcon(IconCache.getInstance()
								.getNumberedIcon("not_synchronized", 16));
						break;
					}
				}
			}
		}
		if (profile == null) {
			return;
		}
		// Rating 0 is shown the same as rating 1. Ratings outside 0 to 4 leave the backup icon and
		// text unchanged.
		switch (profile.getAverageRating()) {
			case 0:
			case 1:
				backupText.setText(LocalizedStrings.getInstance().getString(
						"welcome.sync_backup_1"));
				backupIconLabel.setIcon(IconCache.getInstance().getIcon("1stars.png"));
				break;
			case 2:
				backupText.setText(LocalizedStrings.getInstance().getString(
						"welcome.sync_backup_2"));
				backupIconLabel.setIcon(IconCache.getInstance().getIcon("2stars.png"));
				break;
			case 3:
				backupText.setText(LocalizedStrings.getInstance().getString(
						"welcome.sync_backup_3"));
				backupIconLabel.setIcon(IconCache.getInstance().getIcon("3stars.png"));
				break;
			case 4:
				backupText.setText(LocalizedStrings.getInstance().getString(
						"welcome.sync_backup_4"));
				backupIconLabel.setIcon(IconCache.getInstance().getIcon("4stars.png"));
				break;
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.AncestorListener#ancestorAdded(javax.swing.event.AncestorEvent)
	 */
	public void ancestorAdded(AncestorEvent event) {
		// Ticks start when this panel or an ancestor becomes visible or joins the hierarchy. This
		// pairs with removeTask below, so tick runs only while the labels can be seen.
		LowRateTimer.getInstance().addTask(this);
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.AncestorListener#ancestorMoved(javax.swing.event.AncestorEvent)
	 */
	public void ancestorMoved(AncestorEvent event) {

	}

	/* (non-Javadoc)
	 * @see javax.swing.event.AncestorListener#ancestorRemoved(javax.swing.event.AncestorEvent)
	 */
	public void ancestorRemoved(AncestorEvent event) {
		// Without this removal the timer would keep ticking a hidden panel.
		LowRateTimer.getInstance().removeTask(this);
	}
}
