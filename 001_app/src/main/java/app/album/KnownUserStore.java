/*
 * Keeps one process-wide map of known users keyed by user id, backed by a record store. init opens
 * the store, wraps each knownuser record in a UserAccount and registers this object as a store
 * listener. The lookups answer from the map and fall back to the caller's default for a null or
 * unknown id. saveUser updates an existing account in place or appends a new record. A new record
 * enters the map only through addUser, which here is called from init and onRecordMoved.
 */
package app.album;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import app.store.DataStore;
import app.store.Element2;
import app.store.RecordListener;
import app.store.StoreFactory;

public class KnownUserStore implements RecordListener {
    private static KnownUserStore instance;
    private DataStore store;
    private Hashtable users;
    private boolean initialized = false;

    public static synchronized KnownUserStore getInstance() {
        if (instance == null) {
            instance = new KnownUserStore();
        }
        return instance;
    }

    private KnownUserStore() {
        users = new Hashtable();
    }

    /**
     * Acts only on the first call, so later calls with another directory are ignored. saveUser
     * needs the store opened here.
     */
    public void init(File dir) {
        if (!initialized) {
            initialized = true;
            this.store = StoreFactory.getInstance().open(dir);

            Enumeration en = store.getChildren(store.getRoot(), "knownuser");
            while (en.hasMoreElements()) {
                Element2 ref = (Element2) en.nextElement();
                addUser(ref);
            }
            store.addListener(this);
        }
    }

    private void addUser(Element2 ref) {
        String userId = store.getAttribute(ref, "user_id");
        // Records without a user_id are skipped, and the first record for an id wins.
        if (userId != null && !users.containsKey(userId)) {
            users.put(userId, new UserAccount(store, ref));
        }
    }

    public Enumeration getUsers() {
        return users.elements();
    }

    public void saveUser(String userId, String firstName, String lastName, String email) {
        UserAccount user = (UserAccount) users.get(userId);
        if (user != null) {
            user.updateProfile(firstName, lastName, email);
        }
        else {
            // The new record is only appended to the store here. It is not put into the users map
            // directly.
            Element2 ref = store.createElement("knownuser");
            store.setAttribute(ref, "user_id", userId);
            store.setAttribute(ref, "first_name", firstName);
            store.setAttribute(ref, "last_name", lastName);
            store.setAttribute(ref, "email", email);
            store.appendChild(store.getRoot(), ref);
        }      
    }
    
    public void onRecordValue(Element2 ref, String newValue) {
    }

    public void onRecordDeleted(Element2 ref) {
    }

    /**
     * A moved record is offered to addUser, which ignores ids that are already mapped.
     */
    public void onRecordMoved(Element2 oldLocation, Element2 newLocation) {
        addUser(newLocation);
    }

    public void onRecordChanged(Element2 oldLocation, Element2 newLocation) {
        // Ignored
    }

    public String getEmail(String userId, String defaultEmail) {
        UserAccount user = userId == null ? null : (UserAccount) users.get(userId);
        if (user != null) {
            return user.getEmail();
        }
        else {
            return defaultEmail;
        }
    }

    public String getFirstName(String userId, String defaultFirstName) {
        UserAccount user = userId == null ? null : (UserAccount) users.get(userId);
        if (user != null) {
            return user.getFirstName();
        }
        else {
            return defaultFirstName;
        }
    }

    public String getLastName(String userId, String defaultLastName) {
        UserAccount user = userId == null ? null : (UserAccount) users.get(userId);
        if (user != null) {
            return user.getLastName();
        }
        else {
            return defaultLastName;
        }
    }

    /**
     * False for a null or empty id as well as for an unknown one.
     */
    public boolean hasUser(String userId) {
        return userId != null && userId.length() > 0 && users.containsKey(userId);
    }
}
