/*
 * Wraps a reply document and reads the soundtrack's id from its soundtrackid tag. The int
 * constructor builds a status-only instance that leaves root unset.
 */
package app.web.api;

import org.w3c.dom.Document;

import app.xml.XmlUtils;

public class SoundtrackIdResponse extends ApiResponse {
	private org.w3c.dom.Document document;
	private org.w3c.dom.Element root;

	public SoundtrackIdResponse(int s) {
		super(s);
	}

	public SoundtrackIdResponse(Document d) {
		super(STATUS_OK);
		document = d;
		root = document.getDocumentElement();
	}

	public String getSoundtrackId() {
		return XmlUtils.getTagText(root, "soundtrackid");
	}
}
