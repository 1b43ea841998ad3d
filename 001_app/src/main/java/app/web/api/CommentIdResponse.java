/*
 * Wraps a reply document and reads the new comment's id from its commentid tag. The int
 * constructor builds a status-only instance that leaves root unset.
 */
package app.web.api;

import org.w3c.dom.Document;

import app.xml.XmlUtils;

public class CommentIdResponse extends ApiResponse {
	private org.w3c.dom.Document document;
	private org.w3c.dom.Element root;

	public CommentIdResponse(int s) {
		super(s);
	}

	public CommentIdResponse(Document d) {
		super(STATUS_OK);
		document = d;
		root = document.getDocumentElement();
	}

	public String getCommentId() {
		return XmlUtils.getTagText(root, "commentid");
	}
}
