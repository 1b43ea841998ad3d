package app.update.sync;

import java.util.Enumeration;

import print.service.api.Order;
import print.service.api.Product;
import print.service.api.ServiceHandler;
import print.service.api.ServiceRegistry;
import print.service.api.ServiceSession;
import print.service.api.SessionVisitor;

/**
 * Holds the comments of others that reached the attached profile, for example through the sync,
 * and that the user has not viewed yet. Comments a photo already has when it is first seen count
 * as viewed. Listeners are told of every change on the Swing thread.
 */
public class UpdateManager extends ItemTracker implements SessionVisitor {

    public void addListener(ManagerListener listener) {
        addListenerOnce(listener);
    }

    /**
     * Follows the comments of the given profile. Attaching another profile drops the unseen
     * comments of the previous one.
     */
    public void attach(ServiceRegistry library) {
        synchronized (this) {
            follow(library);
        }
        fireChanged();
    }

    public Enumeration getPendingItems() {
        return pendingItems();
    }

    /**
     * True while the comment with the given key is unseen.
     */
    public synchronized boolean isNew(String key) {
        for (int i = 0; i < pending.size(); i++) {
            if (((ServiceHandler) pending.elementAt(i)).getKey().equals(key))
                return true;
        }
        return false;
    }

    /**
     * Marks one comment as viewed.
     */
    public void handleItem(Product album, ServiceHandler item) {
        synchronized (this) {
            pending.removeElement(item);
        }
        fireChanged();
    }

    /**
     * Marks every comment of the album as viewed.
     */
    public void processGroup(Product album) {
        synchronized (this) {
            for (int i = pending.size() - 1; i >= 0; i--) {
                ServiceHandler item = (ServiceHandler) pending.elementAt(i);
                if (item.getOwner().getDataSource() == album)
                    pending.removeElementAt(i);
            }
        }
        fireChanged();
    }

    public void onCollectionChanged(Product album, int type) {
        synchronized (this) {
            if (type == 10 && album.getOwner() == library)
                attachPhotos(album);
        }
    }

    public void onCommentsChanged(ServiceSession session) {
        boolean changed = false;
        synchronized (this) {
            if (session.getDataSource().getOwner() != library)
                return;
            for (Enumeration e = session.getComments(); e.hasMoreElements();) {
                ServiceHandler item = (ServiceHandler) e.nextElement();
                if (firstSeen(item) && !item.isOwn() && !item.isDeleted()) {
                    pending.addElement(item);
                    changed = true;
                }
            }
            // Comments deleted meanwhile are no longer new.
            for (int i = pending.size() - 1; i >= 0; i--) {
                ServiceHandler item = (ServiceHandler) pending.elementAt(i);
                if (item.getOwner() == session && item.isDeleted()) {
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
            album.addListener(this);
            attachPhotos(album);
        }
    }

    private void attachPhotos(Product album) {
        for (Enumeration e = album.getPhotos(); e.hasMoreElements();) {
            ServiceSession session = ((Order) e.nextElement()).getSyncState();
            if (!followed.containsKey(session)) {
                followed.put(session, session);
                markKnown(session.getComments());
                session.addListener(this);
            }
        }
    }

    protected void tell(Object listener) {
        ((ManagerListener) listener).onManagerChanged(this);
    }
}
