/*
 * Records the checksum of a photo's original file by PUTting it as original_checksum to the
 * photo's URL. It returns a SuccessResult that is STATUS_OK on a 2xx reply and STATUS_ERROR
 * otherwise.
 */
package app.web.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import http.client.HttpRequest;
import http.client.HttpResult;

public class PhotoOriginalUpdate extends ApiRequest {
	private String albumId;
	private String photoId;
	private long originalChecksum;
	private String token;

	public PhotoOriginalUpdate(String albumId, String photoId,
			long originalCheckSum, String token) {
		this.albumId = albumId;
		this.photoId = photoId;
		this.originalChecksum = originalCheckSum;
		this.token = token;
		// remoteName is an inherited field, set here to "Upload:originals"; SoundtrackUpload
		// assigns its own value to it in the same way.
		remoteName = "Upload:originals";
	}

	public SuccessResult updateOriginal() {
		logStart(getClass().getName());
		try {
			Document doc = newDocument();
			Element root = doc.createElement("request");
			doc.appendChild(root);
			appendTextElement(doc, root, "original_checksum", Long
					.toString(originalChecksum));
			String addr = ApiUrls.apiBaseUrl
					+ "api/albums/" + albumId + "/photos/" + photoId + "/";
			addr += "?token=" + token;
			logRequest("PUT", addr, doc);
			HttpRequest r = new HttpRequest(addr, HttpRequest.PUT);
			HttpResult b = r.sendDocument(doc);
			logResponse(Integer.toString(b.getStatusCode()), null);
			// The range 200 to 299 is accepted, and success uses the no-argument SuccessResult,
			// which carries STATUS_OK.
			if (b.getStatusCode() >= 200 && b.getStatusCode() < 300) {
				return new SuccessResult();
			} else {
				return new SuccessResult(ApiResponse.STATUS_ERROR);
			}
		} catch (Throwable t) {
			return new SuccessResult(ApiResponse.STATUS_ERROR);
		}
	}
}
