/*
 * Keeps the verification banner in step with the current profile's user info and handles its two
 * links. refreshText follows the host's current profile and moves its settings listener to that
 * profile's user info. It then fills in the address and shows or hides the panel from the
 * validation flag. The resend link asks the user info to resend, sends an EmailValidationRequest
 * built from the profile's sync token, and reports the response in a dialog. The modify link opens
 * the settings view.
 */
package app.ui.welcome;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.swing.LinkLabel;
import app.swing.UiFonts;
import app.swing.WrappedTextLabel;
import app.ui.AppController;
import app.ui.AppEventListener;
import app.ui.IconCache;
import app.ui.Notice;
import print.service.api.Listener;
import print.service.api.ServiceRegistry;
import print.service.api.ServiceSettings;
import app.download.SyncRegistry;
import app.web.api.ApiResponse;
import app.web.api.EmailValidationRequest;
import w.a.d.i18n.LocalizedStrings;

/**
 * Banner asking the current profile to verify its email address. It stays hidden until refreshText
 * finds the account unverified. It refreshes on controller notice PROFILE_CHANGED and on
 * service-settings changes.
 */
public class ValidationPanel extends JPanel implements AppEventListener,
        ActionListener, Listener {

    private AppController controller;

    private JLabel titleLabel;

    private WrappedTextLabel emailField;

    private LinkLabel resendButton;

    private LinkLabel modifyButton;

    /**
     * Profile whose user info carries this panel's settings listener. refreshText compares it by
     * reference with the host's current profile.
     */
    private ServiceRegistry boundAccount;

    public ValidationPanel(AppController controller) {
        this.controller = controller;
        buildLayout();
        controller.addListener(this);
        setOpaque(false);
        // Starts hidden. Only refreshText makes it visible.
        setVisible(false);
        setAlignmentY(TOP_ALIGNMENT);
    }

    /**
     * Using the preferred size as the maximum stops the BoxLayout row from stretching the banner.
     */
    public Dimension getMaximumSize() {
        return super.getPreferredSize();
    }


    private void buildLayout() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        titleLabel = new JLabel(LocalizedStrings.getInstance().getString(
                "welcome.validation_title"));
        titleLabel.setAlignmentX(LEFT_ALIGNMENT);
        titleLabel.setFont(UiFonts.BOLD_12);
        add(titleLabel);

        // Wraps at 256 pixels. It stays empty until refreshText sets the text.
        emailField = new WrappedTextLabel("", 256);
        emailField.setAlignmentX(LEFT_ALIGNMENT);
        emailField.setAntialiased(true);
        emailField.setFont(UiFonts.PLAIN_10);
        add(emailField);
        add(Box.createVerticalStrut(5));

        resendButton = new LinkLabel(LocalizedStrings.getInstance().getString(
                "welcome.validation_resend"), IconCache.getInstance().getNumberedIcon(
                "stepcurrent", 16), this, "resend");
        resendButton.setAlignmentX(LEFT_ALIGNMENT);
        add(resendButton);
        modifyButton = new LinkLabel(LocalizedStrings.getInstance().getString(
                "welcome.validation_modify"), IconCache.getInstance().getNumberedIcon(
                "stepcurrent", 16), this, "modify");
        modifyButton.setAlignmentX(LEFT_ALIGNMENT);
        add(modifyButton);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    /**
     * Draws a translucent fill (alpha 64 of 255) and a one-pixel outline. Subtracting one from
     * width and height keeps the outline's right and bottom edges inside the component.
     */
    public void paintComponent(Graphics g) {
        g.setColor(new Color(255, 200, 0, 64));
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(new Color(64, 80, 96));
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);


    }

    private void refreshText() {
        // Rebinds only when the current profile object changes. The old listener is removed first,
        // so settings changes of an earlier profile no longer refresh this banner. The current
        // profile must not be null, because its user info is used directly.
        if( boundAccount != controller.getHost().getCurrentProfile() ) {
            if( boundAccount != null ) {
                boundAccount.getUserInfo().removeListener(this);
            }
            boundAccount = controller.getHost().getCurrentProfile();
            boundAccount.getUserInfo().addListener(this);
        }


        String text = LocalizedStrings.getInstance().getString("welcome.validation_text");
        // String.replace swaps every %EMAIL% literally without regex, so no quoting is needed. A
        // null email would throw here.
        text =
                text.replace("%EMAIL%", controller.getHost().getCurrentProfile()
                        .getUserInfo().getEmail());
        emailField.setText(text);
        // Visibility follows the flag on every call, so a verified address hides the banner at the
        // next refresh.
        if( boundAccount.getUserInfo().isEmailValidated() ) {
            setVisible(false);
        } else {
            setVisible(true);
        }
    }


    public void onEvent(Notice n) {
        switch (n.getType()) {
        // Only profile changes trigger a refresh. Other notice types match no case.
        case Notice.PROFILE_CHANGED: {
            refreshText();
            break;
        }
        }
    }

    public void actionPerformed(ActionEvent e) {
        // A sync is requested before either command is handled.
        SyncRegistry.getInstance().getScheduler(controller.getHost().getCurrentProfile())
                .requestSync();
        String command = e.getActionCommand();
        if( "modify".equals(command) ) {
            controller.showSettingsFocused();
        } else if( "resend".equals(command) ) {
            controller.getHost().getCurrentProfile().getUserInfo().resendValidation();
            // The token comes from the current profile's sync scheduler and is the only input to
            // the request.
            String validationToken =
                    SyncRegistry.getInstance().getScheduler(
                            controller.getHost().getCurrentProfile()).getToken();

            EmailValidationRequest request = new EmailValidationRequest(validationToken);
            // Only STATUS_OK counts as success. Any other status shows the error dialog.
            if( request.validateEmail().getStatusCode() == ApiResponse.STATUS_OK ) {
                JOptionPane.showMessageDialog(this, LocalizedStrings.getInstance().getString(
                        "welcome.validation_resent_text").replace("%ADDRESS%",
                        controller.getHost().getCurrentProfile().getUserInfo().getEmail()),
                        LocalizedStrings.getInstance().getString(
                                "welcome.validation_resent_title"),
                        JOptionPane.INFORMATION_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(this, LocalizedStrings.getInstance().getString(
                        "welcome.validation_resend_error_text"), LocalizedStrings
                        .getInstance().getString("bradaro.error"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }


    /**
     * Called by the user info this panel registered with, which keeps the text and visibility
     * current.
     */
    public void onSettingsChanged(ServiceSettings settings) {
        refreshText();
    }

}
