/*
 * Presents one copy-list record as a Transfer. The client id, checksum, percent and last update
 * are read from the store on each call. Setting the checksum or the percent also resets
 * last_update to 0. The local path, remote path and URL are looked up in ClientRegistry by the
 * record's client id, with an empty string as the fallback.
 */
package app.album;

import app.store.DataStore;
import app.store.Element2;
import app.store.RecordFields;
import print.service.api.Transfer;

public class UploadJob implements Transfer {
    private CopyList owner;
    private DataStore store;
    private Element2 record;
    private String clientId;
    private long checksum;
    private int percent;
    private long lastUpdate;

    public UploadJob(CopyList owner, DataStore store, Element2 record) {
        this.owner = owner;
        this.store = store;
        this.record = record;
    }

    protected void delete() {
        // Removes the backing record from the store.
        this.store.removeRecord(record);
    }

    public String getClientId() {
        return RecordFields.getString(store, record, "client_id", "");
    }

    public long getChecksum() {
        return RecordFields.getLong(store, record, "checksum", 0L);
    }

    public int getPercent() {
        return RecordFields.getInt(store, record, "percent", 0);
    }

    public long getLastUpdate() {
        return RecordFields.getLong(store, record, "last_update", 0L);
    }

    public void setChecksum(long value) {
        RecordFields.setLong(store, record, "checksum", value);
        // Any checksum change resets last_update to 0. syncProgress in Album2 relies on this
        // pattern too.
        setLastUpdate(0L);
    }

    public void setPercent(int value) {
        RecordFields.setInt(store, record, "percent", value);
        setLastUpdate(0L);
    }
    
    public String getLocalPath() {
        return ClientRegistry.getInstance().getClientNameOr(getClientId(),"");
    }
    
    public String getRemotePath() {
        return ClientRegistry.getInstance().getLocalizedClientName(getClientId(),"");
    }
    
    public String getUrl() {
        return ClientRegistry.getInstance().getClientDescription(getClientId(),"");
    }

    public void setLastUpdate(long value) {
        RecordFields.setLong(store, record, "last_update", value);
    }
}
