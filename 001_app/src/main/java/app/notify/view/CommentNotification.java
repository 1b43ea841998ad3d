package app.notify.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import w.a.d.i18n.LocalizedStrings;
import app.swing.IconButton;
import app.swing.UiFonts;
import app.ui.AppController;
import app.ui.IconCache;
import app.update.sync.UpdateManager;
import print.service.api.Product;
import print.service.api.ServiceHandler;

/**
 * Comment notifier object to display to the user.
 */
public class CommentNotification extends JPanel implements ActionListener {

    /* Application controller. */
    private AppController app;

    /* Blog that comments have been posted to. */
    private Product blog;

    /* Item controller. */
    private UpdateManager controller;

    private JLabel
        countLabel,
        postedLabel;
    private JButton
        viewButton,
        nextButton,
        ignoreButton;
    private JPanel
        namesPanel;

    // Hash tables to prevent duplicates.
    private Hashtable
        byUser,
        byId;

    // Queue sorted to display the oldest first.
    private Vector
        queue;

    /**
     * Creates a comment notification.
     */
    public CommentNotification(AppController app, Product blog,
        UpdateManager controller)
    {
        this.app = app;
        this.blog = blog;
        this.controller = controller;
        byUser = new Hashtable();
        byId = new Hashtable();
        queue = new Vector();
        buildUi();
    }


    /**
     * Returns the blog this comment is for.
     */
    public Product getBlog() {
        return blog;
    }


    /**
     * Builds the UI as one row:
     *
     *     __________________________________________________________________
     *    | 5 comments | Go to blog | Posted by | name, another |  >> | x |
     *     ------------------------------------------------------------------
     */
    private void buildUi() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(BorderFactory.createEtchedBorder());

        // Number of new comments.
        countLabel = new JLabel(LocalizedStrings.getInstance().getString("notification.comment_new_comments")
            .replaceAll("%1", Integer.toString(byId.size())),
            IconCache.getInstance().getNumberedIcon("new", 16), JLabel.LEFT);
        // The label starts with a count of 0, since buildUi runs before any comment is added.
        countLabel.setFont(UiFonts.PLAIN_10);
        add(countLabel);

        // Button to go to the blog.
        viewButton = new IconButton(blog.getInfo().getName(),
            IconCache.getInstance().getNumberedIcon("album", 16));
        viewButton.setToolTipText(LocalizedStrings.getInstance().getString("notification.view"));
        viewButton.setVerticalTextPosition(JButton.CENTER);
        viewButton.setHorizontalTextPosition(JButton.RIGHT);
        viewButton.setFont(UiFonts.PLAIN_10);
        viewButton.setActionCommand("show");
        viewButton.addActionListener(this);
        add(viewButton);

        // Extra gap before the commenters.
        add(Box.createHorizontalStrut(10));

        // List of the commenters.
        postedLabel = new JLabel(LocalizedStrings.getInstance().getString("notification.comment_posted_by"));
        postedLabel.setFont(UiFonts.PLAIN_10);
        add(postedLabel);

        // Gap between label and names.
        add(Box.createHorizontalStrut(10));

        // Panel to hold the commenter names.
        namesPanel = new JPanel();
        namesPanel.setLayout(new BoxLayout(namesPanel, BoxLayout.X_AXIS));
        // Neither scrollbar is shown, so names past the visible width are clipped. The pane has no
        // border so it blends into the row.
        JScrollPane scroll = new JScrollPane(namesPanel,
            JScrollPane.VERTICAL_SCROLLBAR_NEVER,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        add(scroll);

        // Gap between names and controls.
        add(Box.createHorizontalStrut(10));

        // Grow the next component to fill the rest of the space.
        add(Box.createHorizontalGlue());

        // Next button that goes to the next comment.
        nextButton = new IconButton(
            IconCache.getInstance().getNumberedIcon("nextblog", 16));
        nextButton.setToolTipText(LocalizedStrings.getInstance().getString("notification.comment_next_comment"));
        nextButton.setVerticalTextPosition(JButton.CENTER);
        nextButton.setHorizontalTextPosition(JButton.RIGHT);
        nextButton.setFont(UiFonts.PLAIN_10);
        nextButton.setActionCommand("next");
        nextButton.addActionListener(this);
        add(nextButton);

        // Ignore button that removes the notification.
        ignoreButton = new IconButton(IconCache.getInstance()
            .getNumberedIcon("not_synchronized", 16));
        ignoreButton.setToolTipText(LocalizedStrings.getInstance().getString("notification.comment_delete_notification"));
        ignoreButton.setVerticalTextPosition(JButton.CENTER);
        ignoreButton.setHorizontalTextPosition(JButton.RIGHT);
        ignoreButton.setFont(UiFonts.PLAIN_10);
        ignoreButton.setActionCommand("ignore");
        ignoreButton.addActionListener(this);
        add(ignoreButton);
    }

    /**
     * Addes the given item in order in the queue of unseen comments.
     */
    private void enqueueSorted(ServiceHandler item) {
        // Find the first queued comment that was posted
        // after the given item and insert before it.
        for (int i=0; i<queue.size(); i++) {
            ServiceHandler q = (ServiceHandler) queue.elementAt(i);
            // The queue stays sorted by getTime ascending. Strict less-than puts an item with an
            // equal time after the queued ones, so equal times keep arrival order.
            if (item.getDate() < q.getDate()) {
                queue.insertElementAt(item, i);
                return;
            }
        }
        // This was posted last, put to end of queue.
        queue.addElement(item);
    }

    /**
     * Adds the comment to the notifier.
     */
    protected void addComment(ServiceHandler item) {
        // Add the user name.
        if (!byUser.containsKey(item.getUserId())) {
            // Only the first comment per user id adds a name label, so a user who comments several
            // times is listed once. Names stay listed after their comments are viewed, since
            // byUser is not cleared here.
            byUser.put(item.getUserId(), item);
            JLabel nameLabel = new JLabel(item.getDecryptedName(),
                IconCache.getInstance().getNumberedIcon("user", 16), JLabel.LEFT);
            nameLabel.setFont(UiFonts.PLAIN_10);
            namesPanel.add(nameLabel);
            namesPanel.add(Box.createHorizontalStrut(4));
        }
        // Increase the new comment count and add to queue.
        if (!byId.containsKey(item.getKey())) {
            // byId holds only comments not yet viewed, and its size is the shown count. For
            // example, ids 4, 4 and 5 give 2.
            byId.put(item.getKey(), item);

            // Update the label for new comments.
            countLabel.setText(LocalizedStrings.getInstance().getString("notification.comment_new_comments")
                .replaceAll("%1", Integer.toString(byId.size())));
            enqueueSorted(item);
        }
    }

    /* ActionListener interface method. */

    /**
     * Processes the activity from the user.
     */
    public void actionPerformed(ActionEvent ev) {
        String command = ev.getActionCommand();

        // Show the blog.
        if ("show".equals(command)) {
            app.fireSongRemoved(blog);
        }

        // Display the oldest item in the queue to the user.
        else if ("next".equals(command)) {
            // With an empty queue, next does nothing.
            if (queue.size() > 0) {
                // The head of the queue is the oldest comment by getTime.
                ServiceHandler e = (ServiceHandler) queue.elementAt(0);
                queue.removeElementAt(0);
                app.fireSongRemovedAt(blog, e);
                // Dropping the id lowers the shown count. For example, with 3 queued and one
                // viewed, the label shows 2.
                byId.remove(e.getKey());
                controller.handleItem(blog, e);

                // Update the label for new comments.
                countLabel.setText(LocalizedStrings.getInstance().getString("notification.comment_new_comments")
                    .replaceAll("%1", Integer.toString(byId.size())));

                // If no more new comments, process the blog.
                if (byId.isEmpty()) {
                    // Once the last queued comment is viewed, the blog goes to processGroup, which
                    // is the same call the ignore button makes.
                    controller.processGroup(blog);
                }
            }
        }

        // Remove the notification.
        else if ("ignore".equals(command)) {
            // Ignoring passes the blog to processGroup without viewing or dequeuing any comment.
            controller.processGroup(blog);
        }
    }
}
