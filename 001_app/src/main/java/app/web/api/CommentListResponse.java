/*
 * Turns an XML comment list into Comment objects keyed by comment ID. The document constructor
 * collects every comment element under the root and wraps each one. A Comment reads its fields
 * from that element on each getter call, falling back to empty strings, false or zero.
 */
package app.web.api;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CommentListResponse extends ApiResponse {

    private Document document;
    private Element root;
    /**
     * Stays null when the reply is built from a status code alone, so getComments returns null for
     * error replies.
     */
    private Hashtable comments;

    public CommentListResponse(int statusCode) {
        super(statusCode);
    }

    public CommentListResponse(Document document) {
        super(STATUS_OK);
        this.document = document;
        this.root = document.getDocumentElement();
        this.comments = new Hashtable();
        this.parseComments();
    }

    private void parseComments() {
        // getElementsByTagName finds comment elements at any depth, in document order. A repeated
        // ID keeps only the last one, and a comment without commentid text is stored under the
        // empty string.
        NodeList commentNodes = this.root.getElementsByTagName("comment");
        for (int n=0; n<commentNodes.getLength(); n++) {
            if (commentNodes.item(n) instanceof Element) {
                Element commentElement = (Element) commentNodes.item(n);
                Comment comment = new Comment(commentElement);
                this.comments.put(comment.getCommentId(), comment);
            }
        }
    }

    public Hashtable getComments() {
        return this.comments;
    }

    public class Comment {

        private Element element;

        public Comment(Element element) {
            this.element = element;
        }

        public String getCommentId() {
            return getStringValue(this.element, "commentid", "");
        }

        public String getText() {
            return getStringValue(this.element, "text", "");
        }

        public String getAuthor() {
            return getStringValue(this.element, "author", "");
        }

        public boolean isDeleted() {
            return getBooleanValue(this.element, "deleted", false);
        }

        public long getDate() {
            return parseLongOrZero(getStringValue(this.element, "date", ""));
        }

        public int getCommentNumber() {
            // Reads the same commentid text as a number, so "17" gives 17, while a non-numeric ID
            // gives 0.
            return getIntValue(this.element, "commentid", 0);
        }

    }

}
