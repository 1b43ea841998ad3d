/*
 * Marks a photo deleted by PUTting a deleted flag holding formatBoolean(true) to the photo's URL,
 * rather than sending an HTTP DELETE. Any 2xx reply is success.
 */
package app.web.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import http.client.HttpRequest;
import http.client.HttpResult;

public class PhotoDelete extends ApiRequest {
	private String albumId;
	private String photoId;
	private String token;

	public PhotoDelete(String albumId, String photoId, String token) {
		this.albumId = albumId;
		this.photoId = photoId;
		this.token = token;
	}

	public ApiResponse markPhotoDeleted() {
		logStart(getClass().getName());
		try {
			Document doc = newDocument();
			Element root = doc.createElement("request");
			doc.appendChild(root);
			appendTextElement(doc, root, "deleted", formatBoolean(true));
			// This is the same photo URL that the comments, expiration and original updates PUT
			// to; only the request body differs.
			String addr = ApiUrls.apiBaseUrl
					+ "api/albums/" + albumId + "/photos/" + photoId + "/";
			addr += "?token=" + token;
			logRequest("PUT", addr, doc);
			HttpRequest r = new HttpRequest(addr, HttpRequest.PUT);
			HttpResult b = r.sendDocument(doc);
			logResponse(Integer.toString(b.getStatusCode()), null);
			// Codes 200 to 299 inclusive give STATUS_OK, so a 204 with an empty body still counts
			// as done.
			if (b.getStatusCode() >= 200 && b.getStatusCode() < 300) {
				return new ApiResponse(ApiResponse.STATUS_OK);
			} else {
				return new ApiResponse(ApiResponse.STATUS_ERROR);
			}
		} catch (Throwable t) {
			return new ApiResponse(ApiResponse.STATUS_ERROR);
		}
	}
}
