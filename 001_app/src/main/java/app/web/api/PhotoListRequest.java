/*
 * Fetches the photo list of one album with a GET and wraps the reply in a PhotoListResponse. The
 * URL is the album's photos path with a query that always includes deleted photos and adds the
 * full flag only when fullDetails is set; no token is appended. Status 200 yields a parsed
 * response, while any other status or any Throwable yields STATUS_ERROR.
 */
package app.web.api;

import http.client.HttpRequest;
import http.client.HttpResult;
import org.w3c.dom.Document;

public class PhotoListRequest extends ApiRequest {

    private String albumId;
    private boolean fullDetails;
    private String token;

    public PhotoListRequest(String albumId, boolean fullDetails, String token) {
        this.albumId = albumId;
        this.fullDetails = fullDetails;
        this.token = token;
    }

    public PhotoListResponse fetchPhotos() {
        logStart(this.getClass().getName());
        try {
            // create URL
            StringBuffer urlBuffer = new StringBuffer();
            urlBuffer.append(ApiUrls.apiBaseUrl);
            urlBuffer.append("api/albums/");
            String urlBase = urlBuffer.toString();
            StringBuffer urlWithAlbumIdBuffer = new StringBuffer();
            urlWithAlbumIdBuffer.append(urlBase);
            urlWithAlbumIdBuffer.append(this.albumId);
            urlWithAlbumIdBuffer.append("/photos/");
            // For album 42, this is the API base URL followed by api/albums/42/photos/.
            String urlWithAlbumId = urlWithAlbumIdBuffer.toString();
            String url;
            // With fullDetails the query becomes ?full=1&showdeleted=1, and without it
            // ?showdeleted=1, so deleted photos are listed in both cases.
            if (this.fullDetails) {
                StringBuffer b = new StringBuffer();
                b.append(urlWithAlbumId);
                b.append("?full=1&showdeleted=1");
                url = b.toString();
            }
            else {
                StringBuffer b = new StringBuffer();
                b.append(urlWithAlbumId);
                b.append("?showdeleted=1");
                url = b.toString();
            }
            logRequest("GET", url, null);

            // send request
            HttpRequest request = new HttpRequest(url, HttpRequest.GET);
            HttpResult result = request.send();
            // The whole body is logged before the status is checked, so error replies are logged
            // too.
            logResponse(Integer.toString(result.getStatusCode()), result.getBody());

            // return response
            if (result.getStatusCode() == 200) {
                Document document = result.getDocument();
                return new PhotoListResponse(document);
            }
            else {
                return new PhotoListResponse(ApiResponse.STATUS_ERROR);
            }
        }
        catch (Throwable t) {
            return new PhotoListResponse(ApiResponse.STATUS_ERROR);
        }
    }

}
