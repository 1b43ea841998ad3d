/*
 * Caches one user profile record, holding id, names, email and a last-update timestamp, all read
 * from the store by load.
 */
package app.album;

import app.store.RecordValues;
import app.store.Element2;
import app.store.DataStore;
import app.store.RecordFields;
import print.service.api.ServiceCategory;

public class UserAccount implements ServiceCategory {

    private DataStore store;
    private Element2 element;
    private String userId;
    private String firstName;
    private String lastName;
    private String email;
    private long lastUpdate;

    public UserAccount(DataStore store, Element2 element) {
	this.store = store;
	this.element = element;
	load();
    }

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
	return firstName;
    }

    public String getLastName() {
	return lastName;
    }

    public String getEmail() {
	return email;
    }

    public long getLastUpdate() {
	return lastUpdate;
    }

    /**
     * Updates both memory and record, whether or not the value changed.
     */
    public void setLastUpdate(long timestamp) {
	lastUpdate = timestamp;
	RecordFields.setLong(store, element, "last_update", timestamp);
    }

    /**
     * Writes all three fields in one updateRecord only when any of them differs, then reloads so
     * the fields show what the store holds.
     */
    public void updateProfile(String firstName, String lastName, String email) {
	if(!this.firstName.equals(firstName) || !this.lastName.equals(lastName) || !this.email.equals(email)) {
	    RecordValues change = new RecordValues();
	    change.put("first_name", firstName);
	    change.put("last_name", lastName);
	    change.put("email", email);
	    store.updateRecord(element, change);
	    load();
	}
    }

    private void load() {
	// Missing attributes fall back to empty strings and 0.
	userId = RecordFields.getString(store, element, "user_id", "");
	firstName = RecordFields.getString(store, element, "first_name", "");
	lastName = RecordFields.getString(store, element, "last_name", "");
	email = RecordFields.getString(store, element, "email", "");
	lastUpdate = RecordFields.getLong(store, element, "last_update", 0L);
    }

}
