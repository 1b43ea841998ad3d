/*
 * Wraps an XML system information reply. The system name and user ID are returned as the raw tag
 * text under the root. The last connection value is parsed to a long, giving 0 when it is missing
 * or not numeric.
 */
package app.web.api;

import app.xml.XmlUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SystemInfoResponse extends ApiResponse {

    private Document document;
    private Element root;

    public SystemInfoResponse(int statusCode) {
        super(statusCode);
    }

    public SystemInfoResponse(Document document) {
        super(STATUS_OK);
        this.document = document;
        this.root = document.getDocumentElement();
    }

    public String getSystemName() {
        return XmlUtils.getTagText(this.root, "system_name");
    }

    public String getUserId() {
        return XmlUtils.getTagText(this.root, "userid");
    }

    public long getLastConnection() {
        return parseLongOrZero(this.getStringValue(this.root, "last_connection", ""));
    }

}
