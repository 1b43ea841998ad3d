/*
 * Exposes one store record through the SettingsStore interface, with each key used as an attribute
 * name. Reads go through RecordFields with the caller's default passed along. Strings are written
 * with setAttribute, and ints and booleans through RecordFields.
 */
package app.album;

import app.store.DataStore;
import app.store.Element2;
import app.store.RecordFields;
import print.service.api.SettingsStore;

public class PreferenceWrapper implements SettingsStore {
    private DataStore store;
    private Element2 record;

    public PreferenceWrapper(DataStore store, Element2 record) {
        this.store = store;
        this.record = record;
    }

    public String getString(String key, String defaultValue) {
        return RecordFields.getString(store, this.record, key, defaultValue);
    }

    public void setString(String key, String value) {
        store.setAttribute(record, key, value);
    }

    public int getInt(String key, int defaultValue) {
        return RecordFields.getInt(store, record, key, defaultValue);
    }

    public void setInt(String key, int value) {
        RecordFields.setInt(store, record, key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return RecordFields.getBoolean(store, record, key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        RecordFields.setBoolean(store, record, key, value);
    }

}
