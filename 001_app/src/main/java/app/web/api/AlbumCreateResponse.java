/*
 * Wraps the XML reply to an album creation: the document constructor marks it STATUS_OK, and
 * getAlbumId reads the albumid text under the root element.
 */
package app.web.api;

import app.xml.XmlUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AlbumCreateResponse extends ApiResponse {

    private Document document;
    private Element root;

    public AlbumCreateResponse(int statusCode) {
        super(statusCode);
    }

    public AlbumCreateResponse(Document document) {
        super(STATUS_OK);
        this.document = document;
        this.root = document.getDocumentElement();
    }

    public String getAlbumId() {
        return XmlUtils.getTagText(this.root, "albumid");
    }

}
