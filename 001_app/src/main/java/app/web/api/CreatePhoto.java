/*
 * Registers a new photo's metadata in an album by POSTing an XML request and wrapping the created
 * photo's info. The request fields come from the constructor, except for three zeroed fields and
 * an expiry stamp that run computes. Only HTTP 201 yields a parsed PhotoInfoResponse. Every other
 * outcome, thrown errors included, yields STATUS_ERROR.
 */
package app.web.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import http.client.HttpRequest;
import http.client.HttpResult;
import app.util.TimeSync;

public class CreatePhoto extends ApiRequest {
	
	private String title;
	private String description;
	private long date;
	private int sortIndex;
	private int width;
	private int height;
	private int bytesSize;
	private int infoRevision;
	private long infoChecksum;
	private String albumId;
	private String token;
	
	public CreatePhoto(
			String title,
			String description,
			long date,
			int sortIndex,
			int width,
			int height,
			int bytesSize,
			int infoRevision,
			long infoChecksum,
			String albumId,
			String token) {
		this.title = title;
		this.description = description;
		this.date = date;
		this.sortIndex = sortIndex;
		this.width = width;
		this.height = height;
		this.bytesSize = bytesSize;
		this.infoRevision = infoRevision;
		this.infoChecksum = infoChecksum;
		this.albumId = albumId;
		this.token = token;
	}

	public PhotoInfoResponse run() {
		logStart(getClass().getName());
		
		try {
			Document request = newDocument();
			Element root = request.createElement("request");
			request.appendChild(root);
			
			appendTextElement(request, root, "title", title);
			appendTextElement(request, root, "description", description);
			// The date goes through formatDate, the inherited formatter, like original_expiration
			// below.
			appendTextElement(request, root, "date", formatDate(date));
			appendTextElement(request, root, "sortindex", Integer.toString(sortIndex));
			appendTextElement(request, root, "width", Integer.toString(width));
			appendTextElement(request, root, "height", Integer.toString(height));
			appendTextElement(request, root, "bytes_size", Integer.toString(bytesSize));
			appendTextElement(request, root, "info_revision", Integer.toString(infoRevision));
			appendTextElement(request, root, "info_checksum", Long.toString(infoChecksum));
			// data_revision, data_checksum and original_checksum are always sent as "0" by this
			// request, whatever the constructor received.
			appendTextElement(request, root, "data_revision", "0");
			appendTextElement(request, root, "data_checksum", "0");
			appendTextElement(request, root, "original_checksum", "0");
			// The expiry is the synchronized clock from TimeSync plus 30 days: 30 × 24 × 60 × 60 ×
			// 1000 = 2,592,000,000 ms. The 30L literal keeps the product in long arithmetic. In
			// int it would exceed 2,147,483,647 and overflow.
			appendTextElement(request, root, "original_expiration", formatDate(TimeSync.getInstance().getValue() + 30L * 24 * 60 * 60 * 1000));

			String url = ApiUrls.apiBaseUrl + "api/albums/";
			url += albumId + "/";
			url += "photos/";
			// The token goes in the query string of "api/albums/{albumId}/photos/".
			url += "?token=" + token;

			logRequest("POST", url, request);

			HttpRequest req = new HttpRequest(url, HttpRequest.POST);
			HttpResult res = req.sendDocument(request);

			// Only 201 counts as success. A 200 or other 2xx falls through to the STATUS_ERROR
			// result below.
			if (res.getStatusCode() == 201) {
				Document doc = res.getDocument();
				return new PhotoInfoResponse(doc);
			}
		} catch (Throwable e) {
		}

		return new PhotoInfoResponse(ApiResponse.STATUS_ERROR);
	}

}
