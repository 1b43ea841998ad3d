/*
 * Parses an XML photo list into Photo views kept in a Hashtable keyed by photo ID. The document
 * constructor collects every photo element under the root. Each Photo keeps its element and reads
 * a field on each getter call, so values come from the DOM at call time. Missing or malformed
 * fields fall back to empty strings, false or 0.
 */
package app.web.api;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PhotoListResponse extends ApiResponse {

    private Document document;
    private Element root;
    /**
     * Null when the reply was built from a status code alone, so getPhotos returns null for error
     * replies.
     */
    private Hashtable photos;

    public PhotoListResponse(int statusCode) {
        super(statusCode);
    }

    public PhotoListResponse(Document document) {
        super(STATUS_OK);
        this.document = document;
        this.root = document.getDocumentElement();
        this.photos = new Hashtable();
        this.parsePhotos();
    }

    private void parsePhotos() {
        // Matches photo elements at any depth. A photo without photoid text is stored under the
        // empty string, and a repeated ID keeps only the last element.
        NodeList photoNodes = this.root.getElementsByTagName("photo");
        for (int n=0; n<photoNodes.getLength(); n++) {
            if (photoNodes.item(n) instanceof Element) {
                Element photoElement = (Element) photoNodes.item(n);
                Photo photo = new Photo(photoElement);
                this.photos.put(photo.getPhotoId(), photo);
            }
        }
    }


    public Hashtable getPhotos() {
        return this.photos;
    }


    public class Photo {

        private Element element;

        public Photo(Element element) {
            this.element = element;
        }

        public String getPhotoId() {
            return getStringValue(this.element, "photoid", "");
        }

        public String getTitle() {
            return getStringValue(this.element, "title", "");
        }

        public String getDescription() {
            return getStringValue(this.element, "description", "");
        }

        public boolean isDeleted() {
            // Only deleted text 1 counts as true; any other text, such as 0 or true, reads as
            // false.
            return getBooleanValue(this.element, "deleted", false);
        }

        public long getDate() {
            // A missing, empty or non-numeric date gives 0, just as getLongValue would.
            return parseLongOrZero(getStringValue(this.element, "date", ""));
        }

        public int getSortIndex() {
            return getIntValue(this.element, "sortindex", 0);
        }

        public int getWidth() {
            return getIntValue(this.element, "width", 0);
        }

        public int getHeight() {
            return getIntValue(this.element, "height", 0);
        }

        public int getBytesSize() {
            return getIntValue(this.element, "bytes_size", 0);
        }

        public int getInfoRevision() {
            return getIntValue(this.element, "info_revision", 0);
        }

        public int getDataRevision() {
            return getIntValue(this.element, "data_revision", 0);
        }

        public long getInfoChecksum() {
            // Checksums are parsed as signed longs, so a value beyond the long range falls back to
            // 0.
            return getLongValue(this.element, "info_checksum", 0);
        }

        public long getCommentsChecksum() {
            return getLongValue(this.element, "comments_checksum", 0);
        }

        public long getExpiration() {
            return parseLongOrZero(getStringValue(this.element, "expiration", ""));
        }

        public long getDataChecksum() {
            return getLongValue(this.element, "data_checksum", 0);
        }

        public long getOriginalChecksum() {
            return getLongValue(this.element, "original_checksum", 0);
        }

    }

}
