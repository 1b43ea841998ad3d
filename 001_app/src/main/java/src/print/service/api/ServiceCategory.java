package print.service.api;

/**
 * One known user: user id, names, email and the time of the last update.
 */
public interface ServiceCategory {
	String getUserId();

	String getFirstName();

	String getLastName();

	String getEmail();

	void updateProfile(String firstName, String lastName, String email);

	long getLastUpdate();

	void setLastUpdate(long timestamp);
}
