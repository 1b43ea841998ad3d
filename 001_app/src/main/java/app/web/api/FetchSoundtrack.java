/*
 * Looks up one soundtrack by id with a GET and wraps the reply in a NameResponse. HTTP 200 is the
 * only status parsed. Every other result, thrown errors included, is STATUS_ERROR.
 */
package app.web.api;

import org.w3c.dom.Document;

import http.client.HttpRequest;
import http.client.HttpResult;

public class FetchSoundtrack extends ApiRequest {
	
	private String soundtrackId;

	public FetchSoundtrack(String soundtrackId) {
		this.soundtrackId = soundtrackId;
	}

	public NameResponse run() {
		logStart(getClass().getName());
		
		try {
			String url = ApiUrls.apiBaseUrl + "api/soundtracks/";
			// The id is placed into the path without encoding, and no token is added.
			url += soundtrackId + "/";

			logRequest("GET", url, null);
		
			HttpRequest req = new HttpRequest(url, HttpRequest.GET);
			HttpResult res = req.send();
			
			logResponse(Integer.toString(res.getStatusCode()), res.getBody());

			if (res.getStatusCode() == 200) {
				Document doc = res.getDocument();
				return new NameResponse(doc);
			}
		} catch (Throwable e) {
		}

		return new NameResponse(ApiResponse.STATUS_ERROR);
	}
	
}
