/*
 * Builds the photo view toolbar: a fixed row of album, previous/next, rating, sort and zoom
 * controls, followed by buttons generated from the checkable items of a PhotoMenuModel. setPhoto
 * refreshes the album button, rating and sort controls, then rebuildButtons makes a fresh model
 * and adds or removes generated buttons to match it. Navigation and zoom buttons send their
 * commands straight to the controller; the album button and generated buttons come back to
 * actionPerformed. previous_photo and next_photo ACTION notices move to a neighbouring photo.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import app.swing.IconButton;
import app.swing.KeyBindingAction;
import app.ui.menu.MenuItem2;
import app.ui.menu.PhotoMenuModel;
import app.ui.webmenu.PhotoWebMenu;
import print.service.api.Order;
import w.a.d.i18n.LocalizedStrings;

/**
 * Toolbar for photo view.
 * <p>
 * Provides buttons for navigation (previous/next), zoom, and
 * photo operations. The album button opens the containing album.
 * Actions are dynamically loaded from the PhotoMenuModel.
 * </p>
 */
public class PhotoToolBar extends JToolBar implements AppEventListener, ActionListener {

    private AppController controller;
    private Order photo;
    private PhotoMenuModel menuModel;
    private PhotoWebMenu sortControl;
    private IconButton albumButton;
    private JButton previousButton;
    private AlbumCell ratingBar;
    private JButton nextButton;
    private JButton zoomInButton;
    private JButton zoomOutButton;
    private JButton lastButton;
    private JButton spareButton;
    /**
     * Maps each action name to its generated button. It holds only generated buttons, never the
     * fixed ones from initButtons, and lets rebuildButtons reuse a button across photos.
     */
    private Hashtable buttonsByCommand;
    private int currentGroup = 0;

    /**
     * Creates a new photo toolbar.
     *
     * @param controller The application controller
     */
    public PhotoToolBar(AppController controller) {
        this.controller = controller;
        buttonsByCommand = new Hashtable();
        initButtons();
        controller.addListener(this);
    }

    /**
     * Sets the photo to display toolbar options for.
     *
     * @param photo The photo order
     */
    public void setPhoto(Order photo) {
        this.photo = photo;
        ratingBar.setItem(photo);
        sortControl.setPhoto(photo);
        albumButton.setIcon(photo.getOwner().getIcon());
        albumButton.setText(photo.getOwner().getInfo().getName());
        albumButton.setToolTipText(photo.getOwner().getInfo().getName());
        rebuildButtons(photo);
    }

    /**
     * Synchronized so two rebuilds cannot interleave their changes to buttonsByCommand and to the
     * toolbar's children.
     */
    private synchronized void rebuildButtons(Order photo) {
        int counter = 0;
        Vector names = new Vector();
        // Replacing the model on every call means actionPerformed dispatches through the model for
        // the current photo, even for buttons kept from an earlier photo.
        menuModel = new PhotoMenuModel(controller, photo);
        for (int a = 0; a < menuModel.getItemCount(); a++) {
            MenuItem2 mi = menuModel.getItem(a);
            if (mi.isCheckable()) {
                names.addElement(mi.getActionName());
                // Button with the same action name as 'mi' already exists?
                if (!buttonsByCommand.containsKey(mi.getActionName())) {
                    if (mi.getGroup() != currentGroup) {
                        currentGroup = mi.getGroup();
                    }
                    // A new button is appended after the existing controls and reports to
                    // actionPerformed. A button that already exists is kept as it is, with the
                    // enabled state and tooltip it was created with.
                    JButton button = new IconButton(mi.getLargeIcon());
                    button.setEnabled(mi.isEnabled());
                    button.setActionCommand(mi.getActionName());
                    button.addActionListener(this);
                    button.setToolTipText(mi.getTooltip());
                    KeyStroke keyStroke = mi.getKeyStroke();
                    if (keyStroke != null) {
                        // The item's key stroke is bound with WHEN_IN_FOCUSED_WINDOW, so it works
                        // wherever focus is in the window.
                        KeyBindingAction.bindKey(JComponent.WHEN_IN_FOCUSED_WINDOW, button, keyStroke, this, mi.getActionName());
                    }
                    add(button);
                    counter++;
                    buttonsByCommand.put(mi.getActionName(), button);
                }
            }
        }
        // After the loop every name has a button, so the map is at least as large as the set of
        // names. Equal sizes with no repeated names mean no button is stale, and the scan is
        // skipped. Example: with buttons a, b and c and a new model listing a and c, 2 differs
        // from 3, so b's button is removed.
        if (names.size() != buttonsByCommand.size()) {
            // Stale commands are collected first and removed afterward, so the map is not changed
            // while its enumeration is being walked.
            Vector remove = new Vector();
            Enumeration enum1 = buttonsByCommand.elements();
            while (enum1.hasMoreElements()) {
                JButton b = (JButton) enum1.nextElement();
                if (!names.contains(b.getActionCommand())) {
                    remove.addElement(b.getActionCommand());
                }
            }
            for (int a = 0; a < remove.size(); a++) {
                JButton b = (JButton) buttonsByCommand.get(remove.elementAt(a));
                if (b != null) {
                    remove(b);
                    counter--;
                    buttonsByCommand.remove(remove.elementAt(a));
                }
            }
        }
        repaint();
    }

    private void initButtons() {
        // The anonymous subclass caps the album button at 256 pixels wide, so a long album name
        // cannot crowd out the rest of the toolbar. Its maximum height follows its preferred
        // height.
        albumButton = new IconButton("", IconCache.getInstance().getNumberedIcon("album", 24)) {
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
        albumButton.setVerticalTextPosition(SwingConstants.CENTER);
        albumButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        albumButton.setActionCommand("album");
        albumButton.addActionListener(this);
        add(albumButton);
        add(Box.createHorizontalStrut(20));
        add(previousButton = new IconButton(IconCache.getInstance().getNumberedIcon("previous", 32)));
        previousButton.setActionCommand("previous_photo");
        previousButton.addActionListener(controller);
        previousButton.setToolTipText(LocalizedStrings.getInstance().getString("photo.toolbar_previous_tip"));
        // Left arrow is bound under two focus conditions: focus anywhere in the window, and focus
        // on the button or inside it. Both send previous_photo to the controller.
        KeyBindingAction.bindKey(JComponent.WHEN_IN_FOCUSED_WINDOW, previousButton, KeyEvent.VK_LEFT, 0, controller, "previous_photo");
        KeyBindingAction.bindKey(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, previousButton, KeyEvent.VK_LEFT, 0, controller, "previous_photo");
        add(ratingBar = new AlbumCell());
        add(nextButton = new IconButton(IconCache.getInstance().getNumberedIcon("next", 32)));
        nextButton.setActionCommand("next_photo");
        nextButton.addActionListener(controller);
        nextButton.setToolTipText(LocalizedStrings.getInstance().getString("photo.toolbar_next_tip"));
        KeyBindingAction.bindKey(JComponent.WHEN_IN_FOCUSED_WINDOW, nextButton, KeyEvent.VK_RIGHT, 0, controller, "next_photo");
        KeyBindingAction.bindKey(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, nextButton, KeyEvent.VK_RIGHT, 0, controller, "next_photo");
        add(Box.createHorizontalStrut(20));
        add(sortControl = new PhotoWebMenu(controller));
        add(Box.createHorizontalStrut(20));
        addSeparator(new Dimension(20, 20));
        add(zoomInButton = new IconButton(IconCache.getInstance().getNumberedIcon("zoomin", 32)));
        zoomInButton.setActionCommand("photo_zoom_in");
        zoomInButton.addActionListener(controller);
        // The numeric keypad plus and minus keys zoom. PhotoViewer reacts to ACTION notices that
        // carry these same command names.
        KeyBindingAction.bindKey(JComponent.WHEN_IN_FOCUSED_WINDOW, zoomInButton, KeyEvent.VK_ADD, 0, controller, "photo_zoom_in");
        zoomInButton.setToolTipText(LocalizedStrings.getInstance().getString("photo.toolbar_zoom_in_tip"));
        add(zoomOutButton = new IconButton(IconCache.getInstance().getNumberedIcon("zoomout", 32)));
        zoomOutButton.setActionCommand("photo_zoom_out");
        zoomOutButton.addActionListener(controller);
        KeyBindingAction.bindKey(JComponent.WHEN_IN_FOCUSED_WINDOW, zoomOutButton, KeyEvent.VK_SUBTRACT, 0, controller, "photo_zoom_out");
        zoomOutButton.setToolTipText(LocalizedStrings.getInstance().getString("photo.toolbar_zoom_out_tip"));
        addSeparator();
        setFloatable(false);
    }

    /**
     * Handles application events.
     *
     * @param notice The notice to handle
     */
    public void onEvent(Notice notice) {
        if (notice.getType() == Notice.ACTION) {
            String action = notice.getPayload().toString();
            if ("previous_photo".equals(action)) {
                // Navigation is relative to the current photo within its owner. At either end the
                // neighbour is null and nothing happens, and nothing happens before setPhoto
                // either.
                if (photo != null) {
                    Order c = photo.getOwner().getPreviousPhoto(photo);
                    if (c != null) {
                        controller.fireAlbumAdded(c);
                    }
                }
            } else if ("next_photo".equals(action)) {
                if (photo != null) {
                    Order c = photo.getOwner().getNextPhoto(photo);
                    if (c != null) {
                        controller.fireAlbumAdded(c);
                    }
                }
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        String action = e.getActionCommand();
        if ("album".equals(action)) {
            // photo must already be set, since its owner is handed to the controller.
            controller.handleDrop(photo.getOwner());
        } else {
            // Any other command comes from a generated button or key binding of the current menu
            // model. Before the first setPhoto there is no model, and the command is ignored.
            if (menuModel != null) {
                menuModel.performAction(action);
            }
        }
    }

    /**
     * Only the controller registration is undone; the toolbar adds no listener to the photo.
     */
    public void release() {
        controller.removeListener(this);
    }
}
