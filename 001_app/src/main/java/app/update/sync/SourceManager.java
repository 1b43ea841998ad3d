package app.update.sync;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

import print.service.api.Order;
import print.service.api.ProbeListener;
import print.service.api.ProbeListener2;
import print.service.api.Product;
import print.service.api.ServiceRegistry;

/**
 * Holds the photos that arrived in the albums of others of the attached profile, for example
 * through the sync, until the user has looked at their album. Photos an album already has when it
 * is first seen are not new. Listeners are told of every change on the Swing thread.
 */
public class SourceManager implements ProbeListener2, ProbeListener {

    private ServiceRegistry library;

    private Vector listeners = new Vector();

    /* Photos seen so far, and the albums listened to. */
    private Hashtable known = new Hashtable();
    private Hashtable albums = new Hashtable();

    /* New photos, in arrival order. */
    private Vector bundles = new Vector();

    public void addListener(SourceListener listener) {
        if (!listeners.contains(listener))
            listeners.addElement(listener);
    }

    public synchronized Enumeration getBundles() {
        return ((Vector) bundles.clone()).elements();
    }

    /**
     * Forgets the new photos of the album.
     */
    public void removeBundles(Product album) {
        synchronized (this) {
            for (int i = bundles.size() - 1; i >= 0; i--) {
                if (((Order) bundles.elementAt(i)).getOwner() == album)
                    bundles.removeElementAt(i);
            }
        }
        fireChanged();
    }

    /**
     * Forgets all new photos and follows the albums of the given profile from now on.
     */
    public void removeBundles(ServiceRegistry library) {
        synchronized (this) {
            bundles.removeAllElements();
            if (library != this.library) {
                this.library = library;
                known.clear();
                albums.clear();
                if (library != null) {
                    library.addListener(this);
                    attachAlbums();
                }
            }
        }
        fireChanged();
    }

    public void onCatalogChanged(ServiceRegistry registry, int type) {
        synchronized (this) {
            if (registry == library)
                attachAlbums();
        }
    }

    public void onCollectionChanged(Product album, int type) {
        boolean changed = false;
        synchronized (this) {
            if (type != 10 || album.getOwner() != library)
                return;
            for (Enumeration e = album.getPhotos(); e.hasMoreElements();) {
                Order photo = (Order) e.nextElement();
                if (!known.containsKey(photo)) {
                    known.put(photo, photo);
                    if (album.isReadOnly()) {
                        bundles.addElement(photo);
                        changed = true;
                    }
                }
            }
            // Photos removed meanwhile are no longer new.
            for (int i = bundles.size() - 1; i >= 0; i--) {
                if (((Order) bundles.elementAt(i)).isDeleted()) {
                    bundles.removeElementAt(i);
                    changed = true;
                }
            }
        }
        if (changed)
            fireChanged();
    }

    private void attachAlbums() {
        for (Enumeration e = library.getAlbums(); e.hasMoreElements();) {
            Product album = (Product) e.nextElement();
            if (!albums.containsKey(album)) {
                albums.put(album, album);
                for (Enumeration p = album.getPhotos(); p.hasMoreElements();) {
                    Object photo = p.nextElement();
                    known.put(photo, photo);
                }
                album.addListener(this);
            }
        }
    }

    private void fireChanged() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (int i = 0; i < listeners.size(); i++)
                    ((SourceListener) listeners.elementAt(i)).onSourceChanged(SourceManager.this);
            }
        });
    }
}
