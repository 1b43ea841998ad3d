/*
 * Subscribes an email address to a newsletter list with a single GET. The URL carries the list ID
 * in the path and the address, country and language as query parameters. No token is used, and the
 * reply body is neither logged nor parsed. A status below 300 gives STATUS_OK; anything else, or
 * any Throwable, gives STATUS_ERROR.
 */
package app.web.api;

import http.client.HttpRequest;
import http.client.HttpResult;

/**
 * Not part of the Rest API, but belongs to the web space interface
 */
public class NewsletterSubscribeRequest extends ApiRequest {

    private String email;
    private String country;
    private String language;
    private String listId;

    public NewsletterSubscribeRequest(String email, String country, String language, String listId) {
        this.email = email;
        this.country = country;
        this.language = language;
        this.listId = listId;
    }

    public ApiResponse subscribe() {
        logStart(this.getClass().getName());
        try {
            // compose URL
            StringBuffer b = new StringBuffer();
            b.append(ApiUrls.apiBaseUrl);
            // This path sits directly under the API base URL, not under api/ like the other
            // requests in this package.
            b.append("newsletter/subscribe/");
            b.append(this.listId);
            b.append("/");
            String baseUrl = b.toString();
            b = new StringBuffer();
            b.append(baseUrl);
            b.append("?emailaddress=");
            // The three query values pass through urlEncode, while the list ID in the path is
            // appended as given.
            b.append(urlEncode(this.email));
            String urlWithEmail = b.toString();
            b = new StringBuffer();
            b.append(urlWithEmail);
            b.append("&country=");
            b.append(urlEncode(this.country));
            String urlWithCountry = b.toString();
            b = new StringBuffer();
            b.append(urlWithCountry);
            b.append("&lang=");
            b.append(urlEncode(this.language));
            // For list 7, the URL is the base URL, then newsletter/subscribe/7/?emailaddress= with
            // the encoded address, then &country= and &lang= with their encoded values.
            String url = b.toString();
            logRequest("GET", url, null);

            // send request
            HttpRequest request = new HttpRequest(url, HttpRequest.GET);
            HttpResult result = request.send();
            logResponse(Integer.toString(result.getStatusCode()), null);

            // handle response
            if (result.getStatusCode() < 300) {
                return new ApiResponse(ApiResponse.STATUS_OK);
            }
            else {
                return new ApiResponse(ApiResponse.STATUS_ERROR);
            }
        }
        catch (Throwable t) {
            return new ApiResponse(ApiResponse.STATUS_ERROR);
        }
    }

}
