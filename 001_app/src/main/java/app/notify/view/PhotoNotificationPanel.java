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
import app.update.sync.SourceListener;
import app.update.sync.SourceManager;
import print.service.api.Order;
import print.service.api.Product;

/**
 * Panel holding the photo notification cards.
 */
public class PhotoNotificationPanel extends JPanel
    implements SourceListener, AppEventListener {

    /** Application controller. */
    private AppController app;

    /* Hash table of blog -> card mappings. */
    private Hashtable photoCards;

    /* All photos seen. */
    private Hashtable seenPhotos;

    /* Item controller. */
    private SourceManager controller;

    /**
     * Creates a notification panel.
     */
    public PhotoNotificationPanel(AppController app) {
        this.app = app;
        seenPhotos = new Hashtable();
        photoCards = new Hashtable();
        buildLayout();
        // The listener is attached before the removeBundles call below, so a change that call
        // reports reaches onSourceChanged.
        controller = new SourceManager();
        controller.addListener(this);
        app.addListener(this);

        // Only when a current group is set.
        if (app.getHost().getCurrentProfile() != null) {
            // Skipped when no group is current, so this call never passes null.
            controller.removeBundles(app.getHost().getCurrentProfile());
        }
    }

    /**
     * Stacks the photo cards vertically.
     */
    private void buildLayout() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    /**
     * Adds a photo to the card of its blog.
     */
    private void addPhoto(Order order) {
        // Do not create duplicates.
        if (seenPhotos.containsKey(order.getServerId()))
            return;

        // Create new card to display the photo or use existing one.
        PhotoNotification card = (PhotoNotification)
            photoCards.get(order.getOwner().getName());
        // Cards are keyed by blog name, so blogs with equal names share one card.
        if (card == null) {
            card = new PhotoNotification(app, order.getOwner(), controller);
            photoCards.put(order.getOwner().getName(), card);
            add(card);
            revalidate();
        }

        // Add to history and to card.
        card.addPhoto(order);
        // Once recorded, an id is skipped for the life of this panel, even after its card has been
        // removed.
        seenPhotos.put(order.getServerId(), order);
    }

    /* SourceListener interface method. */

    /**
     * Called when photos are added.
     */
    public void onSourceChanged(SourceManager controller) {
        // Reads this panel's own manager; the argument is not used.
        Enumeration e = this.controller.getBundles();
        Vector blogs = new Vector();
        while (e.hasMoreElements()) {
            Order order = (Order) e.nextElement();
            if (!blogs.contains(order.getOwner()))
                blogs.addElement(order.getOwner());
            // Add each photo to the cards.
            addPhoto(order);
        }

        // Cards are collected first, because removing them while walking getComponent indices
        // would skip the card that follows each removed one.
        Vector toremove = new Vector();

        for (int i=0; i<getComponentCount(); i++) {
            Component comp = getComponent(i);
            if (comp != null && comp instanceof PhotoNotification) {
                // A card stays only while at least one pending bundle belongs to its blog.
                // Vector.contains compares with equals.
                if (!blogs.contains(((PhotoNotification) comp).getBlog())) {
                    toremove.addElement(comp);
                }
            }
        }

        for (int i=0; i<toremove.size(); i++) {
            PhotoNotification c = (PhotoNotification) toremove.elementAt(i);
            photoCards.remove(c.getBlog().getName());
            remove(c);
            revalidate();
        }
    }

    /* AppEventListener interface method. */

    /**
     * Catches synchronization related events.
     */
    public void onEvent(Notice notice) {
        // Clear the bundles of the blog carried by the event.
        if (notice.getType() == Notice.ALBUM_SHOWN) {
            // The payload is cast to Product, so any other payload type throws ClassCastException.
            controller.removeBundles((Product) notice.getPayload());
        }
        else if (notice.getType() == Notice.PROFILE_CHANGED) {

            // Clear the bundles of the current group.
            controller.removeBundles(app.getHost().getCurrentProfile());
        }
    }

}
