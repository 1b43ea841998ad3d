package print.service.api;

/**
 * One contact of the address book: names, email, user id and server id, revision and deleted
 * flag; listeners hear its changes through Acceptor.
 */
public interface Endpoint {
	String getEmail();

	String getFirstName();

	String getLastName();

	String getUserId();

	boolean isDeleted();

	int getRevision();

	String getServerId();

	void setServerId(String serverId);

	void updateNames(String firstName, String lastName, String email);

	void updateAll(String userId, String firstName, String lastName,
		String email);

	void applyState(String userId, String firstName, String lastName, String email,
		boolean deleted, int revision);

	void markDeleted();

	void addListener(Acceptor listener);

	void removeListener(Acceptor listener);
}
