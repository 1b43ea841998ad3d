/*
 * Sends an HTTP DELETE for an album's thumbnail to the thumbnail upload host and reports the
 * outcome as an OkResult. Any 2xx status counts as success. Any other status, or any Throwable,
 * gives STATUS_ERROR.
 */
package app.web.api;

import http.client.HttpRequest;
import http.client.HttpResult;

public class DeleteAlbumThumbnail extends ApiRequest {

	private String albumId;
	private String token;

	public DeleteAlbumThumbnail(String albumId, String token) {
		this.albumId = albumId;
		this.token = token;
	}

	public OkResult run() {
		logStart(getClass().getName());
		
		try {
			// The path starts from albumThumbnailsUpBaseUrl, not apiBaseUrl, so it has no "api/"
			// prefix: "albums/{albumId}/albumthumbnails/?token={token}".
			String url = ApiUrls.albumThumbnailsUpBaseUrl + "albums/";
			url += albumId + "/";
			url += "albumthumbnails/";
			url += "?token=" + token;

			logRequest("DELETE", url, null);
			
			HttpRequest req = new HttpRequest(url, HttpRequest.DELETE);
			HttpResult res = req.send();
			
			logResponse(Integer.toString(res.getStatusCode()), res.getBody());
			
			if (res.getStatusCode() >= 200 && res.getStatusCode() < 300)
				return new OkResult();
		} catch (Throwable e) {
		}
		
		return new OkResult(ApiResponse.STATUS_ERROR);
	}
	
}
