/*
 * Tracks, per client id, how much of an album each client holds, with one UploadJob per copy child
 * record under the album's element. An in-memory Hashtable mirrors those children. updateCopy
 * creates or changes entries, recomputes a sharing level and notifies Visitor listeners. Loading
 * also makes sure the current user's client has an entry, seeded with the album's total bytes and
 * tagged percentage.
 */
package app.album;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import app.store.Element2;
import app.store.DataStore;
import app.store.RecordFields;
import print.service.api.ItemCatalog;
import print.service.api.LinkInfo;
import print.service.api.Order;
import print.service.api.Transfer;
import print.service.api.Visitor;
import app.util.TimeSync;

public class CopyList implements ItemCatalog {

    private Album2 owner;
    private DataStore store;
    private Element2 element;
    private Vector listeners;
    private Hashtable copies;
    private int sharingLevel;

    public CopyList(Album2 owner, DataStore store, Element2 element) {
	this.owner = owner;
	this.store = store;
	this.element = element;
	listeners = new Vector();
	copies = new Hashtable();
	loadCopies();
    }

    protected Album2 getOwner() {
	return owner;
    }

    private void loadCopies() {
        Enumeration children = store.getChildren(element, "copy");
        while(children.hasMoreElements()) {
            addCopy((Element2)children.nextElement());
        }
	// Runs only when the owner belongs to a library; creating the entry here also appends a new
	// copy record to the store.
	if(owner.getOwner() != null && !copies.containsKey(owner.getOwner().getUserInfo().getClientId())) {
	    updateCopy(owner.getOwner().getUserInfo().getClientId(), owner.getTotalBytes(), owner.getPercentTagged());
	}
    }

    /**
     * If several records share a client id, only the first one read is kept.
     */
    private synchronized void addCopy(Element2 element) {
	String courierId = RecordFields.getString(store, element, "client_id", "");
	if(!copies.containsKey(courierId)) {
	    UploadJob copy = new UploadJob(this, store, element);
	    copies.put(courierId, copy);
	    notifyListeners();
	}
    }

    public void addListener(Visitor listener) {
	if(!listeners.contains(listener)) {
	    listeners.addElement(listener);
	}
    }

    public void removeListener(Visitor listener) {
	listeners.removeElement(listener);
    }

    /**
     * Each index is checked again under the lock, so a listener removed in the meantime does not
     * throw. visit runs outside the lock, and a failing listener is skipped so the rest still run.
     */
    protected void notifyListeners() {
	for(int i = 0; i < listeners.size(); ++i) {
	    Visitor listener;
	    synchronized(listeners) {
		listener = null;
		if(i < listeners.size()) {
		    listener = (Visitor)listeners.elementAt(i);
		}
	    }
	    if(listener != null) {
		try {
		    listener.visit(this);
		} catch(Throwable t) {
		}
	    }
	}
    }

    // Level from 0 to 4, built from up-to-date copies on recently seen clients
    // and from the remaining days of the album's items
    protected void recomputeSharingLevel() {
	// An album with no photos gets the top level. Example: one copy at percent 100, seen today,
	// adds 1.5 × 1.0 × 30/30 × 1.0 = 1.5. Ten photos each with 30 or more days left add 2 ×
	// 300/10/30 = 2. The sum 3.5 truncates to level 3.
	int totalPhotos = owner.getPhotoCount();
	if(totalPhotos == 0) {
	    sharingLevel = 4;
	    return;
	}
	double copiesContribution = 0;
	Enumeration copyEnum = copies.elements();
	while(copyEnum.hasMoreElements()) {
	    UploadJob copy = (UploadJob)copyEnum.nextElement();
	    // Only copies whose stored checksum equals the album's total megabytes contribute.
	    if(copy.getChecksum() == owner.getTotalMb()) {
		double fullness = copy.getPercent() / 100.0;
		long now = TimeSync.getInstance().getValue();
		LinkInfo link = ClientRegistry.getInstance().getClient(copy.getClientId());
		if(link != null) {
		    // Days since the client was last seen, clamped to 0..30, so a client unseen for 30
		    // days adds nothing. Percent enters twice, so a half-full copy adds a quarter of the
		    // weight: 0.375.
		    long days = Math.max(0, Math.min(30, (now - link.getLastSeen()) / 86400000));
		    copiesContribution += 1.5 * (fullness * (30 - days) / 30.0) * copy.getPercent() / 100.0;
		}
	    }
	}
	double printsContribution = 0;
	for(int i = 0; i < totalPhotos; ++i) {
	    Order order = owner.getPhoto(i);
	    if(order != null && order.getOriginalChecksum() == order.getHrChecksum()) {
		// Days left before expiry are capped at 30 but not floored, so an expired item lowers the
		// sum.
		int days = Math.min(30, (int)((order.getOriginalExpiration() - TimeSync.getInstance().getValue()) / 86400000));
		printsContribution += days;
	    }
	}
	if(totalPhotos > 0) {
	    printsContribution = 2 * (printsContribution / totalPhotos / 30);
	}
	sharingLevel = Math.max(0, Math.min(4, (int)(copiesContribution + printsContribution)));
    }

    public int getSharingLevel() {
	return sharingLevel;
    }

    public Enumeration getCopies() {
	return copies.elements();
    }

    public Transfer getCopy(String clientId) {
	return (UploadJob)copies.get(clientId);
    }

    /**
     * A new copy, or a change to an existing one, recomputes the level and notifies listeners.
     */
    public void updateCopy(String clientId, long checksum, int percent) {
	UploadJob copy = (UploadJob)copies.get(clientId);
	if(copy == null) {
	    Element2 copyElement = store.createElement("copy");
	    store.setAttribute(copyElement, "client_id", clientId);
	    RecordFields.setLong(store, copyElement, "checksum", checksum);
	    RecordFields.setInt(store, copyElement, "percent", percent);
	    store.appendChild(element, copyElement);
	    UploadJob newCopy = new UploadJob(this, store, copyElement);
	    copies.put(clientId, newCopy);
	    recomputeSharingLevel();
	    notifyListeners();
	} else if(checksum != copy.getChecksum() || percent != copy.getPercent()) {
	    copy.setChecksum(checksum);
	    copy.setPercent(percent);
	    recomputeSharingLevel();
	    notifyListeners();
	}
    }

    /**
     * Drops the entry and has the UploadJob delete itself; unknown ids are ignored, and no
     * listener is notified.
     */
    public void removeCopy(String blobId) {
	UploadJob copy = (UploadJob)copies.get(blobId);
	if(copy != null) {
	    copies.remove(blobId);
	    copy.delete();
	}
    }
}
