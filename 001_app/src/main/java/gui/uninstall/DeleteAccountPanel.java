/*
 * Lets the user pick or type an account login and password, then hands them to the frame to start
 * deleting that account. The constructor opens the saved-profile store and builds the widgets
 * once. The drop-down is filled with the saved profile names, and choosing a name copies its
 * stored password into the password field through loadPassword. Continue passes the login text and
 * the password to the frame's account-deletion start, and cancel returns to the option card.
 */
package gui.uninstall;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import app.desktop.ProductInfo;
import app.prefs.PasswordStore;
import app.swing.UiFonts;
import app.swing.WrappedTextLabel;
import app.ui.IconCache;
import app.util.SwingUtils;
import w.a.d.i18n.LocalizedStrings;

/**
 * This part of the GUI is used to choose an account to delete
 */
public class DeleteAccountPanel extends JPanel implements ActionListener, ItemListener {
    /** The associated frame */
    private UninstallFrame frame;

    /** A list of available accounts */
    private JComboBox accountCombo;

    /** The password field */
    private JPasswordField passwordField;

    /** The store of saved profiles and their passwords */
    private PasswordStore profiles;

    /**
     * Creates a new panel
     *
     * @param frame the associated frame
     */
    public DeleteAccountPanel(UninstallFrame frame) {
        this.frame = frame;
        // The store must exist before buildUi runs, because buildUi reads the profile names from
        // it and calls loadPassword.
        profiles = new PasswordStore(ProductInfo.getPreferences(), "profiles");
        buildUi();
    }

    /**
     * Builds the GUI
     */
    private void buildUi() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setAlignmentX(JPanel.LEFT_ALIGNMENT);
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JLabel infoLabel = new JLabel(LocalizedStrings.getInstance().getString("uninstall.delete_account_title"));
        infoLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        infoLabel.setFont(UiFonts.BOLD_12);
        add(infoLabel);

        add(Box.createVerticalStrut(10));

        WrappedTextLabel text = new WrappedTextLabel(LocalizedStrings.getInstance().getString("uninstall.delete_account_text"), 360);
        text.setAlignmentX(WrappedTextLabel.LEFT_ALIGNMENT);
        add(text);

        add(Box.createVerticalStrut(10));

        accountCombo = new JComboBox() {
            /**
             * Returns a modified combo box Dimension object that allows the combo box to be expanded in
             * the horizontal direction
             * but not in the vertical direction.
             *
             * @return the maximum size
             */
            public Dimension getMaximumSize() {
                // The width comes from the normal maximum and the height from the preferred size,
                // so the vertical BoxLayout stretches the combo sideways only; for example,
                // preferred 200x24 and maximum 32767x32767 give 32767x24.
                Dimension p = super.getPreferredSize();
                Dimension m = super.getMaximumSize();

                return new Dimension(m.width, p.height);
            }
        };
        // The combo is editable, so the user can type a login that is not in the list, and
        // getSelectedItem then returns that typed text.
        accountCombo.setEditable(true);
        accountCombo.setAlignmentX(JComboBox.LEFT_ALIGNMENT);
        add(SwingUtils.createLabeledRow(LocalizedStrings.getInstance().getString("login.your_login"),
            IconCache.getInstance().getNumberedIcon("user", 24), accountCombo));

        JPanel passwordPanel = new JPanel();
        passwordPanel.setLayout(new BoxLayout(passwordPanel, BoxLayout.Y_AXIS));
        passwordPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        add(SwingUtils.createLabeledRow(LocalizedStrings.getInstance().getString("login.your_password"),
            IconCache.getInstance().getNumberedIcon("key", 24), passwordPanel));

        passwordField = new JPasswordField(10);
        passwordField.setEchoChar('*');
        passwordField.setAlignmentX(JPasswordField.LEFT_ALIGNMENT);
        // Like the combo box, the field may grow in width but its height stays at its minimum
        // height.
        passwordField.setMaximumSize(new Dimension(passwordField.getMaximumSize().width,
                                                   passwordField.getMinimumSize().height));
        passwordPanel.add(passwordField);

        add(Box.createVerticalStrut(10));

        //Add existing profiles to the drop-down box
        Enumeration e = profiles.getNames();

        // If the store has no names to enumerate, the list stays empty and the user must type a
        // login.
        if(e != null) {
            while(e.hasMoreElements()) {
                accountCombo.addItem(e.nextElement());
            }
        }

        // The listener is registered only after the items are added, so filling the list does not
        // call loadPassword once per item.
        accountCombo.addItemListener(this);
        // This call fills the password for the item that is selected after filling, which is
        // normally the first saved name.
        loadPassword();

        WrappedTextLabel warningText = new WrappedTextLabel(LocalizedStrings.getInstance().getString("uninstall.delete_account_warning"), 360);
        warningText.setAlignmentX(WrappedTextLabel.LEFT_ALIGNMENT);
        warningText.setFont(UiFonts.BOLD_12);
        add(warningText);

        add(Box.createVerticalStrut(10));

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        add(buttonPanel);

        JButton cancelButton = new JButton(LocalizedStrings.getInstance().getString("bradaro.cancel"));
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);

        JButton continueButton = new JButton(LocalizedStrings.getInstance().getString("bradaro.continue"));
        continueButton.setActionCommand("continue");
        continueButton.addActionListener(this);

        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createHorizontalStrut(10));
        buttonPanel.add(continueButton);
    }

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();

        if("continue".equals(actionCommand)) {
            Object selected = accountCombo.getSelectedItem();
            // A missing selection is sent as an empty login, and the password characters are
            // turned into a String before the frame receives them.
            frame.startDeleteAccount(selected == null ? "" : selected.toString(),
                new String(passwordField.getPassword()));
        } else if("cancel".equals(actionCommand)) {
            frame.showOptionCard();
        }
    }

    /**
     * Invoked when an item has been selected or deselected by the user.
     *
     * @param e The event
     */
    public void itemStateChanged(ItemEvent e) {
        // Swing fires this for both the deselected and the selected item, but loadPassword always
        // reads the current selection, so the field ends up with the new account's password.
        loadPassword();
    }

    /**
     * Loads a password associated with the selected name
     */
    public void loadPassword() {
        Object obj = accountCombo.getSelectedItem();

        if(obj != null) {
            String name = obj.toString();
            char[] password = profiles.getPassword(name);

            // When no password is saved for the name, the field keeps whatever text it already
            // held.
            if(password != null) {
                passwordField.setText(new String(password));
            }
        }
    }
}
