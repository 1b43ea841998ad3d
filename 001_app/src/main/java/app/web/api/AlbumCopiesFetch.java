/*
 * Fetches a client's album copies with a token-authorised GET and wraps the XML reply in a
 * CopiesByAlbumResult. When the call fails, it returns an error-status result instead.
 */
package app.web.api;

import org.w3c.dom.Document;

import http.client.HttpRequest;
import http.client.HttpResult;

public class AlbumCopiesFetch extends ApiRequest {
	private String clientId;
	private String token;

	public AlbumCopiesFetch(String clientId, String token) {
		this.clientId = clientId;
		this.token = token;
	}

	public CopiesByAlbumResult fetchAlbumCopies() {
		logStart(getClass().getName());
		try {
			String baseUrl = ApiUrls.apiBaseUrl + "api/clients/";
			baseUrl += clientId + "/albumcopies/";
			String addr = baseUrl + "?token=" + token;
			logRequest("GET", addr, null);
			HttpRequest r = new HttpRequest(addr, HttpRequest.GET);
			HttpResult b = r.send();
			logResponse(Integer.toString(b.getStatusCode()), b.getBody());
			// Only status 200 is parsed. Any other status, or any exception thrown in the try
			// block, yields an error result with no document.
			if (b.getStatusCode() == 200) {
				Document doc = b.getDocument();
				return new CopiesByAlbumResult(doc);
			} else {
				return new CopiesByAlbumResult(ApiResponse.STATUS_ERROR);
			}
		} catch (Throwable t) {
			return new CopiesByAlbumResult(ApiResponse.STATUS_ERROR);
		}
	}
}
