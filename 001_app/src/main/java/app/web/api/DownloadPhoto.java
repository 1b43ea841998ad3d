/*
 * Fetches the bytes of one photo, either its preview or its original, with a plain
 * HttpURLConnection instead of the HttpRequest helper. The constructor's type picks both the host
 * and the path segment. download sends no token. It reads the whole body into memory, records its
 * size in TrafficStats and wraps it in an ImageResult.
 */
package app.web.api;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.FileUtils;
import app.util.TrafficStats;

public class DownloadPhoto extends ApiRequest {
	
	/**
	 * Any type other than THUMBNAIL is treated as ORIGINAL, both in remoteName and in download.
	 */
	public static final int THUMBNAIL = 1;
	public static final int ORIGINAL = 2;
	
	private String albumId;
	private String photoId;
	private int type;

	public DownloadPhoto(String albumId, String photoId, int type) {
		this.albumId = albumId;
		this.photoId = photoId;
		this.type = type;
		// remoteName is set on the inherited field, giving "Download:previews" or
		// "Download:originals".
		this.remoteName = "Download:" + (type == THUMBNAIL ? "previews" : "originals");
	}

	public ImageResult download() {
		logStart(getClass().getName() + "(" + type + ")");
		
		try {
			String baseUrl = type == THUMBNAIL ? ApiUrls.thumbnailsBaseUrl : ApiUrls.originalsBaseUrl;
			String url = baseUrl + albumId + "/";
			url += type == THUMBNAIL ? "previews" : "originals";
			url += "/" + photoId + "/";

			logRequest("GET", url, null);
			
			HttpURLConnection urlConn = (HttpURLConnection) new URL(url).openConnection();
			
			logResponse(Integer.toString(urlConn.getResponseCode()), null);
			
			byte[] imageData;

			// Every code below 300 is read as success, including 1xx. A 404 maps to
			// STATUS_NOT_FOUND. Any other code falls through to the no-argument ImageResult, which
			// carries STATUS_ERROR.
			if (urlConn.getResponseCode() < 300) {
				InputStream in = urlConn.getInputStream();
				try {
					imageData = FileUtils.readStream(in);
					// Traffic is recorded only when readStream returns non-null. The stream is
					// closed in finally even if reading throws.
					if (imageData != null) TrafficStats.getInstance().recordDownload(imageData.length);
				} finally {
					in.close();
				}
				return new ImageResult(imageData);
			} else if (urlConn.getResponseCode() == 404) {
				return new ImageResult(ApiResponse.STATUS_NOT_FOUND);
			}
		} catch (Throwable e) {
		}
		
		return new ImageResult();
	}
	
}
