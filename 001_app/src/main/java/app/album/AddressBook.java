/*
 * Keeps the address book's contacts, stored as "entry" records under one folder of a DataStore,
 * and indexes them in memory as User objects in four Hashtables: by record, by user id
 * (entriesByServerId), by email, and by server id (entriesByName). Records are indexed only by
 * loadEntry. That happens at construction and when onRecordMoved reports a new child of the
 * entries folder, so the add methods just write records and rely on that callback. Walker
 * listeners get onContactsChanged after each newly indexed entry. Nothing in this class removes an
 * entry from the maps.
 */
package app.album;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import print.service.api.Endpoint;
import print.service.api.ServiceGroup;
import print.service.api.Walker;
import app.store.DataStore;
import app.store.Element2;
import app.store.RecordFields;
import app.store.RecordListener;
import app.util.RandomIds;

public class AddressBook implements ServiceGroup, RecordListener {
    private PhotoLibrary owner;
    private DataStore store;
    private Element2 entriesFolder;
    
    /**
     * Keyed by the store record itself, so each record yields at most one User; getEntries and
     * getTotalSize read this map.
     */
    private Hashtable entriesByRecord;
    /**
     * Keyed by the entry's getUserId(), not its server id; updateEntry and getByServerId look up
     * here.
     */
    private Hashtable entriesByServerId;
    private Hashtable entriesByEmail;
    /**
     * Keyed by getServerId(). loadEntry replaces an earlier User with the same id, while
     * indexEntry keeps the first one.
     */
    private Hashtable entriesByName;
    
    private Vector listeners;
    
    public AddressBook(PhotoLibrary owner, DataStore store, Element2 entriesFolder) {
        super();
        this.owner = owner;
        this.store = store;
        this.entriesFolder = entriesFolder;
        this.entriesByRecord = new Hashtable();
        this.entriesByServerId = new Hashtable();
        this.entriesByEmail = new Hashtable();
        this.entriesByName = new Hashtable();
        this.listeners = new Vector();
        
        loadEntries();
        store.addListener(this);
    }
    
    private void loadEntries() {
        for (Enumeration e = store.getChildren(entriesFolder, "entry"); e.hasMoreElements(); )
            loadEntry((Element2)e.nextElement());
        this.store.addListener(this);
    }
    
    /**
     * Writes a complete entry, including deleted flag and revision, and appends it to the folder;
     * the maps change only when onRecordMoved hands the record to loadEntry. Any Throwable is
     * swallowed, so a failed write returns silently.
     */
    public void addContactDetails(String serverId, String userId, String firstName, String lastName, String email, boolean deleted, int revision) {
        try {
            Element2 entryRecord = store.createElement("entry");
            byte[] plainBytes = RandomIds.randomBytes(12);
            store.setAttribute(entryRecord, DataKeys.entryServerIdKey, serverId);
            store.setAttribute(entryRecord, DataKeys.entryUserIdKey, userId);
            store.setAttribute(entryRecord, DataKeys.entryFirstNameKey, firstName);
            store.setAttribute(entryRecord, DataKeys.entryLastNameKey, lastName);
            store.setAttribute(entryRecord, DataKeys.entryEmailKey, email);
            RecordFields.setBoolean(this.store, entryRecord, DataKeys.entryDeletedKey, deleted);
            RecordFields.setInt(this.store, entryRecord, DataKeys.entryRevisionKey, revision);
            store.appendChild(entriesFolder, entryRecord);
         }
        catch (Throwable t) {
        }
    }
    
    /**
     * Writes only names and email under the plain keys; no user id, server id, deleted flag or
     * revision is stored, and failures are swallowed.
     */
    public void addContact(String firstName, String lastName, String email) {
        try {
            Element2 entryRecord = store.createElement("entry");
            byte[] plainBytes = RandomIds.randomBytes(12);
            store.setAttribute(entryRecord, DataKeys.firstNameKey, firstName);
            store.setAttribute(entryRecord, DataKeys.lastNameKey, lastName);
            store.setAttribute(entryRecord, DataKeys.emailKey, email);
            store.appendChild(entriesFolder, entryRecord);
        }
        catch (Throwable t) {
        }
    }
    
    /**
     * The User is built before the duplicate check, so a record already indexed is wrapped again
     * and then dropped. Empty keys are not indexed, and a repeated non-empty key replaces the
     * earlier User in that map. Listeners are told once per newly indexed record.
     */
    private void loadEntry(Element2 entryRecord) {
        try {
            User entry = new User(this, store, entryRecord);
            if (!this.entriesByRecord.containsKey(entryRecord)) {
                this.entriesByRecord.put(entryRecord, entry);
                
                String key = entry.getUserId();
                if (key.length() > 0)
                    this.entriesByServerId.put(key, entry);
                key = entry.getEmail();
                if (key.length() > 0)
                    this.entriesByEmail.put(key, entry);
                key = entry.getServerId();
                if (key.length() > 0)
                    this.entriesByName.put(key, entry);
                
                notifyListeners();
            }
        }
        catch (Throwable t) {
        }
    }
    
    /**
     * Looks up first in the map keyed by user id, then by email. When neither matches, the new
     * contact gets the user id, names and email.
     */
    public void updateEntry(String serverId, String firstName, String lastName, String email) {
        User entry = (User)this.entriesByServerId.get(serverId);
        if (entry == null)
            entry = (User)this.entriesByEmail.get(email);
        // A match in either map updates that entry in place; only when both miss is a new record
        // written, with serverId stored as its user id.
        if (entry == null)
            addContact(serverId, firstName, lastName, email);
        else
            entry.updateAll(serverId, firstName, lastName, email);
    }
    
    /**
     * Private overload used by updateEntry: the serverId argument goes under the user_id
     * attribute, and the entry appears in the maps only after onRecordMoved loads it.
     */
    private void addContact(String serverId, String firstName, String lastName, String email) {
        try {
            Element2 entryRecord = store.createElement("entry");
            store.setAttribute(entryRecord, DataKeys.entryUserIdKey, serverId);
            store.setAttribute(entryRecord, DataKeys.firstNameKey, firstName);
            store.setAttribute(entryRecord, DataKeys.lastNameKey, lastName);
            store.setAttribute(entryRecord, DataKeys.emailKey, email);
            store.appendChild(entriesFolder, entryRecord);
        }
        catch (Throwable t) {
        }
    }
    
    public Enumeration getEntries() {
        return this.entriesByRecord.elements();
    }
    
    public Endpoint getByEmail(String email) {
        return (User)this.entriesByEmail.get(email);
    }
    
    public Endpoint getByServerId(String serverId) {
        return (User)this.entriesByServerId.get(serverId);
    }
    
    public Endpoint getByName(String serverId) {
        return (User)this.entriesByName.get(serverId);
    }
    
    /**
     * Once the listener is removed, records appended to the folder are no longer indexed.
     */
    public void flush() {
        store.removeListener(this);
    }
    
    public void addListener(Walker listener) {
        if (!listeners.contains(listener))
            listeners.addElement(listener);
    }
    
    public void removeListener(Walker listener) {
        listeners.removeElement(listener);
    }
    
    /**
     * Uses indexes rather than an iterator, so a listener may add or remove listeners during its
     * callback. The size is checked again under the Vector's lock before each read, and a
     * listener's Throwable is swallowed so the remaining listeners are still called.
     */
    protected void notifyListeners() {
        for (int i=0; i<listeners.size(); i++) {
            Walker target = null;
            synchronized (listeners) {
                if (i < listeners.size())
                    target = (Walker)listeners.elementAt(i);
            }
            if (target != null) {
                try {
                    target.onContactsChanged(this);
                }
                catch (Throwable t) {
                }
            }
        }
    }
    
    /**
     * The first argument is the parent: only children appended to the entries folder are loaded,
     * and loadEntry ignores a record it already holds.
     */
    public void onRecordMoved(Element2 child, Element2 element) {
        if (child == this.entriesFolder)
            loadEntry(element);
    }
    
    public void onRecordChanged(Element2 element, Element2 child) {
    }
    
    public void onRecordValue(Element2 element, String attribute) {
    }
    
    public void onRecordDeleted(Element2 element) {
    }
    
    /**
     * Counts an entry unless it is deleted and has an empty server id: a deleted entry with server
     * id "7" is counted, one with "" is not.
     */
    public long getTotalSize() {
        long totalSize = 0;
        for (Enumeration e = this.entriesByRecord.elements(); e.hasMoreElements(); ) {
            User user = (User)e.nextElement();
            if (!user.isDeleted() || user.getServerId().length() > 0)
                totalSize += user.getChecksum();
        }
        return totalSize;
    }
    
    /**
     * Unlike loadEntry, an existing mapping wins here, and only entriesByName is touched.
     */
    protected void indexEntry(User user) {
        String key = user.getServerId();
        if (key.length() > 0 && !this.entriesByName.containsKey(key))
            this.entriesByName.put(key, user);
    }
}
