/*
 * Caches the fields of one stored session-user record. reload reads the client id, user id, name
 * and two timestamps, defaulting to empty strings and 0. The setters write to the record and then
 * reload or update the cache, so the getters reflect the last write without querying the store.
 */
package app.album;

import app.store.DataStore;
import app.store.Element2;
import app.store.RecordFields;
import app.store.RecordValues;
import print.service.api.LinkInfo;

public class SessionUser implements LinkInfo {
    private DataStore store;
    private Element2 key;
    private String clientId;
    private String userId;
    private String name;
    private long lastSeen;
    private long lastUpdate;

    public SessionUser(DataStore store, Element2 key) {
        this.store = store;
        this.key = key;
        reload();
    }

    private void reload() {
        clientId = RecordFields.getString(store, key, "client_id", "");
        userId = RecordFields.getString(store, key, "user_id", "");
        name = RecordFields.getString(store, key, "name", "");
        lastSeen = RecordFields.getLong(store, key, "lastseen", 0L);
        lastUpdate = RecordFields.getLong(store, key, "last_update", 0L);
    }

    public String getClientId() {
        return clientId;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public long getLastSeen() {
        return lastSeen;
    }
    
    public long getLastUpdate() {
        return lastUpdate;
    }
    
    public void setName(String newName) {
        // Writes only when the name changes. name cannot be null here because reload defaults it
        // to an empty string.
        if (!name.equals(newName)) {
            store.setAttribute(key, "name", newName);
            reload();
        }
    }
    
    public void setNameAndLastSeen(String newName, long seen) {
        // Writes both values in a single updateRecord call, and only when either differs from the
        // cached value.
        if (!name.equals(newName) || seen != lastSeen) {
            RecordValues update = new RecordValues();
            update.put("name", newName);
            update.put("lastseen", seen);
            store.updateRecord(key, update);
            reload();
        }
    }
    
    public void setLastUpdate(long u) {
        // Updates the cached value directly rather than reloading.
        lastUpdate = u;
        RecordFields.setLong(store, key, "last_update", lastUpdate);
    }
}
