/*
 * Declares an empty class in the login UI package with no members.
 */
package app.login.ui;

public class LoginCredentials {

}
