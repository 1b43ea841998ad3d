package app.update.sync;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

import print.service.api.ProbeListener;
import print.service.api.ProbeListener2;
import print.service.api.ServiceRegistry;

/**
 * What SourceManager and UpdateManager share: the profile they follow, the items seen so far,
 * the unseen ones in arrival order, and listeners told of every change on the Swing thread.
 */
abstract class ItemTracker implements ProbeListener2, ProbeListener {

    protected ServiceRegistry library;

    private Vector listeners = new Vector();

    /* Items seen so far, and the albums or comment stores listened to. */
    private Hashtable known = new Hashtable();
    protected Hashtable followed = new Hashtable();

    /* Unseen items, in arrival order. */
    protected Vector pending = new Vector();

    protected void addListenerOnce(Object listener) {
        if (!listeners.contains(listener))
            listeners.addElement(listener);
    }

    protected synchronized Enumeration pendingItems() {
        return ((Vector) pending.clone()).elements();
    }

    /**
     * Follows the given profile; another profile than the one followed drops all that was seen
     * of the previous one. Called with the lock held.
     */
    protected void follow(ServiceRegistry library) {
        if (library != this.library) {
            this.library = library;
            known.clear();
            followed.clear();
            pending.removeAllElements();
            if (library != null) {
                library.addListener(this);
                attachAlbums();
            }
        }
    }

    public void onCatalogChanged(ServiceRegistry registry, int type) {
        synchronized (this) {
            if (registry == library)
                attachAlbums();
        }
    }

    protected abstract void attachAlbums();

    /**
     * True the first time the item is seen; it is known from then on.
     */
    protected boolean firstSeen(Object item) {
        if (known.containsKey(item))
            return false;
        known.put(item, item);
        return true;
    }

    /**
     * The items were there before the source was followed, so none of them is new.
     */
    protected void markKnown(Enumeration items) {
        while (items.hasMoreElements())
            firstSeen(items.nextElement());
    }

    protected abstract void tell(Object listener);

    protected void fireChanged() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (int i = 0; i < listeners.size(); i++)
                    tell(listeners.elementAt(i));
            }
        });
    }
}
