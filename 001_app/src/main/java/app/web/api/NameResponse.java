/*
 * Wraps an XML reply and exposes the name text under its root; getName gives an empty string when
 * that text comes back null.
 */
package app.web.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NameResponse extends ApiResponse {

    private Document document;
    private Element root;

    public NameResponse(int statusCode) {
        super(statusCode);
    }

    public NameResponse(Document document) {
        super(STATUS_OK);
        this.document = document;
        this.root = document.getDocumentElement();
    }

    public String getName() {
        return this.getStringValue(this.root, "name", "");
    }

}
