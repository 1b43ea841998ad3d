/*
 * Tells the server that a photo's comments changed by PUTting the new comments checksum to the
 * photo's URL. A 2xx reply gives STATUS_OK and anything else gives STATUS_ERROR.
 */
package app.web.api;

import org.w3c.dom.Document;

import http.client.HttpRequest;
import http.client.HttpResult;

public class PhotoCommentsUpdate extends ApiRequest {
	private String albumId;
	private String photoId;
	private long commentsChecksum;
	private String token;

	/**
	 * cchk is stored as the comments checksum and to as the token.
	 */
	public PhotoCommentsUpdate(String albumId, String photoId, long cchk,
			String to) {
		this.albumId = albumId;
		this.photoId = photoId;
		commentsChecksum = cchk;
		this.token = to;
	}

	public ApiResponse updatePhotoComments() {
		logStart(getClass().getName());
		try {
			Document doc = newDocument();
			org.w3c.dom.Element root = doc.createElement("request");
			doc.appendChild(root);
			// The checksum is written as decimal text, keeping any minus sign, so -42 is sent as
			// "-42".
			appendTextElement(doc, root, "comments_checksum",
					Long.toString(commentsChecksum));
			String addr = ApiUrls.apiBaseUrl
					+ "api/albums/" + albumId + "/photos/" + photoId + "/";
			addr += "?token=" + token;
			logRequest("PUT", addr, doc);
			HttpRequest r = new HttpRequest(addr, HttpRequest.PUT);
			HttpResult b = r.sendDocument(doc);
			logResponse(Integer.toString(b.getStatusCode()), null);
			// The range 200 to 299 inclusive is accepted, so a 204 with no body still yields
			// STATUS_OK.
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
