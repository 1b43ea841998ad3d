package gui.uninstall;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.swing.UiFonts;
import app.swing.WrappedTextLabel;
import w.a.d.i18n.LocalizedStrings;

/**
 * The GUI section that shows the success message.
 */
public class UninstallCompletePanel extends JPanel implements ActionListener {
    /** The associated app frame */
    private UninstallFrame frame;

    /**
     * Creates a new section
     *
     * @param frame the associated app frame
     */
    public UninstallCompletePanel(UninstallFrame frame) {
        // The frame is kept only so the close button can end the application through it.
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

        WrappedTextLabel text = new WrappedTextLabel(LocalizedStrings.getInstance().getString("uninstall.success_text"), 360);
        text.setAlignmentX(WrappedTextLabel.LEFT_ALIGNMENT);
        add(text);

        add(Box.createVerticalStrut(10));

        // Vertical glue takes up any spare height, so the button row always sits at the bottom of
        // the card.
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
                Dimension d = super.getMaximumSize();
                // The height is pinned to the preferred height so the vertical BoxLayout cannot
                // stretch the button row; the width can still grow to the full card.
                d.height = super.getPreferredSize().height;

                return d;
            }
        };
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        add(buttonPanel);

        JButton closeButton = new JButton(LocalizedStrings.getInstance().getString("bradaro.close"));
        closeButton.setActionCommand("close");
        closeButton.addActionListener(this);

        // Horizontal glue pushes the close button to the right edge.
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(closeButton);

    }

    /**
     * Invoked when an action occurs.
     *
     * @param e the event
     */
    public void actionPerformed(ActionEvent e) {
        // Only the "close" command set on the button is acted on.
        if("close".equals(e.getActionCommand())) {
            frame.closeApp();
        }
    }
}
