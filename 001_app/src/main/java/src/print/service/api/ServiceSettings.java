package print.service.api;

/**
 * The account of one library: identity, login and password hash, web space ids, this client,
 * language and country; listeners added here are passed it through onSettingsChanged.
 */
public interface ServiceSettings {
	ServiceRegistry getOwner();

	String getEmail();

	String getFirstName();

	String getCountry();

	String getLastName();

	String getWebspaceId();

	String getLogin();

	String getAlgorithm();

	String getSalt();

	String getLanguage();

	void setLanguage(String language);

	String getHashedPassword();

	int getRevision();

	long getChecksum();

	String getClientName();

	String getWebspaceIdValue();

	void setPasswordSaved(boolean passwordSaved);

	boolean isPasswordSaved();

	void setEmailValidated(boolean flag);

	boolean isEmailValidated();

	/**
	 * A validation mail is sent again: the address counts as not validated until its link is
	 * opened.
	 */
	void resendValidation();

	void setWebspacePrivateId(String id);

	void saveIdentity(String firstName, String lastName, String email);

	/**
	 * Takes revision and checksum as given; saveIdentity raises the revision and computes them.
	 */
	void applyIdentity(String firstName, String lastName, String email,
		int revision, long checksum);

	String getWebspacePrivateId();

	String getClientId();

	void setClientName(String name);

	void setClientId(String id);

	void setSalt(String value);

	void setAlgorithm(String value);

	void setHashedPassword(String value);

	void addListener(Listener listener);

	void removeListener(Listener listener);
}
