/*
 * Wraps an XML reply whose root holds an expiration value. getExpiration returns it as a long, or
 * 0 when the tag is missing, empty or not a number.
 */
package app.web.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExpirationResponse extends ApiResponse {

    private Document document;
    private Element root;

    public ExpirationResponse(int statusCode) {
        super(statusCode);
    }

    public ExpirationResponse(Document document) {
        super(STATUS_OK);
        this.document = document;
        this.root = document.getDocumentElement();
    }

    public long getExpiration() {
        return parseLongOrZero(this.getStringValue(this.root, "expiration", ""));
    }

}
