package app.web.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import http.client.HttpRequest;
import http.client.HttpResult;

public class UserUpdate extends ApiRequest {
	private String userId;
	private String firstName;
	private String lastName;
	private String email;
	private String language;
	private String country;
	private int revision;
	private long checksum;
	private String token;

	public UserUpdate(String uid, String fn, String ln, String e, String lan,
			String cou, int rev, long chk, String to) {
		userId = uid;
		firstName = fn;
		lastName = ln;
		email = e;
		language = lan;
		country = cou;
		revision = rev;
		checksum = chk;
		token = to;
	}

	/**
	 * Sends every profile field, plus the caller's revision and checksum as decimal strings. The
	 * user id forms the path and the token the query string.
	 */
	public NoContentResult updateUser() {
		logStart(getClass().getName());
		try {
			Document doc = newDocument();
			Element root = doc.createElement("request");
			doc.appendChild(root);
			// Element order here is the order of the request body. Each value is passed to
			// addTextElement as stored, with no checks.
			addTextElement(doc, root, "firstname", firstName);
			addTextElement(doc, root, "lastname", lastName);
			addTextElement(doc, root, "email", email);
			addTextElement(doc, root, "lang", language);
			addTextElement(doc, root, "country", country);
			addTextElement(doc, root, "revision", Integer.toString(revision));
			addTextElement(doc, root, "checksum", Long.toString(checksum));
			String addr = ApiUrls.apiBaseUrl + "api/users/"
					+ userId + "/";
			addr += "?token=" + token;
			logRequest("PUT", addr, doc);
			HttpRequest r = new HttpRequest(addr, 2);
			HttpResult b = r.sendDocument(doc);
			logResponse(Integer.toString(b.getStatusCode()), null);
			if (b.getStatusCode() == 201) {
				return new NoContentResult();
			} else {
				return new NoContentResult();
			}
		} catch (Throwable t) {
			return new NoContentResult();
		}
	}
}
