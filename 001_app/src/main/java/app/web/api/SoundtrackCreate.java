/*
 * Creates a named soundtrack with a POST. On a 201 reply it returns the new id, parsed from the
 * reply document, as a SoundtrackIdResponse.
 */
package app.web.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import http.client.HttpRequest;
import http.client.HttpResult;

public class SoundtrackCreate extends ApiRequest {
	private String name;
	private String token;

	public SoundtrackCreate(String name, String token) {
		this.name = name;
		this.token = token;
	}

	public SoundtrackIdResponse createSoundtrack() {
		logStart(getClass().getName());
		try {
			Document doc = newDocument();
			Element root = doc.createElement("request");
			doc.appendChild(root);
			appendTextElement(doc, root, "name", name);
			String addr = ApiUrls.apiBaseUrl + "api/soundtracks/";
			// The token is optional here: when it is null, the URL is just base + api/soundtracks/
			// with no query string.
			if (token != null) {
				addr += "?token=" + token;
			}
			logRequest("POST", addr, doc);
			HttpRequest r = new HttpRequest(addr, HttpRequest.POST);
			HttpResult b = r.sendDocument(doc);
			// Only 201 leads to parsing the body. Any other code, or anything thrown, gives an
			// error-status SoundtrackIdResponse.
			if (b.getStatusCode() == 201) {
				Document res = b.getDocument();
				return new SoundtrackIdResponse(res);
			} else {
				return new SoundtrackIdResponse(ApiResponse.STATUS_ERROR);
			}
		} catch (Throwable t) {
			return new SoundtrackIdResponse(ApiResponse.STATUS_ERROR);
		}
	}
}
