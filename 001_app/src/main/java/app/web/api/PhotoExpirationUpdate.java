/*
 * Extends a photo's lifetime. It reads the time from TimeSync, adds thirty days, formats the
 * result with formatDate and sends it by PUT in an expiration element. On a 2xx reply it wraps the
 * server's document in an ExpirationResponse.
 */
package app.web.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import http.client.HttpRequest;
import http.client.HttpResult;
import app.util.TimeSync;

public class PhotoExpirationUpdate extends ApiRequest {
	private String albumId;
	private String photoId;
	private String token;

	public PhotoExpirationUpdate(String aId, String pId, String token) {
		albumId = aId;
		photoId = pId;
		this.token = token;
	}

	public ExpirationResponse updatePhotoExpiration() {
		logStart(getClass().getName());
		try {
			Document doc = newDocument();
			Element root = doc.createElement("request");
			doc.appendChild(root);
			// The clock value comes from TimeSync, and the span added next is counted in
			// milliseconds.
			long time = TimeSync.getInstance().getValue();
			// expires thirty days from now
			time += 30L * 24L * 3600L * 1000L;
			String expiration = formatDate(time);
			appendTextElement(doc, root, "expiration", expiration);
			String addr = ApiUrls.apiBaseUrl
					+ "api/albums/" + albumId + "/photos/" + photoId + "/";
			addr += "?token=" + token;
			logRequest("PUT", addr, doc);
			HttpRequest r = new HttpRequest(addr, HttpRequest.PUT);
			HttpResult b = r.sendDocument(doc);
			logResponse(Integer.toString(b.getStatusCode()), null);
			if (b.getStatusCode() >= 200 && b.getStatusCode() < 300) {
				// On success the reply body is read with getDocument, although the log line above
				// records only the status code.
				return new ExpirationResponse(b.getDocument());
			} else {
				return new ExpirationResponse(ApiResponse.STATUS_ERROR);
			}
		} catch (Throwable t) {
			return new ExpirationResponse(ApiResponse.STATUS_ERROR);
		}
	}
}
