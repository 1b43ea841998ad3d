/*
 * Turns an album-list XML reply into a table of AlbumEntry objects keyed by album id. The Document
 * constructor marks the result STATUS_OK and parses every album element at once, so getAlbums
 * returns a filled table. The status-only constructor builds no table, and getAlbums then returns
 * null.
 */
package app.web.api;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.xml.XmlUtils;

public class AlbumListResult extends ApiResponse {
	
	private Document doc;
	private Element root;
	private Hashtable albums;
	
	public AlbumListResult(int status) {
		super(status);
	}

	public AlbumListResult(Document doc) {
		super(STATUS_OK);

		this.doc = doc;
		root = doc.getDocumentElement();
		
		albums = new Hashtable();
		
		parseAlbums();
	}

	/**
	 * getElementsByTagName matches album elements at any depth below root, in document order. Each
	 * element's type attribute picks the entry kind. Any value other than "user", "subscribed" or
	 * "unsubscribed", including a missing attribute, skips the element. If two elements share an
	 * album id, the later one replaces the earlier in the table.
	 */
	private void parseAlbums() {
		NodeList albumsList = root.getElementsByTagName("album");
		for (int i = 0; i < albumsList.getLength(); i++) {
			if (albumsList.item(i) instanceof Element) {
				Element el = (Element) albumsList.item(i);

				String type = el.getAttribute("type");
				String albumId = XmlUtils.getTagText(el, "albumid");
				// The three checksums and the deleted flag pass 0L and false as the fallback
				// values to the inherited readers.
				long infoChecksum = getLongValue(el, "info_checksum", 0L);
				long photosChecksum = getLongValue(el, "photos_checksum", 0L);
				long thumbnailChecksum = getLongValue(el, "thumbnail_checksum", 0L);
				boolean deleted = getBooleanValue(el, "deleted", false);

				if ("user".equals(type))
					albums.put(albumId, new AlbumEntry(AlbumEntry.USER, albumId, infoChecksum, photosChecksum, thumbnailChecksum, deleted));
				else if ("subscribed".equals(type))
					albums.put(albumId, new AlbumEntry(AlbumEntry.SUBSCRIBED, albumId, infoChecksum, photosChecksum, thumbnailChecksum, deleted));
				else if ("unsubscribed".equals(type))
					albums.put(albumId, new AlbumEntry(AlbumEntry.UNSUBSCRIBED, albumId, infoChecksum, photosChecksum, thumbnailChecksum, deleted));
			}
		}
	}

	public Hashtable getAlbums() {
		return albums;
	}
	
	/**
	 * Holds the values copied out of one album element at parse time. Later changes to the DOM do
	 * not reach it.
	 */
	public class AlbumEntry {

		/**
		 * These type codes are what getType returns, chosen by the type attribute in parseAlbums.
		 */
		public static final int USER = 1;
		public static final int SUBSCRIBED = 2;
		public static final int UNSUBSCRIBED = 3;

		private int type;
		private String id;
		private long checksum;
		private long photosChecksum;
		private long thumbnailChecksum;
		private boolean deleted;

		public AlbumEntry(int albumType, String albumId, long infoChecksum, long photosChecksum, long thumbnailChecksum, boolean deleted) {
			this.type = albumType;
			this.id = albumId;
			this.checksum = infoChecksum;
			this.photosChecksum = photosChecksum;
			this.thumbnailChecksum = thumbnailChecksum;
			this.deleted = deleted; 
		}

		public int getType() {
			return type;
		}

		public String getId() {
			return id;
		}

		public long getChecksum() {
			return checksum;
		}
		
		public long getPhotosChecksum() {
			return photosChecksum;
		}
		
		public long getThumbnailChecksum() {
			return thumbnailChecksum;
		}
		
		public boolean isDeleted() {
			return deleted;
		}
		
	}
	
}
