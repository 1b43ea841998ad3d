package app.notify.view;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import app.ui.AppController;
import app.ui.AppEventListener;
import app.ui.Notice;
import app.update.sync.ManagerListener;
import app.update.sync.UpdateManager;
import print.service.api.ServiceHandler;

/**
 * Panel holding the comment notification cards.
 */
public class CommentNotificationPanel extends JPanel
    implements ManagerListener, AppEventListener {

    /** Application controller. */
    private AppController app;

    /* Hash table of blog -> card mappings. */
    private Hashtable commentCards;

    /* All comments seen. */
    private Hashtable seenComments;

    /* Item controller. */
    private UpdateManager controller;


    /**
     * Creates a notification panel.
     */
    public CommentNotificationPanel(AppController app) {
        this.app = app;
        seenComments = new Hashtable();
        commentCards = new Hashtable();
        buildLayout();
        // Every card gets this same manager, so its next and ignore actions change the pending
        // items this panel reads.
        controller = app.getSettings();
        controller.addListener(this);
        app.addListener(this);

        // Only when a current group is set.
        if (app.getHost().getCurrentProfile() != null) {
            // Skipped when no group is current, so this call never passes null.
            controller.attach(app.getHost().getCurrentProfile());
        }
    }

    /**
     * Stacks the comment cards vertically.
     */
    private void buildLayout() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    /**
     * Adds a comment to corresponding blog comment card.
     */
    private void addComment(ServiceHandler item) {
        // Do not create duplicate comments.
        if (seenComments.containsKey(item.getKey()))
            return;

        // Fetch the corresponding comment card if available.
        CommentNotification card =
            (CommentNotification) commentCards.get(
                item.getOwner().getDataSource().getName());

        // Create new card if needed.
        if (card == null) {
            // Cards are keyed by blog name, so comments from blogs with equal names share one
            // card.
            card = new CommentNotification(app, item.getOwner().getDataSource(), controller);
            commentCards.put(item.getOwner().getDataSource().getName(), card);
            add(card);
            revalidate();
        }

        // Add the actual comment to card and save it to history.
        card.addComment(item);
        // An id is remembered for the life of the panel, so a comment reaches a card at most once,
        // even after that card has been removed.
        seenComments.put(item.getKey(), item);
    }

    /* ManagerListener interface method. */

    /**
     * Called when cards are added or removed.
     */
    public void onManagerChanged(UpdateManager controller) {
        // Every change rebuilds from the full pending set, and addComment skips ids already seen.
        Enumeration e = this.controller.getPendingItems();
        Vector blogs = new Vector();
        while (e.hasMoreElements()) {
            ServiceHandler comment = (ServiceHandler) e.nextElement();
            if (!blogs.contains(comment.getOwner().getDataSource()))
                blogs.addElement(comment.getOwner().getDataSource());
            addComment(comment);
        }

        // Cards are collected first so that removing them does not shift the indices being walked.
        Vector toremove = new Vector();

        for (int i=0; i<getComponentCount(); i++) {
            Component comp = getComponent(i);
            if (comp != null && comp instanceof CommentNotification) {
                // A card stays only while some pending comment belongs to its blog, compared with
                // equals.
                if (!blogs.contains(((CommentNotification) comp).getBlog())) {
                    toremove.addElement(comp);
                }
            }
        }

        for (int i=0; i<toremove.size(); i++) {
            CommentNotification c = (CommentNotification) toremove.elementAt(i);
            commentCards.remove(c.getBlog().getName());
            remove(c);
            revalidate();
        }
    }

    /* AppEventListener interface method. */

    /**
     * Catches synchronization related events.
     */
    public void onEvent(Notice notice) {
        // ALBUM_SHOWN_IN_BLOG_MODE is ignored.
        if (notice.getType() == Notice.ALBUM_SHOWN_IN_BLOG_MODE)
            return;

        else if (notice.getType() == Notice.PROFILE_CHANGED) {

            // Attach the current group.
            controller.attach(app.getHost().getCurrentProfile());
        }
    }
}
