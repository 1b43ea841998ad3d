package app.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Panel with the main tool bar at the top and the photo split pane in the center.
 */
public class NavigationPanel extends JPanel {

    private AppController controller;

    private MainToolBar northPanel;

    private PhotoSplitPane centerPanel;

    public NavigationPanel(AppController c) {
        controller = c;
        buildLayout();
    }

    /**
     * Toolbar goes NORTH and the split pane CENTER, so the split pane takes all remaining space on
     * resize.
     */
    private void buildLayout() {
        setLayout(new BorderLayout());
        northPanel = new MainToolBar(controller);
        add(northPanel, BorderLayout.NORTH);
        centerPanel = new PhotoSplitPane(controller);
        add(centerPanel, BorderLayout.CENTER);
    }
}
