/*
 * GETs the comment list for one photo and wraps the XML reply in a CommentListResponse. Only HTTP
 * 200 is parsed. Any other status, or a thrown error, yields STATUS_ERROR.
 */
package app.web.api;

import org.w3c.dom.Document;

import http.client.HttpRequest;
import http.client.HttpResult;

public class FetchComments extends ApiRequest {
	
	private String albumId;
	private String photoId;
	private String token;

	public FetchComments(String albumId, String photoId, String token) {
		this.albumId = albumId;
		this.photoId = photoId;
		this.token = token;
	}

	public CommentListResponse fetchByApi() {
		logStart(getClass().getName());
		
		try {
			// The URL has the form base + "api/albums/{albumId}/photos/{photoId}/comments/", with
			// no query string appended. The token field is not used in building it.
			String url = ApiUrls.apiBaseUrl + "api/albums/";
			url += albumId + "/";
			url += "photos/";
			url += photoId + "/";
			url += "comments/";
			
			logRequest("GET", url, null);

			HttpRequest request = new HttpRequest(url, HttpRequest.GET);
			HttpResult response = request.send();

			// Status and body are both logged before the status check.
			logResponse(Integer.toString(response.getStatusCode()),
					response.getBody());

			if (response.getStatusCode() == 200) {
				Document doc = response.getDocument();
				return new CommentListResponse(doc);
			}
		} catch (Throwable e) {
		}

		return new CommentListResponse(ApiResponse.STATUS_ERROR);
	}

}
