/*
 * Wraps a reply document and reads the client id from its clientid tag. The int constructor builds
 * a status-only instance that leaves root unset.
 */
package app.web.api;

import org.w3c.dom.Document;

import app.xml.XmlUtils;

public class ClientIdResponse extends ApiResponse {
	private org.w3c.dom.Document document;
	private org.w3c.dom.Element root;

	public ClientIdResponse(int s) {
		super(s);
	}

	public ClientIdResponse(Document d) {
		super(STATUS_OK);
		document = d;
		root = document.getDocumentElement();
	}

	public String getClientId() {
		return XmlUtils.getTagText(root, "clientid");
	}
}
