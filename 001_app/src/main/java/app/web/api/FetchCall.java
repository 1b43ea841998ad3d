/*
 * Fetches one album's info with a GET on api/albums/<id>/, passing the token as a query parameter
 * and logging both the request and the response.
 */
package app.web.api;

import http.client.HttpRequest;
import http.client.HttpResult;

public class FetchCall extends ApiRequest {

	private String albumId;
	private String token;

	public FetchCall(String albumId, String token) {
		this.albumId = albumId;
		this.token = token;
	}

	/**
	 * Fetches one album's info. Only 200 is parsed; anything else gives status 100.
	 */
	public AlbumInfoResult fetchAlbumInfo() {
		logStart(getClass().getName());
		try {
			// For example, album id "a1" gives apiBaseUrl + "api/albums/a1/?token=" + token.
			String url = ApiUrls.apiBaseUrl + "api/albums/" + albumId + "/";
			url += "?token=" + token;
			logRequest("GET", url, null);
			HttpResult res = new HttpRequest(url, HttpRequest.GET).send();
			logResponse(Integer.toString(res.getStatusCode()), res.getBody());
			if (res.getStatusCode() == 200) {
				return new AlbumInfoResult(res.getDocument());
			}
		} catch (Throwable e) {
		}
		// Reached on any non-200 status and on any Throwable, including a failure to parse the
		// body.
		return new AlbumInfoResult(ApiResponse.STATUS_ERROR);
	}

}
