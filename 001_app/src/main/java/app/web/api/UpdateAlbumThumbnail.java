/*
 * Sets an album's thumbnail checksum by PUTting a request with the single thumbnail_checksum field
 * to the album's URL. Any 2xx reply gives a STATUS_OK NoContentResult. Any other status or thrown
 * error gives STATUS_ERROR.
 */
package app.web.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import http.client.HttpRequest;
import http.client.HttpResult;

public class UpdateAlbumThumbnail extends ApiRequest {
	
	private String albumId;
	private long checksum;
	private String token;

	public UpdateAlbumThumbnail(String albumId, long checksum, String token) {
		this.albumId = albumId;
		this.checksum = checksum;
		this.token = token;
	}

	public NoContentResult run() {
		logStart(getClass().getName());
		
		try {
			Document request = newDocument();
			Element root = request.createElement("request");
			request.appendChild(root);
			
			// The checksum is written with Long.toString, so a negative value keeps its minus
			// sign.
			appendTextElement(request, root, "thumbnail_checksum", Long.toString(checksum));
			
			// This is the same album URL as UpdateAlbum and DeleteAlbum; the body holds only this
			// one field.
			String url = ApiUrls.apiBaseUrl + "api/albums/" + albumId + "/";
			url = url + "?token=" + token;
			
			logRequest("PUT", url, request);

			HttpRequest req = new HttpRequest(url, HttpRequest.PUT);
			HttpResult res = req.sendDocument(request);
			
			logResponse(Integer.toString(res.getStatusCode()), null);

			if (res.getStatusCode() >= 200 && res.getStatusCode() < 300)
				return new NoContentResult();
		} catch (Throwable e) {
		}

		return new NoContentResult(ApiResponse.STATUS_ERROR);
	}
	
}
