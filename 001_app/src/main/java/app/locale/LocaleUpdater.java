package app.locale;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.AppConfig;
import app.util.FileUtils;

/**
 * Fetches a newer resource_LANG.properties from the locales address into the data folder's
 * locales/, where LocalizedStrings.loadWithOverride reads it at the next start.
 */
public class LocaleUpdater extends Thread {

	private String baseUrl;
	private String language;

	/**
	 * @param anonymous true while the licence is not accepted; the request carries nothing that
	 *            names the user either way
	 */
	public LocaleUpdater(String baseUrl, boolean anonymous, String language) {
		super("Locale updater");
		this.baseUrl = baseUrl;
		this.language = language;
	}

	public void run() {
		if (baseUrl.length() == 0) {
			return;
		}
		String name = "resource_" + language + ".properties";
		File folder = new File(AppConfig.getInstance().getDataDirectory(), "locales");
		File file = new File(folder, name);
		File newFile = new File(folder, name + ".new");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + name).openConnection();
			connection.setIfModifiedSince(file.lastModified());
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				long modified = connection.getLastModified();
				byte[] data = FileUtils.readStream(connection.getInputStream());
				folder.mkdirs();
				// written aside first, so a start reading the file never sees half of it
				if (data != null && FileUtils.writeFile(data, newFile)) {
					file.delete();
					newFile.renameTo(file);
					if (modified > 0) {
						file.setLastModified(modified);
					}
				}
			}
			connection.disconnect();
		} catch (Throwable t) {
			// keep the translations there are
		}
	}
}
