/*
 * Supplies the backup status entry for a server Product; without a source the percent is -1 and
 * the score is 100.
 */
package app.ui.backup;

import javax.swing.Icon;

import print.service.api.Product;
import app.ui.IconCache;
import app.util.TimeSync;

public class BackupServerStatus implements BackupEntry {
	private Product source;

	public BackupServerStatus() {
		this.source = null;
	}

	public BackupServerStatus(Product source) {
		this.source = source;
	}

	public String getTitle() {
		return w.a.d.i18n.LocalizedStrings.getInstance().getString("backupstatusdialog.koffeephoto_servers");
	}

	public String getSubtitle() {
		return "";
	}

	public int getPercent() {
		if (source != null) {
			return source.getPercentMatched();
		} else {
			return -1;
		}
	}

	public int getScore() {
		if (source != null) {
			// expiry in ms
			long expiry = source.getAverageRating();
			// Treats the value as an expiry time in milliseconds and scales the time left against
			// 30 days, clamped to 0..100: 15 days left gives 50, 60 days gives 100 and a past time
			// gives 0.
			int score = (int)( (expiry - TimeSync.getInstance().getValue()) * 100 / (30L * 24L * 3600L * 1000L) );
			score = Math.max(0, Math.min(100, score));
			return score;
		} else {
			return 100;
		}
	}
	
	public Icon getLeftIcon() {
		return IconCache.getInstance().getNumberedIcon("server", 16);
	}
	
	public Icon getRightIcon() {
		return null;
	}
}
