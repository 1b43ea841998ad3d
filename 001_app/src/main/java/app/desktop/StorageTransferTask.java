/*
 * Moves a data directory tree to a new place while a non-modal progress dialog shows a percentage.
 * runTransfer counts the source files, wipes the target and copies each file through one shared
 * buffer, updating the percentage as it goes. On success it records the new location and deletes
 * the source. This object is both the dialog's info source and its task, so cancel sets a flag
 * that the copy checks on entering each directory. Failure or cancellation deletes the partial
 * target and returns a STATE code.
 */
package app.desktop;

import java.io.File;

import javax.swing.Icon;

import w.a.d.i18n.LocalizedStrings;
import app.ui.AppController;
import app.ui.IconCache;
import app.ui.splash.SplashScreen;
import app.util.FileUtils;
import app.util.SwingUtils;
import ui.progress.ProgressDialog;
import ui.progress.ProgressInfo;
import ui.progress.ProgressTask;

public class StorageTransferTask implements ProgressInfo, ProgressTask {

	public static final int STATE_IDLE = 0;
	public static final int STATE_CANCELLED = 1;
	public static final int STATE_FAILED = 2;

	private File sourceDir;
	private File targetDir;
	private AppController owner;
	private ProgressDialog dialog;
	/**
	 * Counts regular files only, not directories, to match copiedCount.
	 */
	private int fileCount;
	private int copiedCount;
	private int percent = 0;
	private boolean cancelled = false;

	public StorageTransferTask(File sourceDir, File targetDir,
			AppController owner) {
		this.sourceDir = sourceDir;
		this.targetDir = targetDir;
		this.owner = owner;
		// The dialog is shown as soon as the task is constructed, after the splash screen is
		// hidden.
		dialog = new ProgressDialog(owner.getFrame(), this, this);
		SwingUtils.centerWindow(dialog);
		SplashScreen.getInstance().hide();
		dialog.setModal(false);
		dialog.setVisible(true);
	}

	private void countFiles(File dir) {
		String[] list = dir.list();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				File entry = new File(dir, list[i]);
				if (entry.isDirectory()) {
					countFiles(entry);
				} else {
					this.fileCount++;
				}
			}
		}
	}

	/**
	 * Contents go before the directory itself, since File.delete does not remove a non-empty
	 * directory. A missing directory lists as null and nothing happens.
	 */
	private void deleteRecursive(File dir) {
		String[] list = dir.list();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				File entry = new File(dir, list[i]);
				if (entry.isDirectory()) {
					deleteRecursive(entry);
				} else {
					entry.delete();
				}
			}
		}
		dir.delete();
	}

	private void copyRecursive(File source, File target, byte[] buffer)
			throws Exception {
		// Checked only on entering a directory, so the files of one flat directory all copy before
		// a cancel is seen.
		if (cancelled) {
			// The status travels as the exception message and is parsed back in runTransfer.
			throw new Exception(Integer.toString(STATE_CANCELLED));
		}
		target.mkdirs();
		String[] list = source.list();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				File sourceEntry = new File(source, list[i]);
				File targetEntry = new File(target, list[i]);
				if (sourceEntry.isDirectory()) {
					copyRecursive(sourceEntry, targetEntry, buffer);
				} else {
					if (!FileUtils.copyFileWithBuffer(sourceEntry, targetEntry,
							buffer)) {
						throw new Exception(Integer.toString(STATE_FAILED));
					}
					this.copiedCount++;
					updateProgress();
				}
			}
		}
	}

	private void updateProgress() {
		if (this.fileCount > 0) {
			// For example, 37 of 200 files gives 3700 / 200 = 18. The percentage never goes down,
			// and with no files it stays 0 until success sets it to 100.
			int newPercent = (this.copiedCount * 100) / this.fileCount;
			if (newPercent > this.percent) {
				this.percent = newPercent;
			}
		}
	}

	public int runTransfer() {
		this.fileCount = 0;
		this.copiedCount = 0;
		countFiles(this.sourceDir);
		deleteRecursive(this.targetDir);
		// One 1048576-byte (1 MiB) buffer is reused for every file.
		byte[] buffer = new byte[1048576];
		try {
			copyRecursive(this.sourceDir, this.targetDir, buffer);
		} catch (Exception ex) {
			deleteRecursive(this.targetDir);
			this.dialog.dispose();
			int state = STATE_CANCELLED;
			try {
				// A message that is not a number keeps the default STATE_CANCELLED.
				state = Integer.parseInt(ex.getMessage());
			} catch (Exception parseEx) {
				// keep the default state
			}
			return state;
		}
		// Stores the kdat directory's absolute path; migrateStorageIfRequested in Kernel2 then
		// replaces it with the dbconfig path.
		Kernel2.getInstance().getSettings().putString(
				"kernel.storage.location",
				this.targetDir.getAbsolutePath());
		Kernel2.getInstance().getSettings().putString(
				"kernel.storage.new_location", "");
		// The source is removed only after the new location is recorded.
		deleteRecursive(this.sourceDir);
		this.percent = 100;
		this.dialog.dispose();
		return STATE_IDLE;
	}

	
	public String getMessage() {
		return LocalizedStrings.getInstance().getString(
				"storage_transfer.label");
	}

	
	public String getTitle() {
		return LocalizedStrings.getInstance().getString(
				"storage_transfer.title");
	}

	
	public int getProgress() {
		return this.percent;
	}

	
	public boolean isDone() {
		// Copying the last file already raises the percentage to 100, so this can be true before
		// runTransfer has updated the settings and returned.
		return this.percent >= 100;
	}

	
	public Icon getCancelIcon() {
		return IconCache.getInstance().getNumberedIcon("cancel", 24);
	}

	
	public String getCancelText() {
		return LocalizedStrings.getInstance().getString("bradaro.cancel");
	}

	
	public String getDetailText() {
		// The localized remaining-time label followed by a colon.
		return new StringBuffer().append(
				LocalizedStrings.getInstance().getString("time.remaining"))
				.append(":").toString();
	}

	
	public boolean isCancellable() {
		return true;
	}

	
	public boolean hasDetail() {
		return true;
	}

	
	public void cancel() {
		this.cancelled = true;
	}

}
