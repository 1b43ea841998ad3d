/*
 * Syncs the account address book in both directions. First, local contacts that have no server id
 * and are not deleted are created on the server and given the returned id. Then the server contact
 * list is merged. Unknown contacts are added locally, and a higher remote revision overwrites the
 * local entry. An entry whose fields differ while the remote revision is equal or lower is pushed
 * to the server. updateRequired stays true only when none of this happened, and only then is the
 * total size read at the start sent as the address book stamp.
 */
package app.sync;

import java.util.Enumeration;

import print.service.api.Endpoint;
import print.service.api.ServiceRegistry;
import app.download.SyncManager;
import app.web.api.AddressBookUpdate;
import app.web.api.ApiResponse;
import app.web.api.ContactCreateRequest;
import app.web.api.ContactIdResponse;
import app.web.api.ContactListResponse;
import app.web.api.ContactUpdate;
import app.web.api.ContactsFetch;
import app.scheduler.Task;

public class RemoteEntrySync implements Task {
    private ServiceRegistry library;
    private SyncManager listener;

    public RemoteEntrySync(ServiceRegistry library, SyncManager listener) {
        this.library = library;
        this.listener = listener;
    }

    public boolean step() {
        boolean differs;
        String token = this.listener.getToken();
        // The stamp is read before any change, so it matches the address book as it was on entry.
        long updateStamp = this.library.getAddressBook().getTotalSize();
        boolean updateRequired = true;
        Enumeration it = this.library.getAddressBook().getEntries();
        while (it.hasMoreElements()) {
            Endpoint entry = (Endpoint) it.nextElement();
            // Any creation attempt counts as a change, even one that fails.
            if (entry.getServerId().length() == 0 && !entry.isDeleted()) {
                updateRequired = false;
                ContactCreateRequest contactCreateRequest = new ContactCreateRequest(entry.getUserId(), entry.getFirstName(), entry.getLastName(), entry.getEmail(), entry.getRevision(), token);
                ContactIdResponse response = contactCreateRequest.createContact();
                if (response.getStatusCode() == ApiResponse.STATUS_OK) {
                    entry.setServerId(response.getContactId());
                } else {
                    this.listener.setError(3);
                }
            }
        }
        ContactsFetch contactsFetch = new ContactsFetch(this.library.getUserInfo().getWebspaceId(), token);
        ContactListResponse contactList = contactsFetch.fetchContacts();
        if (contactList.getStatusCode() == ApiResponse.STATUS_OK) {
            Enumeration it2 = contactList.getContacts().elements();
            while (it2.hasMoreElements()) {
                ContactListResponse.Contact contact = (ContactListResponse.Contact) it2.nextElement();
                // The local entry is looked up through getByName using the remote contact id.
                Endpoint serviceEntry = this.library.getAddressBook().getByName(contact.getContactId());
                if (serviceEntry == null) {
                    updateRequired = false;
                    this.library.getAddressBook().addContactDetails(contact.getContactId(), contact.getUserId(), contact.getFirstName(), contact.getLastName(), contact.getEmail(), contact.isDeleted(), contact.getRevision());
                } else {
                    boolean valuesChanged = false;
                    // Equality covers the user id, the names, the email and the deleted flag; the
                    // revision is not part of it.
                    if (contact.getUserId().equals(serviceEntry.getUserId()) && contact.getFirstName().equals(serviceEntry.getFirstName()) && contact.getLastName().equals(serviceEntry.getLastName()) && contact.getEmail().equals(serviceEntry.getEmail()) && contact.isDeleted() == serviceEntry.isDeleted()) {
                        differs = false;
                    } else {
                        differs = true;
                    }
                    // The revision decides the direction. For example, remote 6 against local 5
                    // applies the remote values even when the fields are equal, while remote 5
                    // against local 5 with differing fields pushes the local ones.
                    if (contact.getRevision() > serviceEntry.getRevision()) {
                        valuesChanged = true;
                    }
                    if (valuesChanged) {
                        updateRequired = false;
                        serviceEntry.applyState(contact.getUserId(), contact.getFirstName(), contact.getLastName(), contact.getEmail(), contact.isDeleted(), contact.getRevision());
                    } else if (differs) {
                        updateRequired = false;
                        ContactUpdate update = new ContactUpdate(serviceEntry.getServerId(), serviceEntry.getUserId(), serviceEntry.getFirstName(), serviceEntry.getLastName(), serviceEntry.getEmail(), serviceEntry.isDeleted(), serviceEntry.getRevision(), token);
                        if (update.updateContact().getStatusCode() != ApiResponse.STATUS_OK) {
                            this.listener.setError(3);
                        }
                    }
                }
            }
        } else {
            // A failed fetch also clears the flag, so no stamp is sent.
            updateRequired = false;
            this.listener.setError(3);
        }
        // Because of the short-circuit, the stamp request is built and sent only when the flag is
        // still true.
        if (updateRequired && new AddressBookUpdate(this.library.getUserInfo().getWebspaceId(), updateStamp, token).updateAddressBook().getStatusCode() != ApiResponse.STATUS_OK) {
            this.listener.setError(3);
        }
        return true;
    }
}
