/*
 * Wraps the server date reply. getServerDate reads the date text under the root and returns it as
 * a long, or 0 when that text is null, empty or not numeric (for example, "abc" gives 0).
 */
package app.web.api;

import app.xml.XmlUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ServerDateResponse extends ApiResponse {

    private Document document;
    private Element root;

    public ServerDateResponse(int statusCode) {
        super(statusCode);
    }

    public ServerDateResponse(Document document) {
        super(STATUS_OK);
        this.document = document;
        this.root = document.getDocumentElement();
    }

    public long getServerDate() {
        String dateString = XmlUtils.getTagText(this.root, "date");
        if (dateString != null) {
            return parseLongOrZero(dateString);
        }
        else {
            return 0;
        }
    }

}
