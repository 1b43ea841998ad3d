package app.notify.view;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import app.ui.AppController;

/**
 * Panel showing notifications to the user.
 */
public class NotificationPanel extends JPanel {

    // Application controller
    private AppController app;

    /**
     * Creates a notification panel.
     */
    public NotificationPanel(AppController app) {
        this.app = app;
        buildUi();
    }

    /**
     * Builds the UI:
     *
     * -----------------------------------------------
     * | Photo cards                                 |
     * -----------------------------------------------
     * | Comment cards                               |
     * -----------------------------------------------
     *
     */
    private void buildUi() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Photo cards are stacked above comment cards. Each panel registers with the app and
        // handles the current group when it is created.
        add(new PhotoNotificationPanel(app));//PhotoCards
        add(new CommentNotificationPanel(app));//Commentcards
    }
}
