package app.update.sync;

import java.util.Enumeration;

import print.service.api.Order;
import print.service.api.Product;
import print.service.api.ServiceRegistry;

/**
 * Holds the photos that arrived in the albums of others of the attached profile, for example
 * through the sync, until the user has looked at their album. Photos an album already has when it
 * is first seen are not new. Listeners are told of every change on the Swing thread.
 */
public class SourceManager extends ItemTracker {

    public void addListener(SourceListener listener) {
        addListenerOnce(listener);
    }

    public Enumeration getBundles() {
        return pendingItems();
    }

    /**
     * Forgets the new photos of the album.
     */
    public void removeBundles(Product album) {
        synchronized (this) {
            for (int i = pending.size() - 1; i >= 0; i--) {
                if (((Order) pending.elementAt(i)).getOwner() == album)
                    pending.removeElementAt(i);
            }
        }
        fireChanged();
    }

    /**
     * Forgets all new photos and follows the albums of the given profile from now on.
     */
    public void removeBundles(ServiceRegistry library) {
        synchronized (this) {
            pending.removeAllElements();
            follow(library);
        }
        fireChanged();
    }

    public void onCollectionChanged(Product album, int type) {
        boolean changed = false;
        synchronized (this) {
            if (type != 10 || album.getOwner() != library)
                return;
            for (Enumeration e = album.getPhotos(); e.hasMoreElements();) {
                Order photo = (Order) e.nextElement();
                if (firstSeen(photo) && album.isReadOnly()) {
                    pending.addElement(photo);
                    changed = true;
                }
            }
            // Photos removed meanwhile are no longer new.
            for (int i = pending.size() - 1; i >= 0; i--) {
                if (((Order) pending.elementAt(i)).isDeleted()) {
                    pending.removeElementAt(i);
                    changed = true;
                }
            }
        }
        if (changed)
            fireChanged();
    }

    protected void attachAlbums() {
        for (Enumeration e = library.getAlbums(); e.hasMoreElements();) {
            Product album = (Product) e.nextElement();
            if (!followed.containsKey(album)) {
                followed.put(album, album);
                markKnown(album.getPhotos());
                album.addListener(this);
            }
        }
    }

    protected void tell(Object listener) {
        ((SourceListener) listener).onSourceChanged(this);
    }
}
