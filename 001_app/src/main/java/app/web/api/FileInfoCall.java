/*
 * Fetches a registered client's info with a GET on api/clients/<id>/, passing the token in the
 * query and logging both sides of the call.
 */
package app.web.api;

import http.client.HttpRequest;
import http.client.HttpResult;

public class FileInfoCall extends ApiRequest {

	private String clientId;
	private String token;

	public FileInfoCall(String clientId, String token) {
		this.clientId = clientId;
		this.token = token;
	}

	/**
	 * Fetches a registered client's name, owner and last connection. Only 200 is parsed;
	 * anything else gives status 100.
	 */
	public SystemInfoResponse fetchSystemInfo() {
		logStart(getClass().getName());
		try {
			// For example, client id "pc1" gives apiBaseUrl + "api/clients/pc1/?token=" + token.
			String url = ApiUrls.apiBaseUrl + "api/clients/" + clientId + "/";
			url += "?token=" + token;
			logRequest("GET", url, null);
			HttpResult res = new HttpRequest(url, HttpRequest.GET).send();
			logResponse(Integer.toString(res.getStatusCode()), res.getBody());
			if (res.getStatusCode() == 200) {
				return new SystemInfoResponse(res.getDocument());
			}
		} catch (Throwable e) {
		}
		// Reached on any non-200 status and on any Throwable, including a failure to parse the
		// body.
		return new SystemInfoResponse(ApiResponse.STATUS_ERROR);
	}

}
