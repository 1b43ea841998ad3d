/*
 * Checks a login on a background thread and reports one STATUS code to the LoginController. A
 * known local profile with a saved password is accepted at once. Otherwise the typed password is
 * hashed with the profile's salt and algorithm and compared with the stored hash. When the
 * algorithm or the hash is missing locally, both are first fetched from the server and the login
 * is checked there. An unknown login is verified on the server, its user details are fetched and a
 * new local profile is created. Any Throwable is reported as STATUS_ERROR.
 */
package app.desktop;

import app.util.Digests;
import app.web.api.ApiResponse;
import app.web.api.AuthResult;
import app.web.api.FetchLogin;
import app.web.api.FetchUser;
import app.web.api.Login;
import app.web.api.UserInfoResult;
import app.web.api.ValueTriple;
import print.service.api.ServiceFactory;
import print.service.api.ServiceRegistry;

public class LoginProcess extends Thread {

	public static final int STATUS_OK = 0;
	public static final int STATUS_ERROR = 1;
	public static final int STATUS_NOT_FOUND = 2;
	public static final int STATUS_WRONG_PASSWORD = 3;

	private ServiceFactory store;
	private LoginController listener;
	private String login;
	private char[] password;

	public LoginProcess(ServiceFactory store, LoginController listener,
			String login, char[] password) {
		super("Login Process");
		this.store = store;
		this.listener = listener;
		this.login = login;
		this.password = password;
	}

	@Override
	public void run() {
		try {

			ServiceRegistry registry = this.store.findUser(this.login);
			if (registry != null) {
				// With a saved password the typed password is not used at all.
				if (registry.getUserInfo().isPasswordSaved()
						&& registry.getUserInfo().getHashedPassword().length() > 0) {
					Kernel2.getInstance().setCurrentProfile(registry);
					this.listener.handleLoginResult(LoginProcess.STATUS_OK);
				} else {
					String nonce = registry.getUserInfo().getSalt();
					String key = registry.getUserInfo().getAlgorithm();
					String hash = registry.getUserInfo().getHashedPassword();
					String pass = new String(this.password);

					// Only when the algorithm or the stored hash is empty is the server consulted.
					if (key.length() == 0 || hash.length() == 0) {
						ValueTriple triple = new FetchLogin(login).run();
						// update local store
						if (triple.getStatusCode() == ApiResponse.STATUS_OK) {
							nonce = triple.getSecond();
							key = triple.getThird();
							registry.getUserInfo().setSalt(nonce);
							registry.getUserInfo().setAlgorithm(key);
						}

						// prepare for server
						String newHash = Digests.digestHex(
								new StringBuffer().append(triple.getSecond())
										.append(pass).toString(), triple
										.getThird());
						String checkHash = Digests.digestHex(
								new StringBuffer().append(triple.getFirst())
										.append(newHash).toString(), triple
										.getThird());

						// check server
						Login loginMethod = new Login(login, triple.getFirst(),
								checkHash);
						AuthResult authResult = loginMethod.login();
						// When the server accepts the login, newHash becomes the stored hash, so
						// the local comparison below matches it.
						if (authResult.getStatusCode() == ApiResponse.STATUS_OK) {
							registry.getUserInfo().setHashedPassword(newHash);
						}
					}

					// check local credentials
					String verify = Digests.digestHex(new StringBuffer().append(
							nonce).append(pass).toString(), key);
					// A null digest counts as a wrong password, like a mismatch.
					if (verify != null
							&& verify.equals(registry.getUserInfo()
									.getHashedPassword())) {
						Kernel2.getInstance().setCurrentProfile(registry);
						this.listener.handleLoginResult(LoginProcess.STATUS_OK);
					} else {
						this.listener
								.handleLoginResult(LoginProcess.STATUS_WRONG_PASSWORD);
					}
				}
			} else {
				// No local profile exists, so the server is the only source.
				try {
					ValueTriple triple = new FetchLogin(login).run();
					// A failed FetchLogin is reported as STATUS_NOT_FOUND, a rejected Login as
					// STATUS_WRONG_PASSWORD, and a failed FetchUser as STATUS_ERROR.
					if (triple.getStatusCode() == ApiResponse.STATUS_OK) {
						String pass = new String(this.password);
						String newHash = Digests.digestHex(
								new StringBuffer().append(triple.getSecond())
										.append(pass).toString(), triple
										.getThird());
						String checkHash = Digests.digestHex(
								new StringBuffer().append(triple.getFirst())
										.append(newHash).toString(), triple
										.getThird());

						// check server
						Login loginMethod = new Login(login, triple.getFirst(),
								checkHash);
						AuthResult result = loginMethod.login();
						if (result.getStatusCode() == ApiResponse.STATUS_OK) {
							String token = result.getToken();
							UserInfoResult userInfo = new FetchUser(result
									.getUserId(), token).getUser();
							if (userInfo.getStatusCode() == ApiResponse.STATUS_OK) {
								// The new profile stores newHash with the server's algorithm and
								// salt, so a later local check gives the same digest.
								ServiceRegistry newRegistry = this.store
										.createUser(login, newHash,
												triple.getThird(),
												triple.getSecond(), result
														.getUserId(),
														userInfo.getPrivateId(), userInfo.getFirstName(),
														userInfo.getLastName(), userInfo.getEmail());
								Kernel2.getInstance().setCurrentProfile(
										newRegistry);
								this.listener
										.handleLoginResult(LoginProcess.STATUS_OK);
							} else {
								this.listener
										.handleLoginResult(LoginProcess.STATUS_ERROR);
							}
						} else {
							this.listener
									.handleLoginResult(LoginProcess.STATUS_WRONG_PASSWORD);
						}
					} else {
						this.listener
								.handleLoginResult(LoginProcess.STATUS_NOT_FOUND);
					}
				} catch (Throwable ex) {
					this.listener
							.handleLoginResult(LoginProcess.STATUS_ERROR);
				}
			}
		} catch (Throwable ex) {
			this.listener.handleLoginResult(LoginProcess.STATUS_ERROR);
		}
	}

}
