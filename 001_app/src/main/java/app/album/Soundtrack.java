/*
 * Holds one soundtrack record: local and server ids, name, original path and an uploaded flag,
 * with the file found through SoundtrackStore by local id. Albums register their owners as Product
 * listeners, and once the last one leaves, the record is removed from the store and from
 * SoundtrackStore's index. A server id can be set only once; setting it indexes the soundtrack and
 * tells each listener's info object through onSoundtrackChanged.
 */
package app.album;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

import app.store.Element2;
import app.store.DataStore;
import app.store.RecordFields;
import print.service.api.FileItem;
import print.service.api.Product;

public class Soundtrack implements FileItem {

    private DataStore store;
    private Element2 element;
    private String localId;
    private String serverId;
    private String name;
    private String originalPath;
    private Vector listeners = new Vector();
    private boolean uploaded;

    public Soundtrack(DataStore store, Element2 element) {
        this.store = store;
        this.element = element;
        loadFields();
    }

    private void loadFields() {
        localId = RecordFields.getString(store, element, "local_id", "");
        serverId = RecordFields.getString(store, element, "server_id", "");
        name = RecordFields.getString(store, element, "name", "");
        originalPath = RecordFields.getString(store, element, "original_path", "");
        // Records without the attribute count as uploaded.
        uploaded = RecordFields.getBoolean(store, element, "uploaded", true);
    }

    public String getLocalId() {
        return localId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getName() {
        return name;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public File getFile() {
        return SoundtrackStore.getInstance().getFile(getLocalId());
    }

    /**
     * Returns null when no file is found or it cannot be opened; the caller must close the stream
     * it gets.
     */
    public InputStream openStream() {
        File file = getFile();
        if(file != null) {
            try {
                return new FileInputStream(file);
            } catch(Throwable t) {

            }
        }
        return null;
    }

    public void addListener(Product listener) {
        if(!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    // The record is dropped once no album uses this soundtrack any more
    public void removeListener(Product listener) {
        // Removing a listener that was never added still deletes the record if the list is then
        // empty.
        listeners.removeElement(listener);
        if(listeners.size() == 0) {
            deleteRecord();
        }
    }

    private void deleteRecord() {
        store.removeRecord(element);
        SoundtrackStore.getInstance().unindexSoundtrack(this);
    }

    public void setServerId(String serverId) {
        // Ignored once a server id exists, so later calls cannot replace it.
        if(this.serverId.length() == 0) {
            this.serverId = serverId;
            store.setAttribute(element, "server_id", serverId);
            SoundtrackStore.getInstance().indexSoundtrack(this);
            notifyListeners();
        }
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
        RecordFields.setBoolean(store, element, "uploaded", uploaded);
    }

    /**
     * Reads each entry under the lock and calls it outside the lock. An exception from one
     * listener is swallowed so the others still run.
     */
    private void notifyListeners() {
        for(int i = 0; i < listeners.size(); i++) {
            Product listener;
            synchronized(listeners) {
                listener = null;
                if(i < listeners.size()) {
                    listener = (Product)listeners.elementAt(i);
                }
            }
            if(listener != null) {
                try {
                    listener.getInfo().onSoundtrackChanged(this);
                } catch(Throwable t) {
                }
            }
        }
    }
}
