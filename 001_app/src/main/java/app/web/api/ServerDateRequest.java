/*
 * Reads the server's current date with a GET to api/date/ under the API base URL, without a token,
 * and wraps the reply in a ServerDateResponse. Only status 200 gives a parsed response; any other
 * status or any Throwable gives STATUS_ERROR.
 */
package app.web.api;

import http.client.HttpRequest;
import http.client.HttpResult;
import org.w3c.dom.Document;

public class ServerDateRequest extends ApiRequest {

    public ServerDateResponse fetchServerDate() {
        this.logStart(this.getClass().getName());
        try {
            // compose URL
            StringBuffer urlBuffer = new StringBuffer();
            urlBuffer.append(ApiUrls.apiBaseUrl);
            urlBuffer.append("api/date/");
            // No token or query is appended, so the request depends only on the configured base
            // URL.
            String urlWithToken = urlBuffer.toString();

            // send request
            logRequest("GET", urlWithToken, null);
            HttpRequest request = new HttpRequest(urlWithToken, HttpRequest.GET);
            HttpResult result = request.send();
            logResponse(Integer.toString(result.getStatusCode()), result.getBody());

            // handle response
            if (result.getStatusCode() == 200) {
                Document document = result.getDocument();
                return new ServerDateResponse(document);
            }
            else {
                return new ServerDateResponse(ApiResponse.STATUS_ERROR);
            }
        }
        catch (Throwable t) {
            return new ServerDateResponse(ApiResponse.STATUS_ERROR);
        }
    }

}
