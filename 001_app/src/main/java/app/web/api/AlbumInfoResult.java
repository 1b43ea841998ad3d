/*
 * Wraps the XML reply describing one album and reads each field from its root element on demand.
 * The DOM is walked again on every getter call. The status-only constructor sets no document and
 * leaves root null, and every getter reads through root. So the getters only have data to read on
 * the instance built from a Document, which is always marked STATUS_OK.
 */
package app.web.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.xml.XmlUtils;

public class AlbumInfoResult extends ApiResponse {
	
	private Document document;
	private Element root;
	
	public AlbumInfoResult(int status) {
		super(status);
	}

	public AlbumInfoResult(Document document) {
		super(STATUS_OK);

		this.document = document;
		root = document.getDocumentElement();
	}
	
	public String getTitle() {
		return XmlUtils.getTagText(root, "title");
	}
	
	public String getDescription() {
		return XmlUtils.getTagText(root, "description");
	}
	
	/**
	 * The date text goes through parseLongOrZero rather than getLongValue, so no default is passed
	 * here.
	 */
	public long getDate() {
		return parseLongOrZero(XmlUtils.getTagText(root, "date"));
	}
	
	public String getTopic() {
		return XmlUtils.getTagText(root, "topic");
	}
	
	public String getPlace() {
		return XmlUtils.getTagText(root, "place");
	}
	
	/**
	 * Soundtrack id and user id go through getStringValue with "" as the fallback, unlike title or
	 * place, which return getTagText's result directly.
	 */
	public String getSoundtrackId() {
		return getStringValue(root, "soundtrackid", "");
	}
	
	public boolean isShared() {
		return getBooleanValue(root, "shared", false);
	}
	
	public boolean isCommentsAllowed() {
		return getBooleanValue(root, "comments_allowed", false);
	}
	
	public int getInfoRevision() {
		return getIntValue(root, "info_revision", 0);
	}
	
	public long getInfoChecksum() {
		return getLongValue(root, "info_checksum", 0L);
	}
	
	public String getUserId() {
		return getStringValue(root, "userid", "");
	}
	
}
