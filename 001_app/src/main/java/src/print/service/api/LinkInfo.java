package print.service.api;

/**
 * One known client computer: client id, its user, name, last seen and last update.
 */
public interface LinkInfo {
	String getClientId();

	String getUserId();

	String getName();

	long getLastSeen();

	void setNameAndLastSeen(String newName, long seen);

	long getLastUpdate();

	void setLastUpdate(long u);
}
