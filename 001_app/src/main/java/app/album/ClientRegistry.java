/*
 * Holds a process-wide registry of known clients, persisted as "knownclient" records under the
 * root of the store that open(file) loads. Each record with a client_id becomes a SessionUser in
 * clientsById. New clients are written as records and enter the map only through onRecordMoved.
 * Name lookups fall back to a default supplied by the caller, and the first- and last-name lookups
 * go through KnownUserStore by the client's user id.
 */
package app.album;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import print.service.api.LinkInfo;
import app.store.DataStore;
import app.store.Element2;
import app.store.RecordFields;
import app.store.RecordListener;
import app.store.StoreFactory;

public class ClientRegistry implements RecordListener {
    private static ClientRegistry instance;
    private DataStore store;
    private Hashtable clientsById;
    
    /**
     * Created lazily under the class lock. The store stays null until open is called, so
     * updateClient and updateClientLastSeen need open to run first.
     */
    public synchronized static ClientRegistry getInstance() {
        if (instance == null) {
            instance = new ClientRegistry();
        }
        return instance;
    }
    
    private ClientRegistry() {
        this.clientsById = new Hashtable();
    }
    
    public void open(File file) {
        this.store = StoreFactory.getInstance().open(file);
        for (Enumeration e = store.getChildren(this.store.getRoot(), "knownclient"); e.hasMoreElements(); )
            loadClient((Element2)e.nextElement());
        this.store.addListener(this);
    }
    
    /**
     * Records without a client_id are skipped, and the first record seen for an id wins.
     */
    private void loadClient(Element2 record) {
        String clientId = this.store.getAttribute(record, "client_id");
        if (clientId != null) {
            if (!this.clientsById.containsKey(clientId)) {
                this.clientsById.put(clientId, new SessionUser(this.store, record));
            }
        }
    }
    
    public Enumeration getClients() {
        return this.clientsById.elements();
    }
    
    /**
     * For a known client only the name changes, and userId is used only when a new record is
     * written. The new record reaches clientsById through onRecordMoved, not here.
     */
    public void updateClient(String clientId, String userId, String name) {
        SessionUser client = (SessionUser)this.clientsById.get(clientId);
        if (client != null)
            client.setName(name);
        else {
            Element2 clientRecord = this.store.createElement("knownclient");
            this.store.setAttribute(clientRecord, "client_id", clientId);
            this.store.setAttribute(clientRecord, "user_id", userId);
            this.store.setAttribute(clientRecord, "name", name);
            this.store.appendChild(this.store.getRoot(), clientRecord);
        }
    }
    
    /**
     * Same as updateClient, but also stores lastSeen as a long under "lastseen", for existing
     * clients through setNameAndLastSeen.
     */
    public void updateClientLastSeen(String clientId, String userId, String name, long lastSeen) {
        SessionUser client = (SessionUser)this.clientsById.get(clientId);
        if (client != null)
            client.setNameAndLastSeen(name, lastSeen);
        else {
            Element2 clientRecord = this.store.createElement("knownclient");
            this.store.setAttribute(clientRecord, "client_id", clientId);
            this.store.setAttribute(clientRecord, "user_id", userId);
            this.store.setAttribute(clientRecord, "name", name);
            RecordFields.setLong(this.store, clientRecord, "lastseen", lastSeen);
            this.store.appendChild(this.store.getRoot(), clientRecord);
        }
    }

    public LinkInfo getClient(String clientId) {
        return (LinkInfo)this.clientsById.get(clientId);
    }
    
    public String getClientNameOr(String clientId, String s) {
        SessionUser client = (SessionUser)this.clientsById.get(clientId);
        if (client != null)
            return client.getName();
        else
            return s;
    }
    
    /**
     * Ignores the client's stored name and returns the known user's first name for the client's
     * user id; s is returned for an unknown client and is also passed to KnownUserStore as its
     * default.
     */
    public String getLocalizedClientName(String clientId, String s) {
        SessionUser client = (SessionUser)this.clientsById.get(clientId);
        if (client != null) {
            return KnownUserStore.getInstance().getFirstName(client.getUserId(), s);
        }
        else
            return s;
    }
    
    /**
     * Same lookup as getLocalizedClientName, but returns the known user's last name.
     */
    public String getClientDescription(String clientId, String s) {
        SessionUser client = (SessionUser)this.clientsById.get(clientId);
        if (client != null) {
            return KnownUserStore.getInstance().getLastName(client.getUserId(), s);
        }
        else
            return s;
    }
    
    public void onRecordValue(Element2 element, String attribute) {
    }
    
    public void onRecordDeleted(Element2 element) {
    }
    
    /**
     * The parent is not checked: any appended record is offered to loadClient, which keeps only
     * those carrying a client_id.
     */
    public void onRecordMoved(Element2 child, Element2 element) {
        loadClient(element);
    }
    
    public void onRecordChanged(Element2 element, Element2 child) {
    }
}
