/*
 * Renames a client by PUTting its system_name in an XML request to the client's URL. On 201 it
 * returns a SimpleStatusResponse built with no arguments; otherwise it returns one with
 * STATUS_ERROR.
 */
package app.web.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import http.client.HttpRequest;
import http.client.HttpResult;

public class ClientUpdate extends ApiRequest {
	private String clientId;
	private String systemName;
	private String token;

	public ClientUpdate(String clientId, String systemName, String token) {
		this.clientId = clientId;
		this.systemName = systemName;
		this.token = token;
	}

	public SimpleStatusResponse updateSystemName() {
		logStart(getClass().getName());
		try {
			Document doc = newDocument();
			Element root = doc.createElement("request");
			doc.appendChild(root);
			appendTextElement(doc, root, "system_name", systemName);
			String addr = ApiUrls.apiBaseUrl
					+ "api/clients/" + clientId + "/";
			addr += "?token=" + token;
			logRequest("PUT", addr, doc);
			HttpRequest r = new HttpRequest(addr, HttpRequest.PUT);
			HttpResult b = r.sendDocument(doc);
			logResponse(Integer.toString(b.getStatusCode()), null);
			// Only 201 takes the first branch, so other 2xx codes fall through to the error
			// branch. Any exception in the try block also gives the error response.
			if (b.getStatusCode() == 201) {
				return new SimpleStatusResponse();
			} else {
				return new SimpleStatusResponse(ApiResponse.STATUS_ERROR);
			}
		} catch (Throwable t) {
			return new SimpleStatusResponse(ApiResponse.STATUS_ERROR);
		}
	}
}
