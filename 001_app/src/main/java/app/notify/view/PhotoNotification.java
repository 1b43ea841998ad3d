package app.notify.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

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
import app.ui.PhotoThumbnail2;
import app.update.sync.SourceManager;
import print.service.api.Order;
import print.service.api.Product;

/**
 * Photo notifier object to display to the user.
 */
public class PhotoNotification extends JPanel implements ActionListener {

    // Application controller.
    private AppController app;

    /* Blog that photos have been added to. */
    private Product blog;

    /* Item controller. */
    private SourceManager controller;

    private JLabel
        countLabel;
    private JButton
        viewButton,
        ignoreButton,
        findButton;
    private JPanel
        photosPanel;

    // Hash tables to prevent duplicates.
    private Hashtable seenById;

    /**
     * Creates a photo notification.
     */
    public PhotoNotification(AppController app, Product blog,
        SourceManager controller)
    {
        this.app = app;
        this.blog = blog;
        // This manager is shared with the panel, so removing bundles here changes what the panel
        // reads.
        this.controller = controller;
        seenById = new Hashtable();
        buildUi();
    }


    /**
     * Returns the blog these photos are for.
     */
    public Product getBlog() {
        return blog;
    }


    /**
     * Builds the UI as one row:
     *
     *     _____________________________________________________
     *    | 5 new photos | Go to blog | Photos preview | find | x |
     *     -----------------------------------------------------
     */
    private void buildUi() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(BorderFactory.createEtchedBorder());

        // Number of new photos.
        countLabel = new JLabel(LocalizedStrings.getInstance().getString("notification.photo_new_photo")
            .replaceAll("%1", Integer.toString(seenById.size())),
            IconCache.getInstance().getNumberedIcon("new", 16), JLabel.LEFT);
        // The label starts with a count of 0, since buildUi runs before any photo is added.
        countLabel.setFont(UiFonts.PLAIN_10);
        add(countLabel);

        // Button to go to the blog.
        viewButton = new IconButton(blog.getInfo().getName(),
            IconCache.getInstance().getNumberedIcon("album", 16));
        viewButton.setToolTipText(LocalizedStrings.getInstance().getString("notification.view"));
        viewButton.setVerticalTextPosition(JButton.CENTER);
        viewButton.setHorizontalTextPosition(JButton.RIGHT);
        viewButton.setFont(UiFonts.PLAIN_10);
        // The view and find buttons both send show, so they act the same.
        viewButton.setActionCommand("show");
        viewButton.addActionListener(this);
        add(viewButton);

        // Extra gap before the thumbnails.
        add(Box.createHorizontalStrut(10));

        // Thumbnails of the new photos.
        photosPanel = new JPanel();
        photosPanel.setLayout(new BoxLayout(photosPanel, BoxLayout.X_AXIS));
        // Neither scrollbar is shown, so thumbnails past the visible width are clipped.
        JScrollPane scroll = new JScrollPane(photosPanel,
            JScrollPane.VERTICAL_SCROLLBAR_NEVER,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        add(scroll);

        // Gap between thumbnails and controls.
        add(Box.createHorizontalStrut(10));

        // Grow the next component to fill the rest of the space.
        add(Box.createHorizontalGlue());

        // Find button that shows the blog.
        findButton = new IconButton(
            IconCache.getInstance().getNumberedIcon("find", 16));
        findButton.setToolTipText(LocalizedStrings.getInstance().getString("notification.view"));
        findButton.setVerticalTextPosition(JButton.CENTER);
        findButton.setHorizontalTextPosition(JButton.RIGHT);
        findButton.setFont(UiFonts.PLAIN_10);
        findButton.setActionCommand("show");
        findButton.addActionListener(this);
        add(findButton);

        // Ignore button that removes the notification.
        ignoreButton = new IconButton(IconCache.getInstance()
            .getNumberedIcon("not_synchronized", 16));
        ignoreButton.setToolTipText(LocalizedStrings.getInstance().getString("notification.photo_delete_notification"));
        ignoreButton.setVerticalTextPosition(JButton.CENTER);
        ignoreButton.setHorizontalTextPosition(JButton.RIGHT);
        ignoreButton.setFont(UiFonts.PLAIN_10);
        ignoreButton.setActionCommand("ignore");
        ignoreButton.addActionListener(this);
        add(ignoreButton);
    }

    /**
     * Adds the photo to the notifier.
     */
    protected void addPhoto(Order order) {
        // Add the thumbnail if it has not been added yet.
        if (!seenById.containsKey(order.getServerId())) {
            // Duplicate ids are ignored, so the count equals the number of distinct ids added. For
            // example, ids 7, 7 and 9 give 2.
            seenById.put(order.getServerId(), order);
            PhotoThumbnail2 thumb = new PhotoThumbnail2(36, 24, false);
            thumb.setSource(order);
            photosPanel.add(thumb);
            // Each photo adds a thumbnail plus a 4 pixel gap, and nothing here ever removes them.
            photosPanel.add(Box.createHorizontalStrut(4));

            // Update the label for seen photos.
            countLabel.setText(LocalizedStrings.getInstance().getString("notification.photo_new_photo")
                .replaceAll("%1", Integer.toString(seenById.size())));
        }
    }

    /* ActionListener interface method. */

    /**
     * Processes the activity from the user.
     */
    public void actionPerformed(ActionEvent ev) {
        String command = ev.getActionCommand();

        // Display photo source in main view.
        if ("show".equals(command)) {
            // Only show and ignore are handled; any other command does nothing.
            app.fireSongAdded(blog);
        }

        // Clear the bundles of this blog.
        else if ("ignore".equals(command)) {
            // This removes the blog's bundles from the shared manager. The panel drops this card
            // in onSourceChanged if no bundle for the blog remains.
            controller.removeBundles(blog);
        }
    }
}
