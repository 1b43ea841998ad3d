/*
 * Turns an XML reply listing album copies into a table of AlbumCopyEntry objects keyed by album
 * id. Parsing happens in the Document constructor, which marks the result STATUS_OK. Each entry
 * keeps its DOM element and reads its values from it on every getter call.
 */
package app.web.api;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CopiesByAlbumResult extends ApiResponse {

	private Document doc;
	private Element root;
	private Hashtable copies;
	
	public CopiesByAlbumResult(int status) {
		super(status);
	}

	public CopiesByAlbumResult(Document doc) {
		super(STATUS_OK);

		this.doc = doc;
		root = doc.getDocumentElement();

		copies = new Hashtable();

		parseCopies();
	}

	/**
	 * albumcopy elements are matched at any depth in document order. The key comes from
	 * getAlbumId, so entries without an albumid all share the "" key. When two entries share a
	 * key, the last one stays in the table.
	 */
	private void parseCopies() {
		NodeList copysList = root.getElementsByTagName("albumcopy");
		for (int i = 0; i < copysList.getLength(); i++) {
			if (copysList.item(i) instanceof Element) {
				Element el = (Element) copysList.item(i);
				AlbumCopyEntry copy = new AlbumCopyEntry(el);
				copies.put(copy.getAlbumId(), copy);
			}
		}
	}

	public Hashtable getCopies() {
		return copies;
	}
	
	/**
	 * Stores only the element, so each getter reparses its tag. The fallbacks are "", 0L and 0.
	 */
	public class AlbumCopyEntry {
		
		private Element element;
		
		public AlbumCopyEntry(Element element) {
			this.element = element;
		}
		
		public String getAlbumId() {
			return ApiResponse.getStringValue(element, "albumid", "");
		}
		
		public long getChecksum() {
			return ApiResponse.getLongValue(element, "checksum", 0L);
		}
		
		public int getStorageRatio() {
			return ApiResponse.getIntValue(element, "storage_ratio", 0);
		}
	}
	
}
