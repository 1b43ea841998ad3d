/*
 * Logs a user in by POSTing a nonce id and a hash to a URL containing the URL-encoded user name.
 * From a 200 reply it reads token and userid into an AuthResult; every other outcome gives an
 * error AuthResult.
 */
package app.web.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import http.client.HttpRequest;
import http.client.HttpResult;
import app.xml.XmlUtils;

public class Login extends ApiRequest {
	private String userName;
	private String nonceId;
	private String hash;

	public Login(String userName, String nonceId, String hash) {
		this.userName = userName;
		this.nonceId = nonceId;
		this.hash = hash;
	}

	public AuthResult login() {
		logStart(getClass().getName());
		try {
			String baseUrl = ApiUrls.apiBaseUrl + "api/login/";
			// The user name is the one value placed in this path, and it goes through urlEncode.
			// No token is attached, because this call is the one that obtains it.
			String addr = baseUrl + urlEncode(userName) + "/";
			Document doc = newDocument();
			Element root = doc.createElement("request");
			doc.appendChild(root);
			appendTextElement(doc, root, "nonceid", nonceId);
			appendTextElement(doc, root, "hash", hash);
			logRequest("POST", addr, doc);
			HttpRequest r = new HttpRequest(addr, HttpRequest.POST);
			HttpResult b = r.sendDocument(doc);
			logResponse(Integer.toString(b.getStatusCode()), b.getBody());
			// On 200, the token and user id are read from the reply's root element. A 401, any
			// other status and any exception all give the same STATUS_ERROR result.
			if (b.getStatusCode() == 200) {
				Element responseRoot = b.getDocument().getDocumentElement();
				String token = XmlUtils.getTagText(responseRoot, "token");
				String userId = XmlUtils.getTagText(responseRoot, "userid");
				return new AuthResult(token, userId);
			} else if (b.getStatusCode() == 401) {
				return new AuthResult(ApiResponse.STATUS_ERROR);
			} else {
				return new AuthResult(ApiResponse.STATUS_ERROR);
			}
		} catch (Throwable t) {
			return new AuthResult(ApiResponse.STATUS_ERROR);
		}
	}
}
