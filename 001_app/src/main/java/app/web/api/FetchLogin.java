/*
 * Asks the server for a user's login parameters and returns the nonce, salt and algorithm text
 * from the reply root as a ValueTriple. Only HTTP 200 is read. Any other status or thrown error
 * gives a ValueTriple carrying STATUS_ERROR.
 */
package app.web.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import http.client.HttpRequest;
import http.client.HttpResult;
import app.xml.XmlUtils;

public class FetchLogin extends ApiRequest {
	
	private String username;

	public FetchLogin(String username) {
		this.username = username;
	}

	public ValueTriple run() {
		logStart(getClass().getName());
		
		try {
			String url = ApiUrls.apiBaseUrl + "api/login/";
			// The username is URL-encoded because it becomes a path segment:
			// "api/login/{encoded}/".
			url += urlEncode(username);
			url += "/";

			logRequest("GET", url, null);
		
			HttpRequest req = new HttpRequest(url, HttpRequest.GET);
			HttpResult res = req.send();
			
			logResponse(Integer.toString(res.getStatusCode()), res.getBody());

			if (res.getStatusCode() == 200) {
				Document doc = res.getDocument();
				Element root = doc.getDocumentElement();

				// The three values are taken with getTagText as they are, with no fallback of
				// their own.
				String nonce = XmlUtils.getTagText(root, "nonce");
				String salt = XmlUtils.getTagText(root, "salt");
				String algorithm = XmlUtils.getTagText(root, "algorithm");

				return new ValueTriple(nonce, salt, algorithm);
			}
		} catch (Throwable e) {
		}

		return new ValueTriple(ApiResponse.STATUS_ERROR);
	}
	
}
