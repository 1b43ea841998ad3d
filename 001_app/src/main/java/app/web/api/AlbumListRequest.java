/*
 * Lists the albums of one user by sending a GET with the token to the web API, and wraps the reply
 * in an AlbumListResult. The URL is built in stages from the base URL, the user ID, the token and
 * a fixed set of filter flags. The request and response are logged, and only status 200 yields a
 * parsed result; other statuses and any Throwable give STATUS_ERROR.
 */
package app.web.api;

import http.client.HttpRequest;
import http.client.HttpResult;
import org.w3c.dom.Document;

public class AlbumListRequest extends ApiRequest {

    private String userId;
    private String token;

    public AlbumListRequest(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public AlbumListResult fetchAlbums() {
        logStart(this.getClass().getName());
        try {
            // create URL
            StringBuffer urlBuffer = new StringBuffer();
            urlBuffer.append(ApiUrls.apiBaseUrl);
            urlBuffer.append("api/users/");
            String urlBase = urlBuffer.toString();
            StringBuffer urlWithUserIdBuffer = new StringBuffer();
            urlWithUserIdBuffer.append(urlBase);
            urlWithUserIdBuffer.append(this.userId);
            urlWithUserIdBuffer.append("/albums/");
            String urlWithUserId = urlWithUserIdBuffer.toString();
            StringBuffer urlWithTokenBuffer = new StringBuffer();
            urlWithTokenBuffer.append(urlWithUserId);
            urlWithTokenBuffer.append("?token=");
            urlWithTokenBuffer.append(this.token);
            String urlWithToken = urlWithTokenBuffer.toString();
            StringBuffer urlBuffer1 = new StringBuffer();
            urlBuffer1.append(urlWithToken);
            // All four flags are set to 1 on every call. For user 9 and token abc, the full URL is
            // the API base URL followed by
            // api/users/9/albums/?token=abc&own=1&subscribed=1&unsubscribed=1&showdeleted=1.
            urlBuffer1.append("&own=1&subscribed=1&unsubscribed=1&showdeleted=1");
            String url = urlBuffer1.toString();
            logRequest("GET", url, null);

            // send request
            HttpRequest request = new HttpRequest(url, HttpRequest.GET);
            HttpResult result = request.send();
            logResponse(Integer.toString(result.getStatusCode()), result.getBody());

            // return response
            if (result.getStatusCode() == 200) {
                Document document = result.getDocument();
                return new AlbumListResult(document);
            }
            else {
                return new AlbumListResult(ApiResponse.STATUS_ERROR);
            }
        }
        catch (Throwable t) {
            return new AlbumListResult(ApiResponse.STATUS_ERROR);
        }
    }

}
