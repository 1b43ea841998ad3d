/*
 * Sends an album's photos checksum as a PUT of a "request" document to the album's address, with
 * the token in the query. The outcome is reduced to an ApiResponse of OK or error. A thrown error
 * and a non-2xx status give the same error response. The body of the answer is logged but never
 * read.
 */
package app.photo.cloud.sync.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import http.client.HttpRequest;
import http.client.HttpResult;
import app.web.api.ApiRequest;
import app.web.api.ApiResponse;
import app.web.api.ApiUrls;

/**
 * Stores the album's photos checksum, which the album list hands back.
 */
public class FolderUpdateRequest extends ApiRequest {

	private String albumId;
	private long photosChecksum;
	private String token;

	public FolderUpdateRequest(String albumId, long photosChecksum, String token) {
		this.albumId = albumId;
		this.photosChecksum = photosChecksum;
		this.token = token;
	}

	/**
	 * Any 2xx is success; anything else gives status 100.
	 */
	public ApiResponse run() {
		logStart(getClass().getName());
		try {
			Document doc = newDocument();
			Element root = doc.createElement("request");
			doc.appendChild(root);
			// The checksum is written as a signed decimal, so a value of -5 is sent as "-5".
			appendTextElement(doc, root, "photos_checksum", Long.toString(photosChecksum));
			String url = ApiUrls.apiBaseUrl + "api/albums/" + albumId + "/?token=" + token;
			logRequest("PUT", url, doc);
			HttpResult res = new HttpRequest(url, HttpRequest.PUT).sendDocument(doc);
			logResponse(Integer.toString(res.getStatusCode()), res.getBody());
			// Any code from 200 to 299 is success, so 204 with an empty body counts the same as
			// 200.
			if (res.getStatusCode() >= 200 && res.getStatusCode() < 300) {
				return new ApiResponse(ApiResponse.STATUS_OK);
			}
		} catch (Throwable e) {
		}
		return new ApiResponse(ApiResponse.STATUS_ERROR);
	}

}
