/*
 * Registers a new user account by POSTing an XML request to the secure base URL and wraps the
 * reply in HashParams. Unlike most requests here, a non-201 status is passed back as its own HTTP
 * code instead of STATUS_ERROR. Thrown errors still give STATUS_ERROR.
 */
package app.web.api;

import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import http.client.HttpRequest;
import http.client.HttpResult;

public class CreateUser extends ApiRequest {
	
	private String username;
	private String password;
	private String firstName;
	private String lastName;

	public CreateUser(String username, String password, String firstName, String lastName) {
		this.username = username;
		this.password = password;
		this.firstName = firstName;
		this.lastName = lastName;
	}

	public HashParams run() {
		logStart(getClass().getName());
		
		try {
			Document request = newDocument();
			Element root = request.createElement("request");
			request.appendChild(root);
			
			// The username is written twice, as username and as email. revision and checksum start
			// at "0".
			appendTextElement(request, root, "username", username);
			appendTextElement(request, root, "firstname", firstName);
			appendTextElement(request, root, "lastname", lastName);
			appendTextElement(request, root, "email", username);
			appendTextElement(request, root, "revision", "0");
			appendTextElement(request, root, "checksum", "0");
			// Country and language come from the JVM's default Locale at call time. Either can be
			// an empty string when the locale lacks that part.
			appendTextElement(request, root, "country", Locale.getDefault().getCountry());
			appendTextElement(request, root, "lang", Locale.getDefault().getLanguage());
			appendTextElement(request, root, "password", password);

			// This uses secureBaseUrl, not apiBaseUrl, and adds no token, since the account does
			// not exist yet.
			String url = ApiUrls.secureBaseUrl + "api/users/";
			
			logRequest("POST", url, request);

			HttpRequest req = new HttpRequest(url, HttpRequest.POST);
			HttpResult res = req.sendDocument(request);
			
			// The status and full body are logged before the status is checked.
			logResponse(Integer.toString(res.getStatusCode()), res.getBody());

			if (res.getStatusCode() == 201) {
				Document doc = res.getDocument();
				return new HashParams(doc);
			} else {
				// Here the raw HTTP status, for example 409, becomes the HashParams status, so
				// callers may see codes beyond the ApiResponse constants.
				return new HashParams(res.getStatusCode());
			}
		} catch (Throwable e) {
		}

		return new HashParams(ApiResponse.STATUS_ERROR);
	}
	
}
