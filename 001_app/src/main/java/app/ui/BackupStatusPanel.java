/*
 * Shows a backup label with a star rating that follows the current profile's average rating, plus
 * a "?" link that asks the owner to show the backup status. While the panel is in a displayed
 * hierarchy it is registered with the low-rate timer. Each tick reads the rating and swaps the
 * star icon only when the value changes.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import app.desktop.Kernel2;
import app.swing.LinkLabel;
import app.swing.UiFonts;
import app.timer.LowRateTimer;
import app.timer.Tickable;
import w.a.d.i18n.LocalizedStrings;
import print.service.api.ServiceRegistry;

public class BackupStatusPanel extends JPanel implements ActionListener, AncestorListener, Tickable {
	private AppController owner;
	private JLabel statusLabel;
	private JLabel iconLabel;

	/**
	 * Indexed by star count from 0 to 4 and loaded once, when the class is initialized.
	 */
	private static Icon[] starIcons = new Icon[5];
	
	static {
		starIcons[0] = IconCache.getInstance().getIcon("0stars.png");
		starIcons[1] = IconCache.getInstance().getIcon("1stars.png");
		starIcons[2] = IconCache.getInstance().getIcon("2stars.png");
		starIcons[3] = IconCache.getInstance().getIcon("3stars.png");
		starIcons[4] = IconCache.getInstance().getIcon("4stars.png");
	}

	private int gap = 12;
	private int maxWidth = 100;
	private int maxHeight = 100;

	/**
	 * Starts at 0, so the zero-star icon shows until the first tick finds a profile.
	 */
	private int currentStars = 0;
	
	public BackupStatusPanel(AppController owner) {
		this.owner = owner;
		this.setOpaque(false);
		buildLayout();
		this.addAncestorListener(this);
	}

	/**
	 * Caps the maximum at the preferred size, so a BoxLayout parent cannot stretch the panel.
	 */
	public Dimension getMaximumSize() {
		return this.getPreferredSize();
	}
	
	private void buildLayout() {
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.setAlignmentX(LEFT_ALIGNMENT);

		statusLabel = new JLabel(LocalizedStrings.getInstance().getString("statuspanel.backup"), IconCache.getInstance().getNumberedIcon("safe", 16), SwingConstants.LEFT);
		statusLabel.setFont(UiFonts.PLAIN_10);
		statusLabel.setAlignmentX(0.0f);
		this.add(statusLabel);
		this.add(Box.createHorizontalStrut(5));

		iconLabel = new JLabel(starIcons[currentStars]);
		this.add(iconLabel);
		this.add(Box.createHorizontalStrut(5));
		
		// The link is given this panel as its listener, and actionPerformed opens the owner's
		// backup status.
		this.add(new LinkLabel("?", this, "backup_status"));
		
	}

	public void actionPerformed(ActionEvent e) {
		owner.showBackupStatus();
	}

	public void ancestorAdded(AncestorEvent event) {
		// Timer registration follows the panel's presence in a displayed hierarchy, so a removed
		// panel stops polling.
		LowRateTimer.getInstance().addTask(this);
	}

	public void ancestorMoved(AncestorEvent event) {
	}

	public void ancestorRemoved(AncestorEvent event) {
		LowRateTimer.getInstance().removeTask(this);
	}

	public void tick() {
		ServiceRegistry service = Kernel2.getInstance().getCurrentProfile();
		if (service != null) {
			int stars = service.getAverageRating();
			// The rating is clamped to 1..4, so once a profile is found the zero-star icon never
			// shows again; a rating of 0 shows one star and 7 shows four.
			stars = Math.max(1, Math.min(4, stars));
			if (stars != currentStars) {
				currentStars = stars;
				iconLabel.setIcon(starIcons[currentStars]);
			}
		}
	}

}
