/*
 * Tool bar that shows the current Product's label, a web menu and two rows of icon buttons built
 * from menu models. Track buttons come from an AlbumMenuModel for the Product passed to
 * setCurrentSong; player buttons come from a photo menu model that onQueueChanged picks from the
 * QueueRegistry state. Each row is rebuilt only when the concatenated action names of its
 * checkable items change. After each layout and each player rebuild, the pixel spans of both rows
 * are passed to the AlbumTitleBar. The bar listens to the queue only while it has an ancestor, and
 * button clicks are forwarded to both models.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import print.service.api.Product;
import app.ui.photos.selection.QueueListener;
import app.ui.photos.selection.QueueRegistry;
import app.ui.menu.MenuModel;
import app.ui.menu.MenuItem2;
import app.ui.webmenu.AlbumWebMenu;

public class MediaToolBar extends JToolBar implements AppEventListener, QueueListener, AncestorListener, ActionListener {

    private AppController controller;

    /**
     * Title bar that receives the pixel spans of both button rows from updateButtonBounds.
     */
    private AlbumTitleBar layoutListener;

    private Product currentSong;

    private app.ui.menu.AlbumMenuModel trackButtonSource;

    private MenuModel playerButtonSource;

    /**
     * Concatenated action names of the checkable player items last built; it starts empty, so the
     * first non-empty model triggers a build.
     */
    private String playerButtonsKey = "";

    /**
     * Both button Vectors also serve as locks while updateButtonBounds reads their positions.
     */
    private Vector playerButtons;

    private JLabel songLabel;

    private JButton prevButton;

    private JButton nextButton;

    private JLabel albumLabel;

    private JButton playButton;

    private JButton stopButton;

    private Vector trackButtons;

    private JPanel buttonPanel;

    private String trackButtonsKey = "";

    private AlbumWebMenu volumeControl;

    public MediaToolBar(AppController controller, AlbumTitleBar titleBar) {
        this.controller = controller;
        layoutListener = titleBar;
        trackButtons = new Vector();
        playerButtons = new Vector();
        initComponents();
        // Controller events are received from construction on, but the queue listener is added
        // only in ancestorAdded.
        controller.addListener(this);
        addAncestorListener(this);
    }

    public void doLayout() {
        super.doLayout();
        // Spans are computed after super.doLayout so that the button locations are current.
        updateButtonBounds();
    }

    private void updateButtonBounds() {
        // A value of -1 tells the title bar that the row has no buttons.
        int x = -1;
        int x2 = -1;
        int px = -1;
        int px2 = -1;
        int displayType = 0;
        synchronized (trackButtons) {
            if (trackButtons.size() > 0) {
                x = ((Component) trackButtons.elementAt(0)).getLocation().x;
                Component l = (Component) trackButtons.elementAt(trackButtons.size() - 1);
                // The span runs from the left edge of the first button to the right edge of the
                // last; a first button at x 120 and a last one at x 200 with width 24 give 104.
                x2 = l.getLocation().x + l.getWidth() - x;
            }
        }
        synchronized (playerButtons) {
            if (playerButtons.size() > 0) {
                px = ((Component) playerButtons.elementAt(0)).getLocation().x;
                Component l = (Component) playerButtons.elementAt(playerButtons.size() - 1);
                px2 = l.getLocation().x + l.getWidth() - px ;
                // displayType 1 marks a player row built from a PhotoMenu, the model used when
                // multiple photos are selected.
                if (playerButtonSource instanceof app.ui.menu.PhotoMenu) {
                    displayType = 1;
                }
            }
        }
        layoutListener.setOptionsSpan(x, x2);
        layoutListener.setPhotoOptionsSpan(px, px2, displayType);
    }

    public void setCurrentSong(Product song) {
        // The song must be non-null, because getIcon and getInfo are called on it directly.
        currentSong = song;
        volumeControl.setAlbum(song);
        songLabel.setIcon(song.getIcon());
        songLabel.setText(song.getInfo().getName());
        songLabel.setToolTipText(song.getInfo().getName());
        rebuildTrackButtons(song);
    }

    private synchronized void rebuildTrackButtons(Product song) {
        // The model is replaced on every call, even when the buttons are kept, so clicks act on
        // the new Product.
        trackButtonSource = new app.ui.menu.AlbumMenuModel(controller, song);
        StringBuffer key = new StringBuffer("");
        for (int i = 0; i < trackButtonSource.getItemCount(); i++) {
            MenuItem2 item = trackButtonSource.getItem(i);
            if (item.isCheckable()) {
                key.append(item.getActionName());
            }
        }
        // When the same checkable actions appear in the same order, the existing buttons are kept
        // and only the model changes.
        if (!trackButtonsKey.equals(key.toString())) {
            trackButtonsKey = key.toString();
            for (int i = 0; i < trackButtons.size(); i++) {
                remove((Component) trackButtons.elementAt(i));
            }
            trackButtons.clear();
            int lastItem = -1;
            // Index 4 follows the label, the first strut, the web menu and the second strut, so
            // track buttons go between the last two struts.
            int index = 4;
            for (int i = 0; i < trackButtonSource.getItemCount(); i++) {
                MenuItem2 item = trackButtonSource.getItem(i);
                if (item.isCheckable()) {
                    if (item.getGroup() != lastItem) {
                        lastItem = item.getGroup();
                    }
                    // Track buttons use large icons; player buttons use the regular icon.
                    JButton b = new app.swing.IconButton(item.getLargeIcon());
                    b.setActionCommand(item.getActionName());
                    b.addActionListener(this);
                    b.setToolTipText(item.getTooltip());
                    KeyStroke k = item.getKeyStroke();
                    if (k != null) {
                        // The key stroke works anywhere in the focused window, not only when the
                        // button has focus.
                        app.swing.KeyBindingAction.bindKey(JComponent.WHEN_IN_FOCUSED_WINDOW, b, k, this, item.getActionName());
                    }
                    add(b, index++);
                    trackButtons.addElement(b);
                }
            }
            updateUI();
            repaint();
        }
    }

    private synchronized void rebuildPlayerButtons() {
        StringBuffer key = new StringBuffer("");
        // A null model yields an empty key, so any existing player buttons are removed.
        if (playerButtonSource != null) {
            for (int i = 0; i < playerButtonSource.getItemCount(); i++) {
                MenuItem2 item = playerButtonSource.getItem(i);
                if (item.isCheckable()) {
                    key.append(item.getActionName());
                }
            }
        }
        if (!playerButtonsKey.equals(key.toString())) {
            playerButtonsKey = key.toString();
            for (int i = 0; i < playerButtons.size(); i++) {
                remove((Component) playerButtons.elementAt(i));
            }
            if (currentSong != null) {
                // Clearing the track key forces rebuildTrackButtons to replace the track buttons
                // even though their actions are unchanged.
                trackButtonsKey = "";
                rebuildTrackButtons(currentSong);
            }
            playerButtons.clear();
            int lastItem = -1;
            if (playerButtonSource != null) {
                for (int i = 0; i < playerButtonSource.getItemCount(); i++) {
                    MenuItem2 item = playerButtonSource.getItem(i);
                    if (item.isCheckable()) {
                        if (item.getGroup() != lastItem) {
                            lastItem = item.getGroup();
                        }
                        JButton b = new app.swing.IconButton(item.getIcon());
                        b.setEnabled(item.isEnabled());
                        b.setActionCommand(item.getActionName());
                        b.addActionListener(this);
                        b.setToolTipText(item.getTooltip());
                        KeyStroke k = item.getKeyStroke();
                        if (k != null) {
                            app.swing.KeyBindingAction.bindKey(JComponent.WHEN_IN_FOCUSED_WINDOW, b, k, this, item.getActionName());
                        }
                        // Player buttons are appended after every other component, so they always
                        // end the bar.
                        add(b);
                        playerButtons.addElement(b);
                    }
                }
            }
            // Spans are pushed at once rather than waiting for the next layout.
            updateButtonBounds();
            repaint();
        }
    }

    private void initComponents() {
        // The label is capped at 256 pixels wide; text that wants 400 pixels is given 256.
        songLabel = new JLabel("...", IconCache.getInstance().getNumberedIcon("album", 24), SwingConstants.LEFT) {
            public Dimension getMaximumSize() {
                return new Dimension(256, super.getPreferredSize().height);
            }

            public Dimension getPreferredSize() {
                return new Dimension(Math.min(256, super.getPreferredSize().width), super.getPreferredSize().height);
            }

            public Dimension getMinimumSize() {
                return new Dimension(Math.min(256, super.getMinimumSize().width), super.getMinimumSize().height);
            }
        };
        add(songLabel);

        add(Box.createHorizontalStrut(20));

        add(volumeControl = new AlbumWebMenu(controller));
        add(Box.createHorizontalStrut(20));
        add(Box.createHorizontalStrut(20));

        setFloatable(false);
    }

    public void onEvent(Notice e) {
    }

    /**
     * STATE_SINGLE_PHOTO builds a single-photo model and STATE_MULTIPLE_PHOTOS a multi-photo menu.
     * Any other state removes the player buttons.
     */
    public void onQueueChanged() {
        if (QueueRegistry.getInstance().getState() == QueueRegistry.STATE_SINGLE_PHOTO) {
            playerButtonSource = new app.ui.menu.PhotoMenuModel(controller, QueueRegistry.getInstance().getSinglePhoto());
        } else if (QueueRegistry.getInstance().getState() == QueueRegistry.STATE_MULTIPLE_PHOTOS) {
            playerButtonSource = new app.ui.menu.PhotoMenu(controller, QueueRegistry.getInstance().getPhotos());
        } else {
            playerButtonSource = null;
        }
        rebuildPlayerButtons();
    }

    public void ancestorAdded(AncestorEvent e) {
        // The queue listener is registered only while the bar sits in a displayed hierarchy and is
        // removed in ancestorRemoved.
        updateButtonBounds();
        QueueRegistry.getInstance().addListener(this);
    }

    public void ancestorMoved(AncestorEvent e) {
    }

    public void ancestorRemoved(AncestorEvent e) {
        QueueRegistry.getInstance().removeListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // Every command goes to both models, whichever row the button belongs to.
        if (trackButtonSource != null) {
            trackButtonSource.performAction(command);
        }
        if (playerButtonSource != null) {
            playerButtonSource.performAction(command);
        }
    }

    public void clearCurrentSong() {
        // Detaches the bar from both controller events and queue changes; to get updates again it
        // must be re-registered.
        currentSong = null;
        controller.removeListener(this);
        QueueRegistry.getInstance().removeListener(this);
    }
}
