/*
 * Wraps an XML reply about one photo. getPhotoId returns the photoid text under the root, and
 * getExpiration returns the expiration as a long, or 0 when it is missing or not numeric.
 */
package app.web.api;

import app.xml.XmlUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PhotoInfoResponse extends ApiResponse {

    private Document document;
    private Element root;

    public PhotoInfoResponse(int statusCode) {
        super(statusCode);
    }

    public PhotoInfoResponse(Document document) {
        super(STATUS_OK);
        this.document = document;
        this.root = document.getDocumentElement();
    }

    public String getPhotoId() {
        return XmlUtils.getTagText(this.root, "photoid");
    }

    public long getExpiration() {
        return parseLongOrZero(this.getStringValue(this.root, "expiration", ""));
    }

}
