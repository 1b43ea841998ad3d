/*
 * GETs one user's record and wraps the XML reply in a UserInfoResult. A 200 status is parsed. Any
 * other status or any thrown error yields STATUS_ERROR.
 */
package app.web.api;

import org.w3c.dom.Document;

import http.client.HttpRequest;
import http.client.HttpResult;

public class FetchUser extends ApiRequest {
	
	private String userId;
	private String token;

	public FetchUser(String userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	public UserInfoResult getUser() {
		logStart(getClass().getName());
		
		try {
			String url = ApiUrls.apiBaseUrl + "api/users/";
			url += userId + "/";
			// The token query parameter is added only when a token was given. With a null token
			// the request goes out with no query string at all.
			if (token != null)
				url += "?token=" + token;

			logRequest("GET", url, null);
		
			HttpRequest req = new HttpRequest(url, HttpRequest.GET);
			HttpResult res = req.send();
			
			logResponse(Integer.toString(res.getStatusCode()), res.getBody());

			if (res.getStatusCode() == 200) {
				Document doc = res.getDocument();
				return new UserInfoResult(doc);
			}
		} catch (Throwable e) {
		}

		return new UserInfoResult(ApiResponse.STATUS_ERROR);
	}
	
}
