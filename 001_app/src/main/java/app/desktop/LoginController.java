package app.desktop;

import java.util.Enumeration;
import java.util.Vector;

import app.login.ui.AuthListener;
import app.login.ui.DialogHost;
import app.login.ui.LoginFlowPanel;
import app.util.AppConfig;
import app.web.api.ApiResponse;
import app.web.api.PasswordChangeRequest;
import print.service.api.ServiceRegistry;

public class LoginController implements AuthListener {
    private String profileName;
    private Kernel2 application;
    private DialogHost view;
    private boolean saveSettings=false;
    private LoginTexts handler;
    private String selectedProfile;
    private char[] password;

    public static final String PROFILES_FOLDER="profiles";

    /**
     * Creates a new login controller.
     *
     * @param application the application kernel
     */
    public LoginController(Kernel2 application) {
        this.application=application;
        this.handler=new LoginTexts(this);
    }

    /**
     * Returns the login mode.
     *
     * @return 2 if any profile exists, otherwise 3
     */
    public int getLoginMode() {
        int mode=3;
        if (application.getStore().getUserCount()>0) {
            mode=2;
        }
        return mode;
    }

    /**
     * Sets the view for this login controller.
     *
     * @param view
     */
    public void setView(DialogHost view) {
        this.view=view;
    }

    /**
     * Submits the registration from the dialog.
     * <p>
     * This method makes a copy of the password, but if the  password isn't required, just leave the password parameter
     * empty.
     *
     * @param profileName the name to associate with the account locally
     * @param password the registration key alphanumeric string
     */
    public void submitRegistration(String profileName,char[] password,boolean save,String firstName,String lastName) {
        this.saveSettings=save;
        this.selectedProfile=profileName;
        this.password=new char[password.length];
        System.arraycopy(password,0,this.password,0,password.length);
        LoginCreator processor=new LoginCreator(application.getStore(),this,profileName,this.password,firstName,lastName);
        processor.start();
    }

    /**
     * Handles the GUI flow for the result of a registration.
     *
     * @param status
     */
    public void handleCreateResult(int status) {
        switch(status) {
            case LoginCreator.STATUS_OK:
                this.view.dispose();
                Kernel2.getInstance().getCurrentProfile().getUserInfo().setPasswordSaved(saveSettings);
                AppConfig.getInstance().getPreferences().put(UserPreferences.LAST_PROFILE_USED_KEY,selectedProfile);
                this.application.finishGuiStart();
                break;
            case LoginCreator.STATUS_FAILED:
                view.setProgress(LoginFlowPanel.STATE_CREATE_OR_LOGIN);
                view.setStep(12);
                break;
            case LoginCreator.STATUS_EMAIL_EXISTS:
                view.setProgress(LoginFlowPanel.STATE_LOGIN);
                view.setStep(11);
                break;
            case LoginCreator.STATUS_ERROR:
                view.setProgress(LoginFlowPanel.STATE_CREATE_OR_LOGIN);
                view.setStep(13);
                break;
        }
    }

    /**
     * Performs a login at the server.
     *
     * @param profileName
     * @param password
     * @param save
     */
    public void submitLogin(String profileName,char[] password,boolean save) {
        this.saveSettings=save;
        this.selectedProfile=profileName;
        this.password=new char[password.length];
        System.arraycopy(password,0,this.password,0,password.length);
        LoginProcess processor=new LoginProcess(application.getStore(),this,profileName,password);
        processor.start();
    }

    /**
     * Modifies the dialog to move to the step for the given login result.
     *
     * @param status
     */
    public void handleLoginResult(int status) {
        switch(status) {
            case LoginProcess.STATUS_OK:
                this.view.dispose();
                Kernel2.getInstance().getCurrentProfile().getUserInfo().setPasswordSaved(saveSettings);
                AppConfig.getInstance().getPreferences().put(UserPreferences.LAST_PROFILE_USED_KEY,selectedProfile);
                this.application.finishGuiStart();
                break;
            case LoginProcess.STATUS_ERROR:
                view.setProgress(LoginFlowPanel.STATE_LOGIN);
                view.setStep(3);
                break;
            case LoginProcess.STATUS_NOT_FOUND:
                view.setProgress(LoginFlowPanel.STATE_LOGIN);
                view.setStep(2);
                break;
            case LoginProcess.STATUS_WRONG_PASSWORD:
                view.setProgress(LoginFlowPanel.STATE_LOGIN);
                view.setStep(1);
        }
    }

    public void cancel() {
        application.minimizeToTray();
        view.dispose();
    }

    /**
     * Returns a mask for the password of the account with the given name.
     * Returns null if the account doesn't exist.
     *
     * @param accountName
     * @return 16 '*' characters if the account has a password, otherwise an empty array
     */
    public char[] getPasswordMask(String accountName) {
        ServiceRegistry entry=application.getStore().findUser(accountName);
        if (entry!=null) {
            if (entry.getUserInfo().isPasswordSaved()) {
                char[] p=new char[16];
                for (int i=0;i<p.length;i++) {
                    p[i]='*';
                }
                return p;
            } else {
                return new char[0];
            }
        } else {
            return null;
        }
    }

    /**
     * Returns an enumeration of all strings representing accounts names.
     *
     * @return the profile names
     */
    public Enumeration getProfileNames() {
        Vector names=new Vector();
        Enumeration c=application.getStore().getAllUsers();
        while (c.hasMoreElements()) {
            ServiceRegistry entry=(ServiceRegistry)c.nextElement();
            if (names.contains(entry.getUserInfo().getLogin())==false) {
                names.addElement(entry.getUserInfo().getLogin());
            }
            if (names.contains(entry.getUserInfo().getEmail())==false) {
                names.addElement(entry.getUserInfo().getEmail());
            }
        }
        return names.elements();
    }

    /**
     * Returns the login handler referenced by this controller.
     *
     * @return the handler requesting logins
     */
    public LoginTexts getHandler() {
        return handler;
    }

    /**
     * Submits a password change request
     *
     * @param username the user name of the account
     */
    public void submitText(final String username) {
        new Thread() {
            public void run() {
                PasswordChangeRequest request=new PasswordChangeRequest(username);
                if (request.changePassword().getStatusCode()==ApiResponse.STATUS_OK) {
                    view.setBusy(true);
                } else {
                    view.setBusy(false);
                }
            }
        }.start();
    }
}
