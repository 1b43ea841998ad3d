/*
 * Fetches the copies of one album from the web API with a GET that carries the token, and wraps
 * the reply in a CopiesByClientResult. fetchAlbumCopies builds the URL from ApiUrls.apiBaseUrl,
 * the album ID and the token. It logs the request and response through the ApiRequest helpers,
 * turns status 200 into a parsed result and turns every other status into STATUS_ERROR.
 */
package app.web.api;

import http.client.HttpRequest;
import http.client.HttpResult;
import org.w3c.dom.Document;

public class AlbumCopiesRequest extends ApiRequest {

    private String albumId;
    private String token;

    public AlbumCopiesRequest(String albumId, String token) {
        this.albumId = albumId;
        this.token = token;
    }

    public CopiesByClientResult fetchAlbumCopies() {
        logStart(this.getClass().getName());
        try {
            StringBuffer urlBuffer = new StringBuffer();
            urlBuffer.append(ApiUrls.apiBaseUrl);
            urlBuffer.append("api/albums/");
            urlBuffer.append(this.albumId);
            urlBuffer.append("/albumcopies/");
            String urlBase = urlBuffer.toString();
            StringBuffer urlWithTokenBuffer = new StringBuffer();
            urlWithTokenBuffer.append(urlBase);
            urlWithTokenBuffer.append("?token=");
            urlWithTokenBuffer.append(this.token);
            // For album 42 and token abc, this is the API base URL followed by
            // api/albums/42/albumcopies/?token=abc.
            String urlWithToken = urlWithTokenBuffer.toString();
            logRequest("GET", urlWithToken, null);
            HttpRequest request = new HttpRequest(urlWithToken, HttpRequest.GET);
            HttpResult result = request.send();
            logResponse(Integer.toString(result.getStatusCode()), result.getBody());
            if (result.getStatusCode() == 200) {
                Document document = result.getDocument();
                return new CopiesByClientResult(document);
            }
            else {
                return new CopiesByClientResult(ApiResponse.STATUS_ERROR);
            }
        }
        catch (Throwable t) {
            return new CopiesByClientResult(ApiResponse.STATUS_ERROR);
        }
    }

}
