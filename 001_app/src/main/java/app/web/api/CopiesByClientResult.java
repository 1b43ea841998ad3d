/*
 * Turns an XML reply listing album copies into a table of ClientCopyEntry objects keyed by client
 * id. The Document constructor marks the result STATUS_OK and parses straight away. Each entry
 * rereads its fields from its own DOM element whenever a getter is called.
 */
package app.web.api;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CopiesByClientResult extends ApiResponse {

	private Document doc;
	private Element root;
	private Hashtable copies;
	
	public CopiesByClientResult(int status) {
		super(status);
	}

	public CopiesByClientResult(Document doc) {
		super(STATUS_OK);

		this.doc = doc;
		root = doc.getDocumentElement();

		copies = new Hashtable();

		parseCopies();
	}

	/**
	 * The key is getClientId, which falls back to "". Entries missing a clientid therefore collide
	 * on that key, and the last one parsed is the one kept.
	 */
	private void parseCopies() {
		NodeList copysList = root.getElementsByTagName("albumcopy");
		for (int i = 0; i < copysList.getLength(); i++) {
			if (copysList.item(i) instanceof Element) {
				Element el = (Element) copysList.item(i);
				ClientCopyEntry copy = new ClientCopyEntry(el);
				copies.put(copy.getClientId(), copy);
			}
		}
	}

	public Hashtable getCopies() {
		return copies;
	}
	
	/**
	 * Keeps the albumcopy element itself rather than copied values, so each getter rereads the DOM
	 * with fallbacks of "", 0L and 0.
	 */
	public class ClientCopyEntry {
		
		private Element element;
		
		public ClientCopyEntry(Element element) {
			this.element = element;
		}
		
		public String getClientId() {
			return ApiResponse.getStringValue(element, "clientid", "");
		}
		
		public long getChecksum() {
			return ApiResponse.getLongValue(element, "checksum", 0L);
		}
		
		public int getStorageRatio() {
			return ApiResponse.getIntValue(element, "storage_ratio", 0);
		}
	}
	
}
