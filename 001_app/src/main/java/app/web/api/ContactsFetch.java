/*
 * Downloads a user's contacts with a GET and wraps the 200 reply in a ContactListResponse. Any
 * other status, or anything thrown, gives an error-status ContactListResponse.
 */
package app.web.api;

import org.w3c.dom.Document;

import http.client.HttpRequest;
import http.client.HttpResult;

public class ContactsFetch extends ApiRequest {
	private String userId;
	private String token;

	public ContactsFetch(String userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	public ContactListResponse fetchContacts() {
		logStart(getClass().getName());
		try {
			String baseUrl = ApiUrls.apiBaseUrl + "api/users/" + userId
					+ "/contacts/";
			String addr = baseUrl + "?token=" + token;
			// full=1 is joined with & because ?token= has already opened the query string, giving
			// .../contacts/?token=<token>&full=1.
			addr += "&full=1";
			logRequest("GET", addr, null);
			HttpRequest r = new HttpRequest(addr, HttpRequest.GET);
			HttpResult b = r.send();
			logResponse(Integer.toString(b.getStatusCode()), b.getBody());
			if (b.getStatusCode() == 200) {
				Document doc = b.getDocument();
				return new ContactListResponse(doc);
			} else {
				return new ContactListResponse(ApiResponse.STATUS_ERROR);
			}
		} catch (Throwable t) {
			return new ContactListResponse(ApiResponse.STATUS_ERROR);
		}
	}
}
