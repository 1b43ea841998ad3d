/*
 * Creates an album on the web API by POSTing an XML request document built from the constructor
 * values, and returns an AlbumCreateResponse. createAlbum first builds a request root with one
 * text child per field, then composes the token URL, then logs and sends the document. Only a 201
 * reply is parsed; any other status, or any thrown Throwable, yields STATUS_ERROR.
 */
package app.web.api;

import http.client.HttpRequest;
import http.client.HttpResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AlbumCreateRequest extends ApiRequest {

    private String title;
    private String description;
    private long date;
    private String topic;
    private String place;
    private int sortIndex;
    private boolean shared;
    private boolean commentsAllowed;
    private long infoChecksum;
    private long photosChecksum;
    private String token;

    /**
     * Every value is stored as given and nothing is checked here, so null strings reach
     * appendTextElement unchanged.
     */
    public AlbumCreateRequest(String title, String description, long date, String topic, String place, boolean shared, boolean commentsAllowed, long infoChecksum, long photosChecksum, String token) {
        this.title = title;
        this.description = description;
        this.date = date;
        this.topic = topic;
        this.place = place;
        this.shared = shared;
        this.commentsAllowed = commentsAllowed;
        this.infoChecksum = infoChecksum;
        this.photosChecksum = photosChecksum;
        this.token = token;
    }

    public AlbumCreateResponse createAlbum() {
        logStart(this.getClass().getName());
        try {
            // create XML document
            Document document = this.newDocument();
            Element requestElement = document.createElement("request");
            document.appendChild(requestElement);
            appendTextElement(document, requestElement, "title", this.title);
            appendTextElement(document, requestElement, "description", this.description);
            // The date is held as a long and turned into text by formatDate from ApiRequest, so
            // its text form follows that helper.
            appendTextElement(document, requestElement, "date", formatDate(this.date));
            appendTextElement(document, requestElement, "topic", this.topic);
            appendTextElement(document, requestElement, "place", this.place);
            appendTextElement(document, requestElement, "comments_allowed", formatBoolean(this.commentsAllowed));
            // shared is written directly as 1 or 0, the same form that getBooleanValue treats as
            // true when it reads replies.
            appendTextElement(document, requestElement, "shared", (this.shared) ? "1" : "0");
            // Checksums go out as signed decimal text, so a negative value keeps its minus sign;
            // for example, -5 becomes "-5".
            appendTextElement(document, requestElement, "info_checksum", Long.toString(this.infoChecksum));
            appendTextElement(document, requestElement, "photos_checksum", Long.toString(this.photosChecksum));

            // compose URL
            StringBuffer urlBuffer = new StringBuffer();
            urlBuffer.append(ApiUrls.apiBaseUrl);
            urlBuffer.append("api/albums/");
            String baseUrl = urlBuffer.toString();
            StringBuffer urlWithTokenBuffer = new StringBuffer();
            urlWithTokenBuffer.append(baseUrl);
            urlWithTokenBuffer.append("?token=");
            urlWithTokenBuffer.append(this.token);
            // For token abc, the URL is the API base URL followed by api/albums/?token=abc; the
            // new album has no ID yet, so none appears in the path.
            String urlWithToken = urlWithTokenBuffer.toString();

            // send request
            logRequest("POST", urlWithToken, document);
            HttpRequest request = new HttpRequest(urlWithToken, HttpRequest.POST);
            HttpResult result = request.sendDocument(document);

            // handle response
            if (result.getStatusCode() == 201) {
                Document resultDocument = result.getDocument();
                return new AlbumCreateResponse(resultDocument);
            }
            else {
                return new AlbumCreateResponse(ApiResponse.STATUS_ERROR);
            }
        }
        catch (Throwable t) {
            return new AlbumCreateResponse(ApiResponse.STATUS_ERROR);
        }
    }

}
