/*
 * Marks an album as deleted by PUTting a request whose only field is deleted=true to the album's
 * URL. This is the same URL that UpdateAlbum and UpdateAlbumThumbnail write to. Any 2xx reply
 * gives STATUS_OK. Anything else, or a thrown error, gives STATUS_ERROR.
 */
package app.web.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import http.client.HttpRequest;
import http.client.HttpResult;

public class DeleteAlbum extends ApiRequest {
	
	private String albumId;
	private String token;

	public DeleteAlbum(String albumId, String token) {
		this.albumId = albumId;
		this.token = token;
	}

	public ApiResponse run() {
		logStart(getClass().getName());
		
		try {
			Document request = newDocument();
			Element root = request.createElement("request");
			request.appendChild(root);
			
			// The flag text comes from the inherited formatBoolean, the same formatter UpdateAlbum
			// uses for shared and comments_allowed.
			appendTextElement(request, root, "deleted", formatBoolean(true));
			
			String url = ApiUrls.apiBaseUrl + "api/albums/" + albumId + "/";
			url = url + "?token=" + token;
			
			logRequest("PUT", url, request);

			HttpRequest req = new HttpRequest(url, HttpRequest.PUT);
			HttpResult res = req.sendDocument(request);
			
			// Only the status is logged; the body is passed as null.
			logResponse(Integer.toString(res.getStatusCode()), null);

			if (res.getStatusCode() >= 200 && res.getStatusCode() < 300)
				return new ApiResponse(ApiResponse.STATUS_OK);
		} catch (Throwable e) {
		}

		return new ApiResponse(ApiResponse.STATUS_ERROR);
	}
	
}
