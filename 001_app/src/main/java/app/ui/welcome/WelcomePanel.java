/*
 * Builds the welcome screen's content on top of WelcomePanel2 and paints its background. buildUi
 * stacks, from top to bottom, a logo row, a validation banner row, the quick-start cards, and a
 * bottom row with the webspace links beside the sync status, all inside one centre panel. The logo
 * is a link, and clicking it opens the configured home page through actionPerformed.
 */
package app.ui.welcome;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.browser.BrowserLauncher;
import app.swing.LinkLabel;
import app.swing.WrappedTextLabel;
import app.desktop.VersionProperties;
import app.ui.AppController;
import app.ui.IconCache;

public class WelcomePanel extends WelcomePanel2 implements ActionListener {

    public WelcomePanel(AppController controller) {
        super(controller);
    }


    /**
     * Assigns the inherited centerPanel, quickstartPanel and bottomPanel fields and uses the
     * inherited controller. The containers here are non-opaque, so the background painted by paint
     * shows through.
     */
    protected void buildUi() {
        setLayout(new BorderLayout());

        centerPanel = new JPanel();
        centerPanel.setOpaque(false);
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JPanel logoRow2 = new JPanel();
        logoRow2.setOpaque(false);
        logoRow2.setLayout(new BoxLayout(logoRow2, BoxLayout.X_AXIS));
        logoRow2.setAlignmentX(LEFT_ALIGNMENT);

        LinkLabel logoLabel =
                new LinkLabel("", IconCache.getInstance().getIcon("logofull.png"), this,
                        "website");
        logoLabel.setAlignmentY(TOP_ALIGNMENT);
        // A 30-pixel strut indents the logo, and the trailing glue keeps it at the left.
        logoRow2.add(Box.createHorizontalStrut(30));
        logoRow2.add(logoLabel);

        logoRow2.add(Box.createHorizontalGlue());

        centerPanel.add(logoRow2);

        JPanel validationRow = new JPanel();
        validationRow.setOpaque(false);
        validationRow.setLayout(new BoxLayout(validationRow, BoxLayout.X_AXIS));
        validationRow.setAlignmentX(LEFT_ALIGNMENT);

        // Leading glue pushes the validation banner to the right edge. The banner stays hidden
        // until it finds an unverified address.
        validationRow.add(Box.createHorizontalGlue());
        validationRow.add(new ValidationPanel(controller));
        centerPanel.add(validationRow);

        // QuickstartPanel registers itself with the timer and the controller as it is built.
        quickstartPanel = new QuickstartPanel(controller);
        quickstartPanel.setAlignmentX(LEFT_ALIGNMENT);
        centerPanel.add(Box.createVerticalStrut(10));
        centerPanel.add(quickstartPanel);

        centerPanel.add(Box.createVerticalStrut(10));

        bottomPanel = new JPanel();
        bottomPanel.setOpaque(false);
        bottomPanel.setAlignmentX(LEFT_ALIGNMENT);
        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));

        WebspacePanel webspacePanel = new WebspacePanel();
        // Top alignment keeps the webspace and sync panels level at their tops when their heights
        // differ.
        webspacePanel.setAlignmentY(TOP_ALIGNMENT);
        bottomPanel.add(webspacePanel);

        SyncStatusPanel syncPanel = new SyncStatusPanel();
        syncPanel.setAlignmentY(TOP_ALIGNMENT);
        bottomPanel.add(Box.createHorizontalStrut(10));
        bottomPanel.add(syncPanel);

        bottomPanel.revalidate();
        bottomPanel.repaint();

        centerPanel.add(bottomPanel);

        add(centerPanel, BorderLayout.CENTER);
    }


    /**
     * Fills white, then paints a 24-pixel red band across the top, before super.paint draws the
     * children over both.
     */
    public void paint(Graphics g) {
        g.setColor(Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(Color.red);
        g.fillRect(0, 0, getWidth(), 24);
        super.paint(g);
    }

    private JPanel createActionCard(String title, String text, String buttonText,
            Icon icon) {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setAlignmentX(LEFT_ALIGNMENT);
        panel.setBorder(BorderFactory.createTitledBorder(title));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        WrappedTextLabel textLabel = new WrappedTextLabel(text, 256);
        textLabel.setAlignmentX(LEFT_ALIGNMENT);
        panel.add(textLabel);

        JPanel actionRow = new JPanel();
        actionRow.setOpaque(false);
        actionRow.setAlignmentX(LEFT_ALIGNMENT);
        actionRow.setLayout(new BoxLayout(actionRow, BoxLayout.X_AXIS));
        actionRow.add(Box.createHorizontalGlue());

        JButton button = new JButton(buttonText, icon);
        button.setAlignmentX(LEFT_ALIGNMENT);
        actionRow.add(button);
        panel.add(actionRow);
        return panel;
    }


    private JPanel createLogoRow2() {
        JPanel panel = new JPanel();

        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setOpaque(false);
        panel.setAlignmentX(LEFT_ALIGNMENT);

        JLabel logoLabel = new JLabel(IconCache.getInstance().getIcon("logofull.png"));
        logoLabel.setAlignmentY(CENTER_ALIGNMENT);
        panel.add(Box.createHorizontalGlue());
        panel.add(logoLabel);
        panel.add(Box.createHorizontalGlue());
        return panel;
    }

    private JPanel createValidationRow() {
        JPanel panel = new JPanel();

        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setOpaque(false);
        panel.setAlignmentY(TOP_ALIGNMENT);

        panel.add(Box.createHorizontalGlue());
        panel.add(new ValidationPanel(controller));
        panel.add(Box.createHorizontalGlue());

        return panel;
    }

    /**
     * In buildUi the logo link is the only component wired to this listener, so the command is not
     * checked. The home page address comes from the web.home property.
     */
    public void actionPerformed(ActionEvent e) {
        BrowserLauncher.open(VersionProperties.getInstance().getProperty("web.home"));
    }


}
