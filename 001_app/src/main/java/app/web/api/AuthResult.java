/*
 * Carries the outcome of an authentication call: a token and user id on success, or a bare status
 * code otherwise.
 */
package app.web.api;

public class AuthResult extends ApiResponse  {

	/**
	 * A status value beyond the inherited ones, for passing to the status constructor.
	 */
	public static final int FAILURE = 100;

	private String token;
	private String userId;

	public AuthResult(String token, String userId) {
		super(STATUS_OK);
		this.token = token;
		this.userId = userId;
	}

	/**
	 * Leaves token and userId null.
	 */
	public AuthResult(int status) {
		super(status);
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

}
