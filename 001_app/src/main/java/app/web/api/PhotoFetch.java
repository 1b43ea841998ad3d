/*
 * Loads one photo's metadata with a GET on its album and photo URL and returns it as a PhotoInfo.
 * If the status is not 200, or anything throws, it returns an error-status PhotoInfo.
 */
package app.web.api;

import org.w3c.dom.Document;

import http.client.HttpRequest;
import http.client.HttpResult;

public class PhotoFetch extends ApiRequest {
	private String albumId;
	private String photoId;
	private String token;

	public PhotoFetch(String albumId, String photoId, String token) {
		this.albumId = albumId;
		this.photoId = photoId;
		this.token = token;
	}

	public PhotoInfo fetchPhoto() {
		logStart(getClass().getName());
		try {
			String baseUrl = ApiUrls.apiBaseUrl + "api/albums/";
			baseUrl += albumId + "/photos/";
			// The URL ends at the photo path with no query string, so no token is sent with this
			// request.
			String addr = baseUrl + photoId + "/";
			logRequest("GET", addr, null);
			HttpRequest r = new HttpRequest(addr, HttpRequest.GET);
			HttpResult b = r.send();
			logResponse(Integer.toString(b.getStatusCode()), b.getBody());
			if (b.getStatusCode() == 200) {
				Document doc = b.getDocument();
				return new PhotoInfo(doc);
			} else {
				return new PhotoInfo(ApiResponse.STATUS_ERROR);
			}
		} catch (Throwable t) {
			return new PhotoInfo(ApiResponse.STATUS_ERROR);
		}
	}
}
