/*
 * Builds an XML document holding the user id and the new address, posts it to the e-mail
 * validation endpoint with the token as a query parameter, and turns the HTTP outcome into an
 * ApiResponse. The logStart, logRequest and logResponse calls inherited from ApiRequest trace each
 * step.
 */
package app.client.main.download.web;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import http.client.HttpRequest;
import http.client.HttpResult;
import app.web.api.ApiRequest;
import app.web.api.ApiResponse;
import app.web.api.ApiUrls;

/**
 * Changes the user's e-mail address; the service mails a validation link to the new address.
 */
public class EmailValidationRequest extends ApiRequest {

	private String userId;
	private String email;
	private String token;

	public EmailValidationRequest(String userId, String email, String token) {
		this.userId = userId;
		this.email = email;
		this.token = token;
	}

	/**
	 * Any status below 300 is success; anything else gives status 100.
	 */
	public ApiResponse send() {
		logStart(getClass().getName());
		try {
			Document doc = newDocument();
			Element root = doc.createElement("request");
			doc.appendChild(root);
			appendTextElement(doc, root, "userid", userId);
			appendTextElement(doc, root, "email", email);
			// The token goes in the query string, not in the document, and apiBaseUrl is joined to
			// the path with no separator added.
			String url = ApiUrls.apiBaseUrl + "api/emailvalidation/?token=" + token;
			logRequest("POST", url, doc);
			HttpResult res = new HttpRequest(url, HttpRequest.POST).sendDocument(doc);
			logResponse(Integer.toString(res.getStatusCode()), res.getBody());
			if (res.getStatusCode() < 300) {
				return new ApiResponse(ApiResponse.STATUS_OK);
			}
		} catch (Throwable e) {
		}
		// Reached on a status of 300 or more, and also when anything in the try block throws,
		// because the catch swallows every Throwable.
		return new ApiResponse(ApiResponse.STATUS_ERROR);
	}

}
