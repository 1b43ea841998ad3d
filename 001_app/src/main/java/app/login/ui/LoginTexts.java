/*
 * Defines every text, icon and stored-data lookup that the login panels call when they build and
 * validate their cards.
 */
package app.login.ui;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Interface con todos los textos y los iconos necesarios para el login
 */
public interface LoginTexts {

    public String getAppTitle();

    public String getDialogHeading();

    public String getEmailLabel();

    public String getCreateSubtitle();

    public String getFirstNameLabel();

    public String getLastNameLabel();

    public String getConfirmLabel();

    public String getLoginHeading();

    public String getCreateHeading();

    public String getUsernameLabel();

    public String getPasswordLabel();

    public String getRememberText();

    public String getConfirmPasswordLabel();

    public String getFirstNameHint();

    public String getPasswordHint();

    public JComponent getLoginPanelHeader();

    public Icon getUsernameIcon();

    public Icon getEmailIcon();

    public String getOkText();

    public String getSendingNote();

    public String getRetryText();

    public Icon getSuccessIcon();

    public Icon getFailedIcon();

    public String getStatusText();

    public String getSendingHint();

    public Icon getSendingIcon();

    public Icon getLoadingIcon();

    /**
     * LoginPanel adds each element to its user combo and tolerates a null enumeration.
     */
    public Enumeration getSavedUsers();

    /**
     * LoginPanel treats null or an empty array as no saved password: it clears the field and
     * unchecks the remember box. Any other value fills the field and checks the box.
     */
    public char[] loadPassword(String user);

    public String getSendResultText();

    public Object getNameErrorMessage();

    public String getLoginErrorTitle();

    /**
     * The error-message getters return Object because LoginFlowPanel.setStep passes them directly
     * as the JOptionPane message.
     */
    public Object getLoginErrorMessage();

    public String getCreateErrorTitle();

    public Object getCreateErrorMessage();

    public String getNetworkErrorTitle();

    public Object getNetworkErrorMessage();

    public String getServerErrorTitle();

    public Object getServerErrorMessage();

    public String getWaitingText();

    public String getCompanyName();

    public String getEmailText();

    public String getPasswordConfirmText();

    public String getCreateButtonText();

    public String getBackButtonText();

    public Icon getCreateIcon();

    public Icon getOkIcon();

    public Icon getNameIcon();

    public String getRememberHint();

    public Icon getRememberIcon();

    public String getNoteText();

    public String getTitleText();

    public String getSendingText();

    public String getFailedText();

    public String getSuccessText();

    public String getEmailHint();

    public String getAppSubtitle();

    public String getNoteHint();

    /**
     * CreateAccountPanel adds this text when the password and its confirmation differ.
     */
    public String getPasswordMismatchText();

    public String getSignUpText();

    /**
     * CreateAccountPanel adds this when the password has fewer than six characters.
     */
    public String getPasswordTooShortText();

    /**
     * CreateAccountPanel prefixes the joined PasswordRules messages with this text and a space.
     */
    public String getPasswordRuleText();

    public Icon getWarningIcon();

    public String getPasswordHeading();

    public Icon getErrorIcon();

    public String getHelpText();

    public String getVersionText();

}
