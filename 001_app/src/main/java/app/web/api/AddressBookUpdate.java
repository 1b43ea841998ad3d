/*
 * Sends a user's address book checksum to the server as a PUT of a small XML request document. The
 * reply is reduced to an ApiResponse whose status is STATUS_OK or STATUS_ERROR.
 */
package app.web.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import http.client.HttpRequest;
import http.client.HttpResult;

public class AddressBookUpdate extends ApiRequest {
	private String userId;
	private long addressBookChecksum;
	private String token;

	public AddressBookUpdate(String userId, long addressBookChecksum, String token) {
		this.userId = userId;
		this.addressBookChecksum = addressBookChecksum;
		this.token = token;
	}

	public ApiResponse updateAddressBook() {
		logStart(getClass().getName());
		try {
			Document doc = newDocument();
			Element root = doc.createElement("request");
			doc.appendChild(root);
			appendTextElement(doc, root, "addressbook_checksum", Long
					.toString(addressBookChecksum));
			// The token goes in the query string, so the URL takes the form base +
			// api/users/<userId>/?token=<token>.
			String addr = ApiUrls.apiBaseUrl + "api/users/"
					+ userId + "/";
			addr += "?token=" + token;
			logRequest("PUT", addr, doc);
			HttpRequest r = new HttpRequest(addr, HttpRequest.PUT);
			HttpResult b = r.sendDocument(doc);
			logResponse(Integer.toString(b.getStatusCode()), null);
			// Only 201 counts as success, so a 200 or 204 reply still yields STATUS_ERROR.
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
