/*
 * Asks the web API to validate an email address by sending a POST, with no document, to the email
 * validation URL that carries the token. Any status below 300 maps to STATUS_OK; anything else, or
 * any Throwable, maps to STATUS_ERROR. No reply body is parsed.
 */
package app.web.api;

import http.client.HttpRequest;
import http.client.HttpResult;

public class EmailValidationRequest extends ApiRequest {

    private String token;

    public EmailValidationRequest(String token) {
        this.token = token;
    }

    public ApiResponse validateEmail() {
        logStart(this.getClass().getName());
        try {
            // compose URL
            StringBuffer b = new StringBuffer();
            b.append(ApiUrls.apiBaseUrl);
            b.append("api/emailvalidation/");
            String baseUrl = b.toString();
            // b is replaced by a fresh buffer rather than cleared. For token abc, the result is
            // the API base URL followed by api/emailvalidation/?token=abc.
            b = new StringBuffer();
            b.append(baseUrl);
            b.append("?token=");
            b.append(this.token);
            String url = b.toString();
            logRequest("POST", url, null);

            // send request
            HttpRequest request = new HttpRequest(url, HttpRequest.POST);
            HttpResult result = request.send();
            logResponse(Integer.toString(result.getStatusCode()), result.getBody());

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
