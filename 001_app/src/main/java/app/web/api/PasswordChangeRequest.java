/*
 * Changes the account password with a PUT whose URL path carries the URL-encoded password, and
 * reports the outcome as a StatusResult. No token is added, and send() is called without a
 * document. A 2xx status gives STATUS_OK; any other status, or any Throwable, gives STATUS_ERROR.
 */
package app.web.api;

import http.client.HttpRequest;
import http.client.HttpResult;

public class PasswordChangeRequest extends ApiRequest {

    private String password;

    public PasswordChangeRequest(String password) {
        this.password = password;
    }

    public StatusResult changePassword() {
        logStart(this.getClass().getName());
        try {
            StringBuffer urlBuffer = new StringBuffer();
            urlBuffer.append(ApiUrls.apiBaseUrl);
            urlBuffer.append("api/password/");
            String baseUrl = urlBuffer.toString();
            StringBuffer urlWithPasswordBuffer = new StringBuffer();
            urlWithPasswordBuffer.append(baseUrl);
            urlWithPasswordBuffer.append(urlEncode(this.password));
            urlWithPasswordBuffer.append("/");
            String urlWithPassword = urlWithPasswordBuffer.toString();
            StringBuffer loggedUrlBuffer = new StringBuffer();
            loggedUrlBuffer.append(baseUrl);
            loggedUrlBuffer.append("********/");
            logRequest("PUT", loggedUrlBuffer.toString(), null);
            HttpRequest request = new HttpRequest(urlWithPassword, HttpRequest.PUT);
            HttpResult result = request.send();
            if (result.getStatusCode() >= 200 && result.getStatusCode() < 300) {
                return new StatusResult(ApiResponse.STATUS_OK);
            }
            else {
                return new StatusResult(ApiResponse.STATUS_ERROR);
            }
        }
        catch (Throwable t) {
            return new StatusResult(ApiResponse.STATUS_ERROR);
        }
    }

}
