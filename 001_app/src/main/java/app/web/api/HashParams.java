/*
 * Holds hashing parameters read from a reply document. The salt, algorithm, userid and privateid
 * values are each returned as the text of their tag.
 */
package app.web.api;

import org.w3c.dom.Document;

import app.xml.XmlUtils;

public class HashParams extends ApiResponse {
	private Document document;
	private org.w3c.dom.Element root;

	public HashParams(int s) {
		super(s);
	}

	/**
	 * Only this constructor sets root, so the getters are meant for instances built from a
	 * document, not from a status code.
	 */
	public HashParams(Document d) {
		super(STATUS_OK);
		document = d;
		root = document.getDocumentElement();
	}

	public String getSalt() {
		return XmlUtils.getTagText(root, "salt");
	}

	public String getAlgorithm() {
		return XmlUtils.getTagText(root, "algorithm");
	}

	public String getUserId() {
		return XmlUtils.getTagText(root, "userid");
	}

	public String getPrivateId() {
		return XmlUtils.getTagText(root, "privateid");
	}
}
