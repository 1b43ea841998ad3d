/*
 * Pushes a user's profile to the server. The constructor captures names, email, language, country,
 * revision and checksum, and updateUser writes them as XML elements and PUTs them to the user's
 * URL with the token in the query. Only a 201 reply gives a NoContentResult built with no
 * arguments; other codes and anything thrown give one with STATUS_ERROR.
 */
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

	public UserUpdate(String userId, String firstName, String lastName, String email,
			String language, String country, int revision, long checksum, String token) {
		this.userId = userId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.language = language;
		this.country = country;
		this.revision = revision;
		this.checksum = checksum;
		this.token = token;
	}

	public NoContentResult updateUser() {
		logStart(getClass().getName());
		try {
			Document doc = newDocument();
			Element root = doc.createElement("request");
			doc.appendChild(root);
			// Element order here is the order of the request body. Each value is passed to
			// appendTextElement as stored, with no checks.
			appendTextElement(doc, root, "firstname", firstName);
			appendTextElement(doc, root, "lastname", lastName);
			appendTextElement(doc, root, "email", email);
			// The language value is sent under the element name lang.
			appendTextElement(doc, root, "lang", language);
			appendTextElement(doc, root, "country", country);
			// revision and checksum are written as decimal text, so revision 7 and checksum
			// 123456789012 become "7" and "123456789012".
			appendTextElement(doc, root, "revision", Integer.toString(revision));
			appendTextElement(doc, root, "checksum", Long.toString(checksum));
			String addr = ApiUrls.apiBaseUrl + "api/users/"
					+ userId + "/";
			addr += "?token=" + token;
			logRequest("PUT", addr, doc);
			HttpRequest r = new HttpRequest(addr, HttpRequest.PUT);
			HttpResult b = r.sendDocument(doc);
			logResponse(Integer.toString(b.getStatusCode()), null);
			// Exactly 201 is required, as in AddressBookUpdate, so a 200 or 204 reply returns the
			// error result.
			if (b.getStatusCode() == 201) {
				return new NoContentResult();
			} else {
				return new NoContentResult(ApiResponse.STATUS_ERROR);
			}
		} catch (Throwable t) {
			return new NoContentResult(ApiResponse.STATUS_ERROR);
		}
	}
}
