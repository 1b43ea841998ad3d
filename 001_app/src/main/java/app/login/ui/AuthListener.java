/*
 * Callback contract through which the login screens hand user input back: registration, login,
 * cancellation and one free-text submission. The constants name status and action codes.
 */
package app.login.ui;

public interface AuthListener {
	int STATUS_IDLE = 0;
	int STATUS_BUSY = 1;
	int STATUS_DONE = 2;
	int STATUS_FAILED = 3;

	public static final int ACTION_LOGIN = 10;
	public static final int ACTION_REGISTER = 11;
	public static final int ACTION_CANCEL = 12;
	public static final int ACTION_SUBMIT = 13;

	public void submitRegistration(String username, char[] password,
			boolean remember, String firstName, String lastName);

	public void submitLogin(String username, char[] password, boolean remember);

	public void cancel();

	public void submitText(String managerId);
}
