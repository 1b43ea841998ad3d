/*
 * Keeps one user's account settings in memory as a cache of attributes on a single DataStore
 * record element, and writes each change back to that element. The constructor reads every field
 * through loadFields, which also fills in a client name and locale when the record lacks them.
 * Setters update the cached field and the stored attribute together. Identity changes go through
 * saveIdentity or applyIdentity, which set the revision and checksum, and some setters notify
 * registered Listener objects through onSettingsChanged. As a RecordListener it reloads every
 * field when its own element reports a changed value.
 */
package app.album;

import java.util.Locale;
import java.util.Vector;

import app.store.DataStore;
import app.store.Element2;
import app.store.RecordFields;
import app.store.RecordListener;
import print.service.api.Listener;
import print.service.api.ServiceRegistry;
import print.service.api.ServiceSettings;
import app.util.Digests;
import app.util.HostDescriber;

public class Account implements ServiceSettings, RecordListener {
    private PhotoLibrary owner;
    private DataStore store;
    private Element2 element;

    private String firstName;
    private String lastName;
    private String email;
    private String login;
    private String hashedPassword;
    private String algorithm;
    private String salt;

    private String webspaceId;
    private String webspacePrivateId;

    private int revision;
    private long checksum;
    private long creationDate;

    private String clientId;
    private String clientName;

    private String language;
    private String country;

    private boolean emailValidated;
    private boolean passwordSaved;

    /**
     * Registered Listener objects, kept unique by addListener and walked by index in
     * notifyListeners.
     */
    private Vector listeners;

    public Account(PhotoLibrary owner, DataStore store, Element2 element) {
        this.owner = owner;
        this.store = store;
        this.element = element;
        // The listener list must exist before loadFields runs, because loadFields may call
        // saveIdentity, which notifies listeners.
        listeners = new Vector();
        loadFields();
    }

    public ServiceRegistry getOwner() {
        return owner;
    }

    /**
     * Missing attributes fall back to the defaults passed here: empty string, 0 or false.
     */
    public void loadFields() {
        login = RecordFields.getString(store, element, "login", "");
        algorithm = RecordFields.getString(store, element, "algorithm", "");
        salt = RecordFields.getString(store, element, "salt", "");
        hashedPassword = RecordFields.getString(store, element, "hashed_password", "");
        firstName = RecordFields.getString(store, element, "first_name", "");
        lastName = RecordFields.getString(store, element, "last_name", "");
        email = RecordFields.getString(store, element, "email", "");
        webspaceId = RecordFields.getString(store, element, "webspace_id", "");
        webspacePrivateId = RecordFields.getString(store, element, "webspace_private_id", "");
        revision = RecordFields.getInt(store, element, "user_revision", 0);
        checksum = RecordFields.getLong(store, element, "user_checksum", 0l);
        creationDate = RecordFields.getLong(store, element, "creation_date", 0l);
        emailValidated = RecordFields.getBoolean(store, element, "email_validated", false);
        passwordSaved = RecordFields.getBoolean(store, element, "password_saved", false);

        clientId = RecordFields.getString(store, element, "client_id", "");
        clientName = RecordFields.getString(store, element, "client_name", "");
        // An empty client name is replaced by a description of this host and stored, so later
        // reads find it.
        if (clientName.length() == 0) {
            clientName = HostDescriber.getHostDescription();
            store.setAttribute(element, "client_name", clientName);
        }

        language = RecordFields.getString(store, element, "language", "");
        country = RecordFields.getString(store, element, "country", "");
        // If either locale part is missing, both parts are taken from the JVM default locale and
        // stored; the identity is resaved only when the default supplies both parts.
        if ((language.length() == 0) || (country.length() == 0)) {
            language = Locale.getDefault().getLanguage();
            country = Locale.getDefault().getCountry();
            store.setAttribute(element, "language", language);
            store.setAttribute(element, "country", country);

            if ((language.length() > 0) && (country.length() > 0)) {
                // Resaving here raises the revision by one and recomputes the checksum; for
                // example, a stored revision of 0 becomes 1.
                saveIdentity(firstName, lastName, email);
            }
        }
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

    /**
     * Raises the revision, then hashes first name, last name, email and the new revision joined by
     * colons; for Ann, Lee and a@b at revision 3, the hashed string is Ann:Lee:a@b:4.
     * applyIdentity already notifies listeners, so each call here notifies them twice.
     */
    public void saveIdentity(String firstName, String lastName, String email) {
        revision++;
        checksum = Digests.stringToLong(firstName + ":" + lastName + ":" + email + ":" + revision);
        applyIdentity(firstName, lastName, email, revision, checksum);
        notifyListeners();
    }

    /**
     * Unlike saveIdentity, this takes the revision and checksum from the caller instead of
     * deriving them, and writes the stored attributes before the cached fields.
     */
    public void applyIdentity(String firstName, String lastName, String email, int revision, long checksum) {
        store.setAttribute(element, "first_name", firstName);
        store.setAttribute(element, "last_name", lastName);
        store.setAttribute(element, "email", email);
        RecordFields.setInt(store, element, "user_revision", revision);
        RecordFields.setLong(store, element, "user_checksum", checksum);

        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.revision = revision;
        this.checksum = checksum;
        notifyListeners();
    }

    /**
     * Like setPasswordSaved, setClientId and the password setters below, this updates the field
     * and the stored attribute but notifies no listeners.
     */
    public void setWebspacePrivateId(String id) {
        this.webspacePrivateId = id;
        store.setAttribute(element, "webspace_private_id", id);
    }

    public String getWebspaceId() {
        return webspaceId;
    }

    public String getLogin() {
        return login;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getSalt() {
        return salt;
    }

    public String getHashedPassword() {
        return hashedPassword;
    }

    /**
     * Returns the same field as getWebspaceId.
     */
    public String getWebspaceIdValue() {
        return webspaceId;
    }

    public String getWebspacePrivateId() {
        return webspacePrivateId;
    }

    public int getRevision() {
        return revision;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public long getChecksum() {
        return checksum;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    /**
     * The language the server holds for this user; written without notifying listeners.
     */
    public void setLanguage(String language) {
        this.language = language;
        store.setAttribute(element, "language", language);
    }

    public void setPasswordSaved(boolean passwordSaved) {
        this.passwordSaved = passwordSaved;
        RecordFields.setBoolean(store, element, "password_saved", passwordSaved);
    }

    public boolean isPasswordSaved() {
        return passwordSaved;
    }

    public void setEmailValidated(boolean flag) {
        // Writes and notifies only when the flag actually changes, so repeated calls with the same
        // value do nothing.
        if (flag != emailValidated) {
            this.emailValidated = flag;
            RecordFields.setBoolean(store, element, "email_validated", emailValidated);
            notifyListeners();
        }
    }

    public boolean isEmailValidated() {
        return emailValidated;
    }

    public void resendValidation() {
        // Clearing the flag notifies listeners only if it was set before.
        setEmailValidated(false);
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientId(String id) {
        this.clientId = id;
        store.setAttribute(element, "client_id", id);
    }

    public void setClientName(String name) {
        // Compares with equals against the current name, so setting the same name again neither
        // writes nor notifies.
        if (!clientName.equals(name)) {
            this.clientName = name;
            store.setAttribute(element, "client_name", name);
            notifyListeners();
        }
    }

    public void onRecordValue(Element2 element, String name) {
        // Compares by reference, so only a change on this account's own element triggers a full
        // reload, whatever the attribute name.
        if (element == this.element) {
            loadFields();
        }
    }

    public void onRecordDeleted(Element2 element) {
    }

    public void onRecordMoved(Element2 element, Element2 child) {
    }

    public void onChildRemoved(Element2 element, Element2 child) {
    }

    public void addListener(Listener listener) {
        // contains uses equals, so an equal listener is added only once.
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.removeElement(listener);
    }

    private void notifyListeners() {
        // Rechecks the size under the Vector's lock before each read, so a listener removed during
        // the walk yields null and is skipped instead of throwing.
        for (int i = 0; i < listeners.size(); i += 1) {
            Listener listener = null;
            synchronized (listeners) {
                if (i < listeners.size()) {
                    listener = ((Listener) listeners.elementAt(i));
                }
            }
            if (listener != null) {
                try {
                    listener.onSettingsChanged(this);
                } catch (Throwable t) {
                    // a failing listener must not stop the others
                }
            }
        }
    }

    public void setSalt(String value) {
        this.salt = value;
        store.setAttribute(element, "salt", value);
    }

    public void setAlgorithm(String value) {
        this.algorithm = value;
        store.setAttribute(element, "algorithm", value);
    }

    public void setHashedPassword(String value) {
        this.hashedPassword = value;
        store.setAttribute(element, "hashed_password", value);
    }
}
