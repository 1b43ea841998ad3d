/*
 * Registers a new album copy for a client by POSTing albumid, checksum and storage_ratio in an XML
 * request. It reports success only when the server answers 201.
 */
package app.web.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import http.client.HttpRequest;
import http.client.HttpResult;

public class AlbumCopyCreate extends ApiRequest {
	private String clientId;
	private String albumId;
	private long checksum;
	private int storageRatio;
	private String token;

	public AlbumCopyCreate(String clientId, String albumId, long checksum,
			int storageRatio, String token) {
		this.clientId = clientId;
		this.albumId = albumId;
		this.checksum = checksum;
		this.storageRatio = storageRatio;
		this.token = token;
	}

	public ApiResponse createAlbumCopy() {
		logStart(getClass().getName());
		try {
			Document doc = newDocument();
			Element root = doc.createElement("request");
			doc.appendChild(root);
			// Elements are appended in this order, so the body reads albumid, checksum,
			// storage_ratio. Numbers are written in decimal: storageRatio 3 becomes "3" and a
			// checksum of -5 becomes "-5".
			appendTextElement(doc, root, "albumid", albumId);
			appendTextElement(doc, root, "checksum", Long.toString(checksum));
			appendTextElement(doc, root, "storage_ratio", Integer
					.toString(storageRatio));
			String addr = ApiUrls.apiBaseUrl
					+ "api/clients/" + clientId + "/albumcopies/";
			addr += "?token=" + token;
			logRequest("POST", addr, doc);
			HttpRequest r = new HttpRequest(addr, HttpRequest.POST);
			HttpResult b = r.sendDocument(doc);
			logResponse(Integer.toString(b.getStatusCode()), b.getBody());
			// 201 is the only success code. The reply body is logged but not parsed, so nothing
			// from it is returned to the caller.
			if (b.getStatusCode() == 201) {
				return new ApiResponse(ApiResponse.STATUS_OK);
			} else {
				return new ApiResponse(ApiResponse.STATUS_ERROR);
			}
		} catch (Throwable t) {
			return new ApiResponse(ApiResponse.STATUS_ERROR);
		}
	}
}
