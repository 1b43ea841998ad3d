/*
 * Writes an album's descriptive fields to the server with an HTTP PUT and reports the outcome as a
 * NoContentResult. run builds a request element holding every constructor field except albumId and
 * token. albumId selects the URL and token goes in the query string. Any 2xx status maps to the
 * no-argument NoContentResult, which is STATUS_OK. Any other status, or any Throwable while
 * building, sending or reading, maps to STATUS_ERROR.
 */
package app.web.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import http.client.HttpRequest;
import http.client.HttpResult;

public class UpdateAlbum extends ApiRequest {
	
	private String albumId;
	private String title;
	private String description;
	private long date;
	private String topic;
	private String place;
	private boolean shared;
	private boolean commentsAllowed;
	private String soundtrackId;
	private int infoRevision;
	private long infoChecksum;
	private String token;

	public UpdateAlbum(
			String albumId,
			String title,
			String description,
			long date,
			String topic,
			String place,
			boolean shared,
			boolean commentsAllowed,
			String soundtrackId,
			int infoRevision,
			long infoChecksum,
			String token) {
		this.albumId = albumId;
		this.title = title;
		this.description = description;
		this.date = date;
		this.topic = topic;
		this.place = place;
		this.shared = shared;
		this.commentsAllowed = commentsAllowed;
		this.soundtrackId = soundtrackId;
		this.infoRevision = infoRevision;
		this.infoChecksum = infoChecksum;
		this.token = token;
	}

	public NoContentResult run() {
		logStart(getClass().getName());
		
		try {
			Document request = newDocument();
			Element root = request.createElement("request");
			request.appendChild(root);
			
			// All ten fields are appended on every call, in this order, with none left out based
			// on its value. Only albumId and token are kept out of the body.
			appendTextElement(request, root, "title", title);
			appendTextElement(request, root, "description", description);
			// The long date goes through formatDate, and the two flags go through formatBoolean,
			// as in DeleteAlbum.
			appendTextElement(request, root, "date", formatDate(date));
			appendTextElement(request, root, "topic", topic);
			appendTextElement(request, root, "place", place);
			appendTextElement(request, root, "comments_allowed", formatBoolean(commentsAllowed));
			appendTextElement(request, root, "shared", formatBoolean(shared));
			appendTextElement(request, root, "soundtrackid", soundtrackId);
			appendTextElement(request, root, "info_revision", Integer.toString(infoRevision));
			appendTextElement(request, root, "info_checksum", Long.toString(infoChecksum));
			
			// This is the same album URL that DeleteAlbum and UpdateAlbumThumbnail PUT to. Only
			// the body differs between the three.
			String url = ApiUrls.apiBaseUrl + "api/albums/" + albumId + "/";
			url = url + "?token=" + token;
			
			logRequest("PUT", url, request);

			HttpRequest req = new HttpRequest(url, HttpRequest.PUT);
			HttpResult res = req.sendDocument(request);
			
			// The body is not logged; null is passed in its place.
			logResponse(Integer.toString(res.getStatusCode()), null);

			// Any 2xx status counts, so both 200 and 204 return success.
			if (res.getStatusCode() >= 200 && res.getStatusCode() < 300)
				return new NoContentResult();
		} catch (Throwable e) {
		}

		return new NoContentResult(ApiResponse.STATUS_ERROR);
	}
	
}
