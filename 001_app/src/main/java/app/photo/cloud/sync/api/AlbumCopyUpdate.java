package app.photo.cloud.sync.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import http.client.HttpRequest;
import http.client.HttpResult;
import app.web.api.ApiRequest;
import app.web.api.ApiResponse;
import app.web.api.ApiUrls;

/**
 * Changes the checksum and storage ratio of this client's copy of an album. The storage ratio
 * comes before the checksum here, unlike in AlbumCopyCreate.
 */
public class AlbumCopyUpdate extends ApiRequest {

	private String clientId;
	private String albumId;
	private int storageRatio;
	private long checksum;
	private String token;

	public AlbumCopyUpdate(String clientId, String albumId, int storageRatio, long checksum, String token) {
		this.clientId = clientId;
		this.albumId = albumId;
		this.storageRatio = storageRatio;
		this.checksum = checksum;
		this.token = token;
	}

	/**
	 * Any 2xx is success; anything else gives status 100.
	 */
	public ApiResponse update() {
		logStart(getClass().getName());
		try {
			Document doc = newDocument();
			Element root = doc.createElement("request");
			doc.appendChild(root);
			appendTextElement(doc, root, "checksum", Long.toString(checksum));
			appendTextElement(doc, root, "storage_ratio", Integer.toString(storageRatio));
			String url = ApiUrls.apiBaseUrl + "api/clients/" + clientId + "/albumcopies/" + albumId + "/?token=" + token;
			logRequest("PUT", url, doc);
			HttpResult res = new HttpRequest(url, HttpRequest.PUT).sendDocument(doc);
			logResponse(Integer.toString(res.getStatusCode()), res.getBody());
			if (res.getStatusCode() >= 200 && res.getStatusCode() < 300) {
				return new ApiResponse(ApiResponse.STATUS_OK);
			}
		} catch (Throwable e) {
		}
		return new ApiResponse(ApiResponse.STATUS_ERROR);
	}

}
