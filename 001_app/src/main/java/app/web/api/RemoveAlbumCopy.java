/*
 * Sends an HTTP DELETE for one album's copy under one client and reduces the reply to a plain
 * ApiResponse status. Any 2xx reply gives STATUS_OK. Every other status, and any thrown error,
 * gives STATUS_ERROR.
 */
package app.web.api;

import http.client.HttpRequest;
import http.client.HttpResult;

public class RemoveAlbumCopy extends ApiRequest {

	private String clientId;
	private String albumId;
	private String token;

	public RemoveAlbumCopy(String clientId, String albumId, String token) {
		this.clientId = clientId;
		this.albumId = albumId;
		this.token = token;
	}

	public ApiResponse run() {
		logStart(getClass().getName());

		try {
			// The path is "api/clients/{clientId}/albumcopies/{albumId}/?token={token}", with each
			// segment ended by "/".
			String url = ApiUrls.apiBaseUrl + "api/clients/";
			url += clientId + "/";
			url += "albumcopies/";
			url += albumId + "/";
			url += "?token=" + token;

			logRequest("DELETE", url, null);

			HttpRequest req = new HttpRequest(url, HttpRequest.DELETE);
			HttpResult res = req.send();

			// Only the status code is logged; the body is passed as null.
			logResponse(Integer.toString(res.getStatusCode()), null);

			if (res.getStatusCode() >= 200 && res.getStatusCode() < 300)
				return new ApiResponse(ApiResponse.STATUS_OK);
		} catch (Throwable e) {
		}

		return new ApiResponse(ApiResponse.STATUS_ERROR);
	}

}
