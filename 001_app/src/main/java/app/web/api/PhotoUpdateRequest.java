/*
 * Updates the descriptive data of one photo in an album by PUTting an XML document with the title,
 * description, date, sort index, info revision, info checksum and deleted flag. updatePhoto builds
 * the request root, composes the album and photo URL with the token, then logs the request and the
 * response status. It returns the no-argument SuccessResult for any 2xx status, and a
 * SuccessResult with STATUS_ERROR for any other status or Throwable.
 */
package app.web.api;

import http.client.HttpRequest;
import http.client.HttpResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PhotoUpdateRequest extends ApiRequest {

    private String albumId;
    private String photoId;
    private String title;
    private String description;
    private long date;
    private int sortIndex;
    private int infoRevision;
    private long infoChecksum;
    private boolean deleted;
    private String token;

    public PhotoUpdateRequest(String albumId, String photoId, String title, String description, long date, int sortIndex, int infoRevision, long infoChecksum, boolean deleted, String token) {
        this.albumId = albumId;
        this.photoId = photoId;
        this.title = title;
        this.description = description;
        this.date = date;
        this.sortIndex = sortIndex;
        this.infoRevision = infoRevision;
        this.infoChecksum = infoChecksum;
        this.deleted = deleted;
        this.token = token;
    }

    public SuccessResult updatePhoto() {
        logStart(this.getClass().getName());
        try {
            // create XML document
            Document document = this.newDocument();
            Element requestElement = document.createElement("request");
            document.appendChild(requestElement);
            appendTextElement(document, requestElement, "title", this.title);
            appendTextElement(document, requestElement, "description", this.description);
            // date and deleted go through the ApiRequest helpers formatDate and formatBoolean, so
            // their text form follows those helpers rather than plain toString.
            appendTextElement(document, requestElement, "date", formatDate(this.date));
            appendTextElement(document, requestElement, "sortindex", Integer.toString(this.sortIndex));
            // The int fields are sent as decimal text, so sort index 3 and info revision 12 become
            // "3" and "12".
            appendTextElement(document, requestElement, "info_revision", Integer.toString(this.infoRevision));
            appendTextElement(document, requestElement, "info_checksum", Long.toString(this.infoChecksum));
            appendTextElement(document, requestElement, "deleted", formatBoolean(this.deleted));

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
            // For album 42 and photo 7, this gives api/albums/42/photos/7/ after the API base URL,
            // the same path that PhotoDataUpdateRequest builds.
            String urlBaseWithPhotoId = photoUrlBuffer.toString();
            StringBuffer urlWithTokenBuffer = new StringBuffer();
            urlWithTokenBuffer.append(urlBaseWithPhotoId);
            urlWithTokenBuffer.append("?token=");
            urlWithTokenBuffer.append(this.token);
            // The token follows as the only query parameter; for example, token abc adds
            // ?token=abc.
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
