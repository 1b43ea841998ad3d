/*
 * Downloads a list of image URLs on its own thread into a freshly created folder, and exposes
 * progress and a three-value state for the UI to poll. On construction it picks a destination by
 * creating a new, uniquely numbered folder named from the localized template under one of several
 * parent folders. setDestination repeats that under a parent the user chooses. run moves the state
 * from ready to downloading and saves each successful response under its 1-based index plus .jpg.
 * It ends in the finished state even when an error stops the loop.
 */
package app.transfer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.FileUtils;
import w.a.d.i18n.LocalizedStrings;

public class ImageDownloader extends Thread {
	private String serviceName;
	private String[] imageUrls;
	private int progress = 0;
	private File destination;
	/**
	 * Holds one of the STATE_ constants: STATE_READY after construction, STATE_DOWNLOADING once
	 * run begins, and STATE_FINISHED only at the very end of run.
	 */
	private int state;

	public static final int STATE_READY = 1;
	public static final int STATE_DOWNLOADING = 2;
	public static final int STATE_FINISHED = 3;

	public ImageDownloader(String serviceName, String[] imageUrls) {
		this.serviceName = serviceName;
		this.imageUrls = imageUrls;

		this.chooseDestination();

		this.state = STATE_READY;
	}

	public int getTransferState() {
		return this.state;
	}

	/**
	 * Tries the Desktop folder and then the Bureau folder of the home directory, then the working
	 * directory, and stops at the first where tryCreateIn succeeds. If none does, it uses the
	 * template-named folder directly under home, or home itself when that name would not sit
	 * directly inside it, such as a name containing a separator.
	 */
	private void chooseDestination()  {
		File home;
		File desktop;

		home = new File(System.getProperty("user.home"));
		desktop = new File(home, "Desktop");
		if (tryCreateIn(desktop)) {
			return;
		}
		desktop = new File(home, "Bureau");
		if (tryCreateIn(desktop)) {
			return;
		}
		if (tryCreateIn(new File("."))) {
			return;
		}

		this.destination = new File(home, LocalizedStrings.getInstance().getString(
				"transfer_applet.my_order").replace("%SERVICE%", this.serviceName));
		if (!isDirectChild(home, this.destination)) {
			this.destination = home;
		}
		this.destination.mkdirs();
	}

	/**
	 * Canonical forms resolve .., separators and links, so a name that would not end up directly
	 * inside parent fails the check; an IOException also counts as not a child.
	 */
	private static boolean isDirectChild(File parent, File child) {
		try {
			return parent.getCanonicalFile().equals(child.getCanonicalFile().getParentFile());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * A false result means no new folder could be made under parent and the destination has been
	 * recomputed from the defaults, so callers should reread getDestination either way.
	 */
	public boolean setDestination(File parent) {
		if (!this.tryCreateIn(parent)) {
			this.chooseDestination();
			return false;
		}
		return true;
	}

	private boolean tryCreateIn(File parent) {
		File dest;
		int num = 1;

		System.out.println("setDest: " + parent.getAbsolutePath());

		if (!parent.exists()) {
			System.out.println("parent does not exist: " + parent.getAbsolutePath());
			return false;
		}

		// Append a counter until the folder name is not taken yet
		dest = new File(parent, LocalizedStrings.getInstance().getString(
				"transfer_applet.my_order").replace("%SERVICE%", this.serviceName));
		// The first suffix is 2, because num starts at 1 and is pre-incremented, so the names
		// tried run base, base (2), base (3) and so on.
		while (dest.exists()) {
			dest = new File(parent, LocalizedStrings.getInstance().getString(
					"transfer_applet.my_order").replace("%SERVICE%",
					this.serviceName) + " (" + ++num + ")");
		}
		if (!isDirectChild(parent, dest)) {
			System.out.println("not a folder of " + parent.getAbsolutePath() + ": " + dest.getAbsolutePath());
			return false;
		}
		// If mkdirs fails, the current destination is left as it was.
		if (dest.mkdirs()) {
			try {
				dest = dest.getCanonicalFile();
			} catch (IOException e) {
			}
			// Removes the previously chosen folder so that only the new one remains; File.delete
			// removes a directory only when it is empty.
			if (this.destination != null) {
				this.destination.delete();
			}
			this.destination = dest;
			return true;
		} else {
			System.out.println("impossible to create: " + dest.getAbsolutePath());
			return false;
		}
	}

	public int getProgress() {
		return this.progress;
	}

	public File getDestination() {
		return this.destination;
	}

	@Override
	public void run() {
		InputStream in;
		HttpURLConnection http;

		try {
			this.state = STATE_DOWNLOADING;

			// Makes sure the folder exists before files are written into it; this has no effect
			// when it is already there.
			this.destination.mkdirs();
			for (int i = 0; i < this.imageUrls.length; i++) {
				http = (HttpURLConnection) new URL(this.imageUrls[i]).openConnection();
				// Only status codes below 300 are saved. Any other status skips that image without
				// advancing progress.
				if (http.getResponseCode() < 300) {
					in = http.getInputStream();

					byte[] data;
					try {
						data = FileUtils.readStream(in);
					} finally {
						in.close();
					}
					if (FileUtils.writeFile(data, new File(this.destination, (i+1) + ".jpg"))) {
						System.out.println("File " + new File(this.destination, (i + 1) + ".jpg").getAbsolutePath() + " creation succeeded");
					} else {
						System.out.println("File " + new File(this.destination, (i + 1) + ".jpg").getAbsolutePath() + " creation failed");
					}

					// Integer percentage of URLs handled so far; with 3 URLs it reads 1*100/3 =
					// 33, then 66, then 100.
					this.progress = (i + 1) * 100 / this.imageUrls.length;
				}
			}
		} catch (Throwable t) {
			// Any throwable, such as a malformed URL or a failed connection, ends the whole loop
			// and skips the remaining images, but the state still reaches finished below.
			t.printStackTrace();
		}
		try {
			// Keeps the downloading state for one more second after the last file before marking
			// the transfer finished.
			Thread.sleep(1000);
		} catch (InterruptedException ie) {
		}
		this.state = STATE_FINISHED;
	}
}
