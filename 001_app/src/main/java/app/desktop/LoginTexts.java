/*
 * Supplies the login and account-creation dialog with its texts and icons. Most methods look up
 * one key in the LocalizedStrings singleton on each call, and the icon methods fetch named icons
 * at fixed sizes from IconCache. loadPassword and getSavedUsers delegate to the LoginController
 * passed in. Nothing is cached in this class.
 */
package app.desktop;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JComponent;

import w.a.d.i18n.LocalizedStrings;
import app.ui.IconCache;
import branding.art.SideBanner;

public class LoginTexts implements app.login.ui.LoginTexts {

	/**
	 * Used only by loadPassword and getSavedUsers.
	 */
	private LoginController listener;

	/**
	 * Instantiate texts.
	 */
	public LoginTexts(LoginController controller) {
		this.listener = controller;
	}

	public String getConfirmLabel() {
		return LocalizedStrings.getInstance().getString(
				"login.no_profile_detected");
	}

	/**
	 * @return Localized text for login dialog heading
	 */
	public String getDialogHeading() {
		return LocalizedStrings.getInstance().getString(
				"login.login_or_create_title");
	}

	/**
	 * Returns null, like getSendingIcon, so callers must accept a missing icon.
	 */
	public Icon getLoadingIcon() {
		return null;
	}

	/**
	 * The login.create_account key is shared by getSendingHint, getCreateHeading,
	 * getCreateSubtitle and getCreateButtonText, so changing its text changes all four.
	 */
	public String getSendingHint() {
		return LocalizedStrings.getInstance().getString("login.create_account");
	}

	/**
	 * @return Localized text for the create account panel heading
	 */
	public String getCreateHeading() {
		return LocalizedStrings.getInstance().getString("login.create_account");
	}

	
	public String getCreateSubtitle() {
		return LocalizedStrings.getInstance().getString("login.create_account");
	}

	public JComponent getLoginPanelHeader() {
		// A new banner is built on each call; a Swing component can sit in only one container at a
		// time, so returned headers are not shared.
		return new SideBanner();
	}

	public Icon getSendingIcon() {
		return null;
	}

	public String getStatusText() {
		// Uses the login button's key.
		return LocalizedStrings.getInstance().getString("login.login_or_create_button_login");
	}

	/**
	 * @return Localized text for the username label
	 */
	public String getUsernameLabel() {
		return LocalizedStrings.getInstance().getString("login.your_email");
	}

	/**
	 * @return Localized text for the login dialog title
	 */
	public String getLoginHeading() {
		return LocalizedStrings.getInstance().getString("login.welcome");
	}

	public String getEmailLabel() {
		return LocalizedStrings.getInstance().getString("login.login_title");
	}

	/**
	 * @return Localized text for OK button
	 */
	public String getOkText() {
		// The bradaro keys here (ok, cancel, create, first and last name) are looked up the same
		// way as the login keys.
		return LocalizedStrings.getInstance().getString("bradaro.ok");
	}

	/**
	 * @return Localized text for the password field
	 */
	public String getPasswordLabel() {
		return LocalizedStrings.getInstance().getString("login.your_password");
	}

	/**
	 * @return Localized text for the password confirmation label
	 */
	public String getConfirmPasswordLabel() {
		return LocalizedStrings.getInstance().getString(
				"login.retype_password");
	}

	/**
	 * @return Localized text for the save password checkbox
	 */
	public String getRememberText() {
		return LocalizedStrings.getInstance().getString(
				"login.save_password");
	}

	public char[] loadPassword(String username) {
		// Delegated to the controller, which returns the saved password as a char array for the
		// given user.
		return this.listener.getPasswordMask(username);
	}

	public Enumeration getSavedUsers() {
		// A raw Enumeration of profile names from the controller.
		return this.listener.getProfileNames();
	}

	public String getCreateErrorTitle() {
		return LocalizedStrings.getInstance().getString(
				"login.wrong_login_title");
	}

	public Object getCreateErrorMessage() {
		return LocalizedStrings.getInstance().getString(
				"login.wrong_login_message");
	}

	/**
	 * The login error pair uses the wrong_password keys, while the create error pair above uses
	 * the wrong_login keys.
	 */
	public String getLoginErrorTitle() {
		return LocalizedStrings.getInstance().getString(
				"login.wrong_password_title");
	}

	public Object getLoginErrorMessage() {
		return LocalizedStrings.getInstance().getString(
				"login.wrong_password_message");
	}

	public String getSendResultText() {
		return LocalizedStrings.getInstance().getString(
				"login.password_mismatch_title");
	}

	/**
	 * Paired with getSendResultText through the password_mismatch keys.
	 */
	public Object getNameErrorMessage() {
		return LocalizedStrings.getInstance().getString(
				"login.password_mismatch_message");
	}

	/**
	 * Paired with getNetworkErrorMessage through the email_already_exists keys.
	 */
	public String getNetworkErrorTitle() {
		return LocalizedStrings.getInstance().getString(
				"login.email_already_exists_title");
	}

	public Object getNetworkErrorMessage() {
		return LocalizedStrings.getInstance().getString(
				"login.email_already_exists_message");
	}

	/**
	 * The checking and creating keys are split over getCompanyName, getWaitingText,
	 * getLastNameLabel and getFirstNameLabel.
	 */
	public String getCompanyName() {
		return LocalizedStrings.getInstance().getString("login.checking_label");
	}

	public String getWaitingText() {
		return LocalizedStrings.getInstance().getString(
				"login.creating_label");
	}

	public String getLastNameLabel() {
		return LocalizedStrings.getInstance().getString("login.checking_title");
	}

	public String getFirstNameLabel() {
		return LocalizedStrings.getInstance().getString(
				"login.creating_title");
	}

	public String getServerErrorTitle() {
		return LocalizedStrings.getInstance().getString(
				"login.login_service_unavailable_title");
	}

	public Object getServerErrorMessage() {
		return LocalizedStrings.getInstance().getString(
				"login.login_service_unavailable_message");
	}

	public String getEmailText() {
		return LocalizedStrings.getInstance().getString(
				"bradaro.your_first_name");
	}

	public String getPasswordConfirmText() {
		return LocalizedStrings.getInstance().getString(
				"bradaro.your_last_name");
	}

	/**
	 * 0 maps to first_name, 1 to last_name and 2 to e_mail; any other id, such as 3 or -1, gives
	 * an empty string.
	 */
	public String getFieldName(int id) {
		switch (id) {
		case 0:
			return "first_name";
		case 1:
			return "last_name";
		case 2:
			return "e_mail";
		}
		return "";
	}

	public Icon getCreateIcon() {
		// Icon sizes here are 24 for the step and status icons, 16 for the small hint icons and 12
		// for the error bullet.
		return IconCache.getInstance().getNumberedIcon("previousstep", 16);
	}

	public String getCreateButtonText() {
		return LocalizedStrings.getInstance().getString("login.create_account");
	}

	public String getBackButtonText() {
		return LocalizedStrings.getInstance().getString("login.use_existing_account");
	}

	public Icon getOkIcon() {
		// The same stepdone icon at 24 is also returned by getSuccessIcon.
		return IconCache.getInstance().getNumberedIcon("stepdone", 24);
	}

	public Icon getUsernameIcon() {
		return IconCache.getInstance().getNumberedIcon("user", 24);
	}

	public Icon getNameIcon() {
		return IconCache.getInstance().getNumberedIcon("key", 24);
	}

	public Icon getEmailIcon() {
		return IconCache.getInstance().getNumberedIcon("about", 24);
	}

	public String getRetryText() {
		return LocalizedStrings.getInstance().getString("bradaro.create");
	}

	public String getTitleText() {
		return LocalizedStrings.getInstance().getString(
				"login.remember_dialog_text");
	}

	public String getNoteText() {
		return LocalizedStrings.getInstance().getString(
				"login.remember_dialog_title");
	}

	public Icon getRememberIcon() {
		return IconCache.getInstance().getNumberedIcon("help", 16);
	}

	public String getRememberHint() {
		return LocalizedStrings.getInstance().getString(
				"login.remember_text");
	}

	/**
	 * Shares the bradaro.cancel key with the progress dialog's cancel text.
	 */
	public String getSendingNote() {
		return LocalizedStrings.getInstance().getString("bradaro.cancel");
	}

	public Icon getFailedIcon() {
		return IconCache.getInstance().getNumberedIcon("delete", 24);
	}

	public Icon getSuccessIcon() {
		return IconCache.getInstance().getNumberedIcon("stepdone", 24);
	}

	public String getSendingText() {
		return LocalizedStrings.getInstance().getString(
				"login.remember_contacting");
	}

	public String getFailedText() {
		return LocalizedStrings.getInstance().getString(
				"login.remember_failed");
	}

	public String getSuccessText() {
		return LocalizedStrings.getInstance().getString(
				"login.remember_success");
	}

	public String getEmailHint() {
		// Returns a resource path, not a localized string.
		return "messages/create_login_error.properties";
	}

	public String getFirstNameHint() {
		// Uses the same key as getUsernameLabel.
		return LocalizedStrings.getInstance().getString(
				"login.your_email");
	}

	/**
	 * @return Localized texts to aid password field usage
	 */
	public String getPasswordHint() {
		return LocalizedStrings.getInstance().getString(
				"login.create_choose_password");
	}

	public String getAppSubtitle() {
		return LocalizedStrings.getInstance().getString(
				"login.create_newsletter_subscribe");
	}

	public String getNoteHint() {
		return LocalizedStrings.getInstance().getString(
				"login.create_email_notice");
	}

	/**
	 * These four create_error keys hold the validation messages shown while creating an account.
	 */
	public String getPasswordRuleText() {
		return LocalizedStrings.getInstance().getString(
				"login.create_error_characters_not_allowed");
	}

	public String getSignUpText() {
		return LocalizedStrings.getInstance().getString(
				"login.create_error_login_too_short");
	}

	public String getPasswordMismatchText() {
		return LocalizedStrings.getInstance().getString(
				"login.create_error_password_mismatch");
	}

	public String getPasswordTooShortText() {
		return LocalizedStrings.getInstance().getString(
				"login.create_error_password_too_short");
	}

	public Icon getWarningIcon() {
		return IconCache.getInstance().getNumberedIcon("new", 16);
	}

	public String getPasswordHeading() {
		return LocalizedStrings.getInstance().getString(
				"login.create_confidentiality");
	}

	public String getHelpText() {
		return LocalizedStrings.getInstance().getString(
				"login.create_email_purpose1");
	}

	public String getVersionText() {
		return LocalizedStrings.getInstance().getString(
				"login.create_email_purpose2");
	}

	
	public Icon getErrorIcon() {
		return IconCache.getInstance().getNumberedIcon("bullet",12);
	}

	public String getAppTitle() {
		// The product name comes from ProductInfo and is not looked up in LocalizedStrings.
		return ProductInfo.getProduct();
	}
}
