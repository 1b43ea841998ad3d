package app.ui.backup;

import javax.swing.Icon;

/**
 * One place that holds a backup of an album, as a row of the backup status dialog.
 */
public interface BackupEntry {

	String getTitle();

	String getSubtitle();

	/**
	 * Share of the album stored there, 0 to 100; -1 when unknown.
	 */
	int getPercent();

	/**
	 * How safe the copy is, 0 to 100.
	 */
	int getScore();

	Icon getLeftIcon();

	Icon getRightIcon();
}
