/*
 * Posts a new comment on one photo in one album and wraps the server's reply. run builds a request
 * document with a single text element. It then sends it to the photo's comments URL with the token
 * as a query parameter and parses the reply only on HTTP 201.
 */
package app.web.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import http.client.HttpRequest;
import http.client.HttpResult;

public class CreateComment extends ApiRequest {
	
	private String albumId;
	private String photoId;
	private String text;
	private long timestamp;
	private String token;

	public CreateComment(String albumId, String photoId, String text, long timestamp, String token) {
		this.albumId = albumId;
		this.photoId = photoId;
		this.text = text;
		this.timestamp = timestamp;
		this.token = token;
	}

	/**
	 * Any status other than 201, and any Throwable thrown while building, sending or parsing, ends
	 * in a STATUS_ERROR response.
	 */
	public CommentIdResponse run() {
		logStart(getClass().getName());
		
		try {
			Document request = newDocument();
			Element root = request.createElement("request");
			request.appendChild(root);

			appendTextElement(request, root, "text", text);

			// Each path segment ends in "/", giving base +
			// "api/albums/{albumId}/photos/{photoId}/comments/?token={token}".
			String url = ApiUrls.apiBaseUrl + "api/albums/";
			url += albumId + "/";
			url += "photos/";
			url += photoId + "/";
			url += "comments/";
			url += "?token=" + token;
			
			logRequest("POST", url, request);

			HttpRequest req = new HttpRequest(url, HttpRequest.POST);
			HttpResult res = req.sendDocument(request);

			if (res.getStatusCode() == 201) {
				Document doc = res.getDocument();
				return new CommentIdResponse(doc);
			}
		} catch (Throwable e) {
		}

		return new CommentIdResponse(ApiResponse.STATUS_ERROR);
	}
	
}
