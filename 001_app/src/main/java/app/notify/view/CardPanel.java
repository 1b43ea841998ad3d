package app.notify.view;

import java.awt.CardLayout;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Empty panel with a horizontal box layout.
 */
public class CardPanel extends JPanel {

    private CardLayout cardLayout;
    private JPanel cardPane;
    private JLabel headerLabel;
    private JPanel footerPanel;
    private JLabel footerLabel;
    private JPanel contentPanel;
    private JButton actionButton;


    /**
     * Creates a card panel.
     */
    public CardPanel() {
        buildUi();
    }


    /**
     * Builds the UI.
     */
    private void buildUi() {
        // The panel gets a horizontal box layout and no children.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    }
}
