/*
 * Writes a contact's details back to the server. The constructor captures every field, and
 * updateContact serialises them into an XML request and PUTs it to the contact's URL with the
 * token in the query. The revision number travels in the body with the data. Any 2xx status is
 * success; other statuses and anything thrown map to STATUS_ERROR.
 */
package app.web.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import http.client.HttpRequest;
import http.client.HttpResult;

public class ContactUpdate extends ApiRequest {
	private String contactId;
	private String koffeeUserId;
	private String firstName;
	private String lastName;
	private String email;
	private boolean deleted;
	private int revision;
	private String token;

	public ContactUpdate(String contactId, String koffeeUserId,
			String firstName, String lastName, String email, boolean deleted,
			int revision, String token) {
		this.contactId = contactId;
		this.koffeeUserId = koffeeUserId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.deleted = deleted;
		this.revision = revision;
		this.token = token;
	}

	public ApiResponse updateContact() {
		logStart(getClass().getName());
		try {
			Document doc = newDocument();
			Element root = doc.createElement("request");
			doc.appendChild(root);
			// koffeeUserId is sent as given. The deleted flag goes through formatBoolean, as in
			// the other deletion requests.
			appendTextElement(doc, root, "koffeeuserid", koffeeUserId);
			appendTextElement(doc, root, "firstname", firstName);
			appendTextElement(doc, root, "lastname", lastName);
			appendTextElement(doc, root, "email", email);
			// A contact is marked deleted through this same PUT, by passing true for deleted.
			appendTextElement(doc, root, "deleted", formatBoolean(deleted));
			// revision is written as decimal text, so revision 7 is sent as "7".
			appendTextElement(doc, root, "revision", Integer.toString(revision));
			String addr = ApiUrls.apiBaseUrl + "api/contacts/"
					+ contactId + "/";
			addr += "?token=" + token;
			logRequest("PUT", addr, doc);
			HttpRequest r = new HttpRequest(addr, HttpRequest.PUT);
			HttpResult b = r.sendDocument(doc);
			logResponse(Integer.toString(b.getStatusCode()), null);
			// This accepts any code from 200 to 299, whereas AddressBookUpdate and UserUpdate
			// require exactly 201.
			if (b.getStatusCode() >= 200 && b.getStatusCode() < 300) {
				return new ApiResponse(ApiResponse.STATUS_OK);
			} else {
				return new ApiResponse(ApiResponse.STATUS_ERROR);
			}
		} catch (Throwable t) {
			return new ApiResponse(ApiResponse.STATUS_ERROR);
		}
	}
}
