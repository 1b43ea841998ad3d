package print.service.api;

import java.util.Enumeration;

/**
 * The local user profiles: creates one from nine strings, finds one by login or email, and tells
 * its listeners of each new profile.
 */
public interface ServiceFactory {
	ServiceRegistry createUser(String login, String password, String algorithm,
		String salt, String webspaceId, String webspacePrivateId,
		String firstName, String lastName, String email);

	int getUserCount();

	ServiceRegistry findUser(String userId);

	Enumeration getAllUsers();

	void removeListener(Runnable2 listener);

	void addListener(Runnable2 listener);
}
