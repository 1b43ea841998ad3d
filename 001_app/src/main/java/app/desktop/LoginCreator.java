/*
 * Creates a new account on a background thread. It sends the login, password and names to the
 * server with CreateUser. When the server accepts, it hashes the server's salt followed by the
 * password with the server-chosen algorithm, stores a local profile and makes it the kernel's
 * current profile. The result goes to the LoginController as one STATUS code.
 */
package app.desktop;

import java.net.HttpURLConnection;

import app.util.Digests;
import app.web.api.ApiResponse;
import app.web.api.CreateUser;
import app.web.api.HashParams;
import print.service.api.ServiceFactory;
import print.service.api.ServiceRegistry;

public class LoginCreator extends Thread {

	public static final int STATUS_OK = 0;
	public static final int STATUS_FAILED = 1;
	public static final int STATUS_EMAIL_EXISTS = 2;
	public static final int STATUS_ERROR = 3;

	private ServiceFactory store;
	private LoginController listener;
	private String login;
	private char[] password;
	private String firstName;
	private String lastName;

	public LoginCreator(ServiceFactory store, LoginController listener,
			String login, char[] password, String firstName, String lastName) {
		super("Login Creator");
		this.store = store;
		this.listener = listener;
		this.login = login;
		this.password = password;
		this.firstName = firstName;
		this.lastName = lastName;
	}

	public void run() {
		String pass = new String(this.password);
		// send user to server
		HashParams hashParams = (new CreateUser(login, new String(pass),
				firstName, lastName)).run();

		// save copy to public profile
		if (hashParams.getStatusCode() == ApiResponse.STATUS_OK) {

			// The local hash is the digest of salt then password; for a salt "s1" and password
			// "pw", the digested text is "s1pw".
			String hash = Digests.digestHex(new StringBuffer().append(
					hashParams.getSalt()).append(pass).toString(), hashParams
					.getAlgorithm());

			ServiceRegistry registry = this.store.createUser(login, hash, hashParams
					.getAlgorithm(), hashParams.getSalt(), hashParams
					.getUserId(), hashParams.getPrivateId(), firstName,
					lastName, login);

			// store in memory
			Kernel2.getInstance().setCurrentProfile(registry);
			this.listener.handleCreateResult(STATUS_OK);
		} else if (hashParams.getStatusCode() == HttpURLConnection.HTTP_CONFLICT) {
			this.listener
					.handleCreateResult(STATUS_EMAIL_EXISTS);
		} else {
			this.listener.handleCreateResult(STATUS_ERROR);
		}
	}

}
