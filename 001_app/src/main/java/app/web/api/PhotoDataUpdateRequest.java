/*
 * Reports new image data for one photo of an album by PUTting an XML document with its size, byte
 * count, data revision and checksum. updatePhotoData builds the request root, composes the album
 * and photo URL with the token, then logs the request and the response status. It returns the
 * no-argument SuccessResult for any 2xx status, and a SuccessResult carrying STATUS_ERROR
 * otherwise, including after any Throwable.
 */
package app.web.api;

import http.client.HttpRequest;
import http.client.HttpResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PhotoDataUpdateRequest extends ApiRequest {

    private String albumId;
    private String photoId;
    private int width;
    private int height;
    private int byteSize;
    private long dataChecksum;
    private int dataRevision;
    private String token;

    public PhotoDataUpdateRequest(String albumId, String photoId, int width, int height, int byteSize, int dataRevision, long dataChecksum, String token) {
        this.albumId = albumId;
        this.photoId = photoId;
        this.width = width;
        this.height = height;
        this.byteSize = byteSize;
        this.dataRevision = dataRevision;
        this.dataChecksum = dataChecksum;
        this.token = token;
    }

    public SuccessResult updatePhotoData() {
        logStart(this.getClass().getName());
        try {
            // create XML document
            Document document = this.newDocument();
            Element requestElement = document.createElement("request");
            document.appendChild(requestElement);
            appendTextElement(document, requestElement, "width", Integer.toString(this.width));
            appendTextElement(document, requestElement, "height", Integer.toString(this.height));
            // The byte count goes out under the tag bytes_size, the same name that
            // PhotoListResponse reads back in getBytesSize.
            appendTextElement(document, requestElement, "bytes_size", Integer.toString(this.byteSize));
            appendTextElement(document, requestElement, "data_revision", Integer.toString(this.dataRevision));
            // Numbers are sent as decimal text, so a 1024 by 768 photo of 200000 bytes gives width
            // 1024, height 768 and bytes_size 200000.
            appendTextElement(document, requestElement, "data_checksum", Long.toString(this.dataChecksum));

            // compose URL
            StringBuffer urlBuffer = new StringBuffer();
            urlBuffer.append(ApiUrls.apiBaseUrl);
            urlBuffer.append("api/albums/");
            urlBuffer.append(this.albumId);
            String urlBase = urlBuffer.toString();
            StringBuffer photoUrlBuffer = new StringBuffer();
            photoUrlBuffer.append(urlBase);
            photoUrlBuffer.append("/photos/");
            photoUrlBuffer.append(this.photoId);
            photoUrlBuffer.append("/");
            // The photo path is built in two steps: album 42 gives api/albums/42, and photo 7 then
            // adds /photos/7/.
            String urlBaseWithPhotoId = photoUrlBuffer.toString();
            StringBuffer urlWithTokenBuffer = new StringBuffer();
            urlWithTokenBuffer.append(urlBaseWithPhotoId);
            urlWithTokenBuffer.append("?token=");
            urlWithTokenBuffer.append(this.token);
            // With token abc, the full URL is the API base URL followed by
            // api/albums/42/photos/7/?token=abc.
            String urlWithToken = urlWithTokenBuffer.toString();

            // send request
            logRequest("PUT", urlWithToken, document);
            HttpRequest request = new HttpRequest(urlWithToken, HttpRequest.PUT);
            HttpResult result = request.sendDocument(document);
            logResponse(Integer.toString(result.getStatusCode()), null);

            // return response
            if (result.getStatusCode() >= 200 && result.getStatusCode() < 300) {
                return new SuccessResult();
            }
            else {
                return new SuccessResult(ApiResponse.STATUS_ERROR);
            }
        }
        catch (Throwable t) {
            return new SuccessResult(ApiResponse.STATUS_ERROR);
        }
    }

}
