/*
 * Deletes a photo comment by PUTting a request whose deleted element holds formatBoolean(true),
 * rather than by an HTTP DELETE. Any 2xx answer counts as success.
 */
package app.web.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import http.client.HttpRequest;
import http.client.HttpResult;

public class CommentDelete extends ApiRequest {
	private String albumId;
	private String photoId;
	private String commentId;
	private String token;

	public CommentDelete(String albumId, String photoId, String commentId,
			String token) {
		this.albumId = albumId;
		this.photoId = photoId;
		this.commentId = commentId;
		this.token = token;
	}

	public ApiResponse deleteComment() {
		logStart(getClass().getName());
		try {
			Document doc = newDocument();
			Element root = doc.createElement("request");
			doc.appendChild(root);
			appendTextElement(doc, root, "deleted", formatBoolean(true));
			// The URL nests the comment under its album and photo: base +
			// api/albums/<albumId>/photos/<photoId>/comments/<commentId>/?token=<token>.
			String addr = ApiUrls.apiBaseUrl
					+ "api/albums/" + albumId + "/photos/" + photoId + "/";
			addr += "comments/" + commentId + "/";
			addr += "?token=" + token;
			logRequest("PUT", addr, doc);
			HttpRequest r = new HttpRequest(addr, HttpRequest.PUT);
			HttpResult b = r.sendDocument(doc);
			logResponse(Integer.toString(b.getStatusCode()), null);
			// Any code from 200 to 299 is accepted, so 200 and 204 both give STATUS_OK, while 300
			// and up give STATUS_ERROR.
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
