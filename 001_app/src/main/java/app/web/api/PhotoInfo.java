/*
 * Reads one photo's metadata from a reply document. Each getter looks up a tag under the root
 * element and converts its text to a number or flag through helper methods, passing 0, 0L or false
 * as the default.
 */
package app.web.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.xml.XmlUtils;

public class PhotoInfo extends ApiResponse {
	private Document document;
	private Element root;

	public PhotoInfo(int s) {
		super(s);
	}

	/**
	 * Only this constructor sets root, so the getters are meant for instances built from a
	 * document, not from a status code.
	 */
	public PhotoInfo(Document d) {
		super(STATUS_OK);
		document = d;
		root = document.getDocumentElement();
	}

	public String getTitle() {
		return XmlUtils.getTagText(root, "title");
	}

	public String getDescription() {
		return XmlUtils.getTagText(root, "description");
	}

	/**
	 * date and expiration go through parseLongOrZero on the raw tag text, whereas the three
	 * checksums use getLongValue with a default of 0L.
	 */
	public long getDate() {
		return parseLongOrZero(XmlUtils.getTagText(root, "date"));
	}

	public int getSortIndex() {
		return getIntValue(root, "sortindex", 0);
	}

	public int getWidth() {
		return getIntValue(root, "width", 0);
	}

	public int getHeight() {
		return getIntValue(root, "height", 0);
	}

	public int getBytesSize() {
		return getIntValue(root, "bytes_size", 0);
	}

	/**
	 * false is the default handed to getBooleanValue for the deleted tag.
	 */
	public boolean isDeleted() {
		return getBooleanValue(root, "deleted", false);
	}

	public int getInfoRevision() {
		return getIntValue(root, "info_revision", 0);
	}

	public long getInfoChecksum() {
		return getLongValue(root, "info_checksum", 0L);
	}

	public int getDataRevision() {
		return getIntValue(root, "data_revision", 0);
	}

	public long getDataChecksum() {
		return getLongValue(root, "data_checksum", 0L);
	}

	public long getExpiration() {
		return parseLongOrZero(XmlUtils.getTagText(root, "expiration"));
	}

	public long getOriginalChecksum() {
		return getLongValue(root, "original_checksum", 0L);
	}
}
