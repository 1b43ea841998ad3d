package print.service.api;

import java.util.Enumeration;

/**
 * The address book of one library: contacts, added or updated here, found by email, user id or
 * server id; listeners hear every change through Walker.
 */
public interface ServiceGroup {
	Enumeration getEntries();

	void addContact(String firstName, String lastName, String email);

	void addContactDetails(String serverId, String userId, String firstName, String lastName,
		String email, boolean deleted, int revision);

	void updateEntry(String serverId, String firstName, String lastName, String email);

	Endpoint getByEmail(String email);

	Endpoint getByServerId(String serverId);

	Endpoint getByName(String serverId);

	void addListener(Walker listener);

	void removeListener(Walker listener);

	long getTotalSize();
}
