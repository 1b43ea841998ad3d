/*
 * Creates a contact on the web API by POSTing an XML document that holds a user ID, the name, the
 * email and a revision, and returns a ContactIdResponse. createContact builds the request root
 * first, then the token URL, then logs and sends the document. A 201 reply is parsed into the
 * response, while any other status or thrown Throwable returns STATUS_ERROR.
 */
package app.web.api;

import http.client.HttpRequest;
import http.client.HttpResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ContactCreateRequest extends ApiRequest {

    private String userId;
    private String firstName;
    private String lastName;
    private String email;
    private int revision;
    private String token;

    public ContactCreateRequest(String userId, String firstName, String lastName, String email, int revision, String token) {
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.revision = revision;
        this.token = token;
    }

    public ContactIdResponse createContact() {
        logStart(this.getClass().getName());
        try {
            // create XML document
            Document document = this.newDocument();
            Element requestElement = document.createElement("request");
            document.appendChild(requestElement);
            // The order of these calls sets the child order in the request body: user ID, first
            // name, last name, email, then revision as decimal text (revision 3 becomes "3").
            appendTextElement(document, requestElement, "koffeeuserid", this.userId);
            appendTextElement(document, requestElement, "firstname", this.firstName);
            appendTextElement(document, requestElement, "lastname", this.lastName);
            appendTextElement(document, requestElement, "email", this.email);
            appendTextElement(document, requestElement, "revision", Integer.toString(this.revision));

            // compose URL
            StringBuffer urlBuffer = new StringBuffer();
            urlBuffer.append(ApiUrls.apiBaseUrl);
            urlBuffer.append("api/contacts/");
            String url = urlBuffer.toString();
            StringBuffer urlWithTokenBuffer = new StringBuffer();
            urlWithTokenBuffer.append(url);
            urlWithTokenBuffer.append("?token=");
            urlWithTokenBuffer.append(this.token);
            // For token abc, the URL is the API base URL followed by api/contacts/?token=abc.
            String urlWithToken = urlWithTokenBuffer.toString();

            // send request
            logRequest("POST", urlWithToken, document);
            HttpRequest request = new HttpRequest(urlWithToken, HttpRequest.POST);
            HttpResult result = request.sendDocument(document);

            // handle response
            if (result.getStatusCode() == 201) {
                Document resultDocument = result.getDocument();
                return new ContactIdResponse(resultDocument);
            }
            else {
                return new ContactIdResponse(ApiResponse.STATUS_ERROR);
            }
        }
        catch (Throwable t) {
            return new ContactIdResponse(ApiResponse.STATUS_ERROR);
        }
    }

}
