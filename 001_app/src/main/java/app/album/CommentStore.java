/*
 * Keeps the comments of one photo as a date-ordered list built from the comment children of a
 * DataStore record, and tells SessionVisitor listeners when that list changes. postComment and
 * postStoredComment only create and append a record. The store's onRecordMoved callback then
 * builds a Comment and passes it to registerComment. Comments flagged deleted, or removed through
 * replaceComment, go into a separate pending table keyed by server id instead of the list. A
 * second table indexes listed comments by non-empty server id for findComment.
 */
package app.album;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import app.store.DataStore;
import app.store.Element2;
import app.store.RecordFields;
import app.store.RecordListener;
import print.service.api.Product;
import print.service.api.ServiceHandler;
import print.service.api.ServiceRegistry;
import print.service.api.ServiceSession;
import print.service.api.SessionVisitor;
import app.util.TimeSync;

public class CommentStore implements ServiceSession, RecordListener {
    private Photo session;
    private DataStore store;
    private Element2 rootElement;
    private Vector listeners;
    /**
     * Listed, non-deleted comments in ascending date order.
     */
    private Vector comments;
    /**
     * Listed comments keyed by server id; comments with an empty id are left out.
     */
    private Hashtable commentsById;
    /**
     * Deleted or replaced comments keyed by server id; only hasComment reads it.
     */
    private Hashtable pendingComments;

    public CommentStore(Photo session, DataStore store, Element2 rootElement) {
        this.session = session;
        this.store = store;
        this.rootElement = rootElement;
        listeners = new Vector();
        comments = new Vector();
        commentsById = new Hashtable();
        pendingComments = new Hashtable();
        loadComments();
        // Existing children are loaded first. Comments appended after this point arrive through
        // onRecordMoved.
        store.addListener(this);
    }

    private void loadComments() {
        Enumeration enumeration = store.getChildren(rootElement, "comment");
        while (enumeration.hasMoreElements()) {
            loadComment((Element2) enumeration.nextElement());
        }
    }

    /**
     * Synchronized so that comments loaded at construction and those arriving through the store
     * callback are registered one at a time.
     */
    private synchronized void loadComment(Element2 element) {
        Comment comment = new Comment(this, store, element);
        registerComment(comment);
    }

    public void addListener(SessionVisitor listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public void removeListener(SessionVisitor listener) {
        listeners.removeElement(listener);
    }

    /**
     * This does not touch the list itself. The comment is listed only once the store reports the
     * appended child to onRecordMoved. The index is the number of listed comments at posting time.
     */
    public void postComment(ServiceRegistry owner, String content) {
        Element2 element = store.createElement("comment");
        store.setAttribute(element, "user_id", owner.getUserInfo().getWebspaceId());
        store.setAttribute(element, "content", content);
        RecordFields.setInt(store, element, "index", comments.size());
        // The date from TimeSync decides where this comment lands in the date-ordered list.
        RecordFields.setLong(store, element, "date", TimeSync.getInstance().getValue());
        store.appendChild(rootElement, element);
    }

    /**
     * Non-deleted comments are listed and listeners are notified; deleted ones are stored without
     * any notification.
     */
    public void registerComment(Comment comment) {
        // deleted comments are only remembered by id, not listed
        if (comment.isDeleted()) {
            pendingComments.put(comment.getServerId(), comment);
        } else {
            insertComment(comment);
            notifyListeners();
        }
    }

    private void insertComment(Comment comment) {
        if (comment.getServerId().length() > 0) {
            commentsById.put(comment.getServerId(), comment);
        }

        // keep the list ordered by date
        for (int i = 0; i < comments.size(); i += 1) {
            Comment current = null;
            synchronized (comments) {
                if (i < comments.size()) {
                    current = ((Comment) comments.elementAt(i));
                }
            }
            if (current != null) {
                // The test is strictly greater, so a comment with an equal date goes after the
                // existing ones: with dates 10, 20 and 30, a new 20 is inserted at index 2, before
                // 30.
                if (current.getDate() > comment.getDate()) {
                    comments.insertElementAt(comment, i);
                    return;
                }
            }
        }

        // No later date was found, which includes an empty list, so the comment goes at the end.
        comments.addElement(comment);
    }

    /**
     * The entry must be a Comment, or the cast throws. It is marked deleted, dropped from the list
     * and the id index, and parked in the pending table, so hasComment then reports its id.
     */
    public void replaceComment(ServiceHandler entry) {
        ((Comment) entry).delete();
        comments.remove(entry);
        commentsById.remove(entry.getServerId());
        pendingComments.put(entry.getServerId(), entry);
        notifyListeners();
    }

    public Enumeration getComments() {
        return comments.elements();
    }

    /**
     * Delegates to the photo's editable state.
     */
    public boolean isSessionOpen() {
        return session.isEditable();
    }

    private void notifyListeners() {
        for (int i = 0; i < listeners.size(); i += 1) {
            SessionVisitor listener = null;
            synchronized (listeners) {
                if (i < listeners.size()) {
                    listener = ((SessionVisitor) listeners.elementAt(i));
                }
            }
            if (listener != null) {
                try {
                    listener.onCommentsChanged(this);
                } catch (Throwable t) {
                    // a failing listener must not stop the others
                }
            }
        }
    }

    public Product getDataSource() {
        return session.getOwner();
    }

    public void onRecordValue(Element2 element, String name) {
    }

    public void onRecordDeleted(Element2 element) {
    }

    public void onRecordMoved(Element2 parent, Element2 child) {
        // Only comment children appended directly under this photo's root element are loaded; this
        // is how posted comments reach the list.
        if (parent == rootElement) {
            if ("comment".equals(child.getName())) {
                loadComment(child);
            }
        }
    }

    public void onChildRemoved(Element2 parent, Element2 element) {
    }

    /**
     * Sums each listed comment's getHash value, reading elements under the list's lock the same
     * way notifyListeners does.
     */
    public long getTotalSize() {
        long total = 0l;
        for (int i = 0; i < comments.size(); i += 1) {
            Object c = null;
            synchronized (comments) {
                if (i < comments.size()) {
                    c = comments.elementAt(i);
                }
            }
            if (c != null) {
                total += ((Comment) c).getHash();
            }
        }
        return total;
    }

    public void postStoredComment(String serverId, String content, String userId, long timestamp, boolean deleted) {
        Element2 element = store.createElement("comment");
        store.setAttribute(element, "server_id", serverId);
        store.setAttribute(element, "user_id", userId);
        store.setAttribute(element, "content", content);
        RecordFields.setBoolean(store, element, "deleted", deleted);
        // a numeric server id doubles as the index
        int index = comments.size();
        try {
            index = Integer.parseInt(serverId);
        } catch (Throwable t) {
        }
        RecordFields.setInt(store, element, "index", index);
        RecordFields.setLong(store, element, "date", timestamp);
        store.appendChild(rootElement, element);
    }

    /**
     * Returns null for ids that are not indexed, including deleted or replaced comments.
     */
    public ServiceHandler findComment(String commentId) {
        return ((ServiceHandler) commentsById.get(commentId));
    }

    /**
     * Adds to the id index only, without touching the date-ordered list or notifying listeners.
     */
    protected void indexComment(Comment comment) {
        if (comment.getServerId().length() > 0) {
            commentsById.put(comment.getServerId(), comment);
        }

    }

    /**
     * True only for ids in the pending table, that is, comments registered as deleted or passed to
     * replaceComment, not for listed ones.
     */
    public boolean hasComment(String commentId) {
        return pendingComments.containsKey(commentId);
    }
}
