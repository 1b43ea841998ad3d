/*
 * Registers the computer by POSTing a "request" XML document that holds the system name to the
 * API's clients address, with the token in the query. The answer is wrapped in a ClientIdResponse.
 * Build it with the name and token, then call run; each call logs its start, the request and the
 * response.
 */
package app.photo.cloud.sync.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import http.client.HttpRequest;
import http.client.HttpResult;
import app.web.api.ApiRequest;
import app.web.api.ApiResponse;
import app.web.api.ApiUrls;
import app.web.api.ClientIdResponse;

/**
 * Registers this computer as a client of the user's account; the service answers its new id.
 */
public class ClientRegistration extends ApiRequest {

	private String systemName;
	private String token;

	public ClientRegistration(String systemName, String token) {
		this.systemName = systemName;
		this.token = token;
	}

	/**
	 * Only 201 is success; anything else gives status 100.
	 */
	public ClientIdResponse run() {
		logStart(getClass().getName());
		try {
			Document doc = newDocument();
			Element root = doc.createElement("request");
			doc.appendChild(root);
			appendTextElement(doc, root, "system_name", systemName);
			// The address is built from ApiUrls.apiBaseUrl on every call, and the token is
			// appended to the query exactly as given.
			String url = ApiUrls.apiBaseUrl + "api/clients/?token=" + token;
			logRequest("POST", url, doc);
			HttpResult res = new HttpRequest(url, HttpRequest.POST).sendDocument(doc);
			logResponse(Integer.toString(res.getStatusCode()), res.getBody());
			if (res.getStatusCode() == 201) {
				return new ClientIdResponse(res.getDocument());
			}
		} catch (Throwable e) {
		}
		// A non-201 code and any Throwable caught above both reach this line.
		return new ClientIdResponse(ApiResponse.STATUS_ERROR);
	}

}
