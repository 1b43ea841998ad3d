package app.core.net;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.FileUtils;

/**
 * Fetches a newer copy of a file in the background. The file in use is never written: a copy
 * newer than it is stored beside it as NAME.new, with the signature at url + ".sig" as
 * NAME.new.sig, for the updater to check and swap in at the next start.
 */
public class FileDownloader extends Thread {

	private String url;
	private File destination;

	public FileDownloader(String url, File destination) {
		super("File downloader");
		this.url = url;
		this.destination = destination;
	}

	public void run() {
		try {
			File folder = destination.getParentFile();
			File newFile = new File(folder, destination.getName() + ".new");
			File signatureFile = new File(folder, destination.getName() + ".new.sig");
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setIfModifiedSince(destination.lastModified());
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				long modified = connection.getLastModified();
				byte[] data = FileUtils.readStream(connection.getInputStream());
				byte[] signature = FileUtils.readUrl(url + ".sig");
				if (data != null && signature != null) {
					folder.mkdirs();
					if (FileUtils.writeFile(data, newFile) && FileUtils.writeFile(signature, signatureFile) && modified > 0) {
						newFile.setLastModified(modified);
					}
				}
			}
			connection.disconnect();
		} catch (Throwable t) {
			// no update this time
		}
	}
}
