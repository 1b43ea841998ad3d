package gui.uninstall;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.desktop.Kernel2;
import app.swing.UiFonts;
import app.swing.WrappedTextLabel;
import app.util.TimeSync;
import w.a.d.i18n.LocalizedStrings;

/**
 * The part of the GUI class that allows the user to choose whether or not to delete their
 * user account
 */
public class UninstallOptionPanel extends JPanel implements ActionListener {
    /** The associated frame */
    private UninstallFrame frame;

    /** The "delete my account" checkbox */
    private JCheckBox deleteCheckBox;

    /**
     * Creates a new panel
     *
     * @param frame the associated frame
     */
    public UninstallOptionPanel(UninstallFrame frame) {
        this.frame = frame;
        buildUi();
    }

    /**
     * Builds the GUI
     */
    private void buildUi() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setAlignmentX(JPanel.LEFT_ALIGNMENT);
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JLabel infoLabel = new JLabel(LocalizedStrings.getInstance().getString("uninstall.title"));
        infoLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        infoLabel.setFont(UiFonts.BOLD_12);
        add(infoLabel);

        add(Box.createVerticalStrut(10));

        WrappedTextLabel text = new WrappedTextLabel(LocalizedStrings.getInstance().getString("uninstall.text"), 360);
        text.setAlignmentX(WrappedTextLabel.LEFT_ALIGNMENT);
        add(text);

        add(Box.createVerticalStrut(10));

        // The checkbox starts ticked for accounts created less than two days ago
        boolean isNewUser =
            TimeSync.getInstance().getValue() <
            (Kernel2.getInstance().getSettings().getLong("user.creation", 0L) + (2 * 1000 * 60 * 60 * 24));
        // 2 * 1000 * 60 * 60 * 24 = 172,800,000 ms, which fits in an int before it is widened to
        // long for the addition. With the default creation time of 0, the box starts ticked only
        // if the synced time is below 172,800,000.
        deleteCheckBox = new JCheckBox(LocalizedStrings.getInstance().getString("uninstall.delete_my_account"),
                isNewUser);
        deleteCheckBox.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
        // actionPerformed has no branch for this command; the box's state is read only when OK is
        // pressed.
        deleteCheckBox.setActionCommand("delete");
        deleteCheckBox.addActionListener(this);
        add(deleteCheckBox);

        add(Box.createVerticalGlue());

        JPanel buttonPanel = new JPanel() {
            /**
             * Returns a modified panel Dimension object that allows the panel to be expanded in
             * the horizontal direction
             * but not in the vertical direction.
             *
             * @return the maximum size
             */
            public Dimension getMaximumSize() {
                // The height is pinned to the preferred height so the button row does not stretch
                // vertically; it can still widen.
                Dimension d = super.getMaximumSize();
                d.height = super.getPreferredSize().height;

                return d;
            }
        };
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        add(buttonPanel);

        JButton cancelButton = new JButton(LocalizedStrings.getInstance().getString("bradaro.cancel"));
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);

        JButton okButton = new JButton(LocalizedStrings.getInstance().getString("bradaro.ok"));
        okButton.setActionCommand("ok");
        okButton.addActionListener(this);

        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createHorizontalStrut(10));
        buttonPanel.add(okButton);
    }

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();

        if("ok".equals(actionCommand)) {
            // When ticked, nothing starts yet, because the account card must first collect a login
            // and password. When unticked, the uninstall starts immediately.
            if(deleteCheckBox.isSelected()) {
                frame.showDeleteCard();
            } else {
                frame.showProgressAndStart();
            }
        } else if("cancel".equals(actionCommand)) {
            // Cancel here quits without starting the task. finished is still false, so no page is
            // opened.
            frame.closeApp();
        }
    }
}
