/*
 * Keeps a flow of thumbnail cards (PhotoView and InfoCard children) in step with the shared
 * QueueRegistry selection. Mouse presses and bound arrow, modifier-arrow and Delete keys change
 * that selection, and onQueueChanged repaints each card's selection marker from the queue. Two
 * fields carry the selection state: anchorItem is the fixed end of a shift range, and lastItem is
 * the card that keyboard moves start from; clearGrid resets both along with the queue. Arrow keys
 * find a neighbour by probing a point one card size away from lastItem's centre. While a scroll
 * mode is set, timer ticks (registered in ancestorAdded) scroll the enclosing pane.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import print.service.api.Order;
import print.service.api.Product;
import app.swing.KeyBindingAction;
import app.swing.WrappingFlowPanel;
import app.timer.FastTimer;
import app.timer.Tickable;
import app.ui.menu.AlbumDeleteTask;
import app.ui.menu.PhotoDeleteTask;
import app.ui.photos.selection.QueueListener;
import app.ui.photos.selection.QueueRegistry;
import app.ui.popup.PopupMenus;
import app.util.OsDetector;
import app.util.SwingUtils;
import w.a.d.i18n.LocalizedStrings;

/**
 * A panel that displays a grid of thumbnails.
 * <p>
 * Supports up and down auto-scroll modes
 * 
 */
public class ThumbnailGrid extends WrappingFlowPanel implements QueueListener, MouseListener, ActionListener, FocusListener, Tickable, AncestorListener {

    /**
     * Application controller: the target of double-click handleDrop calls, the popup menu source,
     * the parent frame for confirm dialogs and the refresh fired after an album delete.
     */
    private AppController host;
    /**
     * The enclosing scroll pane, also handed to the superclass; tick moves its vertical scroll
     * bar.
     */
    private JScrollPane scrollPane2;
    /**
     * Built in the constructor from host and this grid; setDropEnabled only forwards to its
     * setInternalDrag.
     */
    private PhotoDragHandler dropHandler;
    /**
     * Fixed end of a shift range. It is set by plain and toggle presses, by keyboard appends and
     * resets, and by a range press with no usable anchor. It is nulled by clearGrid and by an
     * unmodified press on empty space. Range code checks isAncestorOf because the card may have
     * been removed since.
     */
    private MenuHandler anchorItem;
    /**
     * Card most recently pressed or reached by keyboard; the origin for every arrow-key move, so
     * arrow keys do nothing while it is null.
     */
    private MenuHandler lastItem;

    /**
     * Values for setScrollMode; tick treats any value other than MODE_SCROLL_UP or
     * MODE_SCROLL_DOWN as idle.
     */
    protected static final int MODE_IDLE       = 0;
    protected static final int MODE_SCROLL_UP   = 1;
    protected static final int MODE_SCROLL_DOWN = 2;

    private int scrollMode = MODE_IDLE;
    /**
     * Time of the last applied scroll step; 0 until the first tick stamps it, so the very first
     * tick computes a step of 0 and scrolls nothing.
     */
    private long lastScrollTime = 0;

    /**
     * Constructor.
     */
    public ThumbnailGrid(AppController host, JScrollPane scrollPane2) {
        super(scrollPane2);
        this.host = host;
        this.scrollPane2 = scrollPane2;

        setBackground(Color.white);
        addMouseListener(this);
        addAncestorListener(this);
        addFocusListener(this);

        // Created after the listeners; it receives this grid so drag handling can act on it.
        dropHandler = new PhotoDragHandler(host, this);

        // listen for changes of the selection queue.
        QueueRegistry.getInstance().addListener(this);

        // Each arrow key is bound three ways, all routed to actionPerformed by command string:
        // plain (move and reset the selection), menu-shortcut modifier (append) and Shift (extend
        // the range). Delete maps to confirmDelete.
        KeyBindingAction.bindKey(0, this, KeyEvent.VK_LEFT, 0, this, "left");
        KeyBindingAction.bindKey(0, this, KeyEvent.VK_RIGHT, 0, this, "right");
        KeyBindingAction.bindKey(0, this, KeyEvent.VK_UP, 0, this, "up");
        KeyBindingAction.bindKey(0, this, KeyEvent.VK_DOWN, 0, this, "down");

        KeyBindingAction.bindKey(0, this, KeyEvent.VK_LEFT, SwingUtils.getMenuShortcutKeyMask(), this, "control_left");
        KeyBindingAction.bindKey(0, this, KeyEvent.VK_RIGHT, SwingUtils.getMenuShortcutKeyMask(), this, "control_right");
        KeyBindingAction.bindKey(0, this, KeyEvent.VK_UP, SwingUtils.getMenuShortcutKeyMask(), this, "control_up");
        KeyBindingAction.bindKey(0, this, KeyEvent.VK_DOWN, SwingUtils.getMenuShortcutKeyMask(), this, "control_down");

        KeyBindingAction.bindKey(0, this, KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK, this, "shift_left");
        KeyBindingAction.bindKey(0, this, KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK, this, "shift_right");
        KeyBindingAction.bindKey(0, this, KeyEvent.VK_UP, InputEvent.SHIFT_MASK, this, "shift_up");
        KeyBindingAction.bindKey(0, this, KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK, this, "shift_down");
        KeyBindingAction.bindKey(0, this, KeyEvent.VK_DELETE, 0, this, "delete");
    }

    /**
     * Returns the scroll pane that this panel lives in.
     * 
     * @return the wrapping scrollpane.
     */
    public JScrollPane getScrollPane() {
        return scrollPane2;
    }

    /**
     * Sets whether this panel can be a drop target.
     * @param enabled
     */
    public void setDropEnabled(boolean enabled) {
        dropHandler.setInternalDrag(enabled);
    }

    /**
     * Resets the panel and clears the selection.  Removes all child components.
     */
    public void clearGrid() {
        // Clears the global queue together with the children, so no selected item is left without
        // a card. The two references are nulled so later range or arrow handling cannot start from
        // a removed component.
        removeAll();
        QueueRegistry.getInstance().clear();
        anchorItem = null;
        lastItem = null;
        relayout();
    }

    private boolean isToggleClick(MouseEvent e) {
        // On OS_MAC, Meta toggles. Elsewhere, Control toggles.
        if (OsDetector.getInstance().getOsType() == OsDetector.OS_MAC) {
            return (e.getModifiers() & InputEvent.META_MASK) != 0;
        } else {
            return e.isControlDown();
        }
    }

    private boolean isRangeClick(MouseEvent e) {
        return e.isShiftDown();
    }

    private boolean isContextClick(MouseEvent e) {
        // On OS_MAC, a Control click opens the context menu, while toggling uses Meta.
        // Elsewhere, button 3 opens it.
        if (OsDetector.getInstance().getOsType() == OsDetector.OS_MAC) {
            return e.isControlDown();
        } else {
            return e.getButton() == MouseEvent.BUTTON3;
        }
    }

    /**
     * Only the second click of a double click acts. The card under the pointer passes its item to
     * host.handleDrop, and double clicks on gaps between cards are ignored. Selection itself is
     * handled in mousePressed, which runs first.
     */
    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 2) {
            // a double click!
            Component component = getComponentAt(event.getX(), event.getY());
            if (component instanceof InfoCard) {
                host.handleDrop(((InfoCard)component).getContact());
            } else if (component instanceof PhotoView) {
                host.handleDrop(((PhotoView)component).getPhoto());
            }
        }
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    public void mousePressed(MouseEvent event) {

        // Taking focus first makes focusGained show the cards' right panels.
        requestFocus();
        
        Component component = getComponentAt(event.getX(), event.getY());
        Object item = null;
        if (component instanceof PhotoView) {
            item = ((PhotoView)component).getPhoto();
        } else if (component instanceof InfoCard) {
            item = ((InfoCard)component).getContact();
        }

        // item stays null when the press lands on a gap, where getComponentAt returns this panel,
        // or on a child of another type.
        if (item != null) {
            // remember this item as the last clicked item
            lastItem = (MenuHandler)component;

            // A toggle press on a selected item removes it, except when it is also a context click
            // (Meta+Control on OS_MAC, Control+button 3 elsewhere). In that case the item stays
            // selected so the popup opened below includes it.
            if (isToggleClick(event)) {
                anchorItem = (MenuHandler)component;
                // add this item to the selection set
                if (QueueRegistry.getInstance().containsItem(item) && !isContextClick(event)) {
                    QueueRegistry.getInstance().removeItem(item);
                } else {
                    QueueRegistry.getInstance().addItem(item);
                }
            } else if (isRangeClick(event)) {
                // if the range anchor is null or if it is no longer an ancestor of this panel,
                // then replace with this item.
                if (anchorItem == null || !isAncestorOf((JComponent)anchorItem)) {
                    // the range anchor was removed somehow or part of another
                    // selection
                    if (QueueRegistry.getInstance().containsItem(item)) {
                        // this item is already in the set - don't reset the queue.
                    } else {
                        // this item is not in the set - go ahead and clear the queue
                        // and set the anchor.
                        anchorItem = (MenuHandler)component;
                        // A range press with no live anchor starts a new single-item selection
                        // here. If the item is already selected, the selection and anchor are left
                        // unchanged.
                        QueueRegistry.getInstance().clear();
                        QueueRegistry.getInstance().addItem(item);
                    }
                } else {
                    // toggle all the items inclusive of the range
                    boolean on = false;
                    // Walks the children in layout order. Whichever of the anchor and the pressed
                    // card comes first opens the range, the other closes it, items inside are
                    // added and all others removed. Example: children A B C D E, anchor B, press
                    // on D gives A removed, B C D added, E removed. The anchor is not moved, so
                    // further shift presses pivot around B.
                    for (int i = 0; i < getComponentCount(); i++) {
                        JComponent comp = (JComponent)getComponent(i);
                        if (comp instanceof MenuHandler) {
                            if (!on && (comp == anchorItem || comp == component)) {
                                // range has just started
                                on = true;
                                // make sure the current selection is in the set
                                if (comp instanceof PhotoView) {
                                    QueueRegistry.getInstance().addItem(((PhotoView)comp).getPhoto());
                                } else if (comp instanceof InfoCard) {
                                    QueueRegistry.getInstance().addItem(((InfoCard)comp).getContact());
                                }
                                // Anchor and pressed card are the same component, so the range is
                                // that one item and closes at once.
                                if (anchorItem == component) {
                                    on = false;
                                }
                                // Skips the end check below, which would otherwise close the range
                                // on the very card that opened it.
                                continue;
                            } else if (on) {
                                if (comp instanceof PhotoView) {
                                    QueueRegistry.getInstance().addItem(((PhotoView)comp).getPhoto());
                                } else if (comp instanceof InfoCard) {
                                    QueueRegistry.getInstance().addItem(((InfoCard)comp).getContact());
                                }
                                if (comp == anchorItem || comp == component) {
                                    // range has just ended
                                    on = false;
                                }
                            } else {
                                // out of the range - make sure everything is not in the set.
                                if (comp instanceof PhotoView) {
                                    QueueRegistry.getInstance().removeItem(((PhotoView)comp).getPhoto());
                                } else if (comp instanceof InfoCard) {
                                    QueueRegistry.getInstance().removeItem(((InfoCard)comp).getContact());
                                }
                            }
                        }
                    }
                }
            } else {
                // no modifiers.  Do we contain the current item?
                if (!QueueRegistry.getInstance().containsItem(item)) {
                    // if we don't contain the item, then clear the set first
                    anchorItem = (MenuHandler)component;
                    // Plain press on an unselected card replaces the whole selection with it. A
                    // plain press on an already selected card changes nothing, which keeps a
                    // multi-selection intact.
                    QueueRegistry.getInstance().clear();
                    QueueRegistry.getInstance().addItem(item);
                } else {
                    // item is in the set.
                }
            }
        } else {
            // Only an unmodified press on empty space clears everything; toggle or range presses
            // on a gap leave the selection alone.
            if (!isToggleClick(event) && !isRangeClick(event)) {
                // no modifiers.  Clear the entire selection
                QueueRegistry.getInstance().clear();
                lastItem = null;
                anchorItem = null;
            }                
        }

        // The popup trigger is checked on both press and release because platforms differ on which
        // of the two events reports it.
        if (event.isPopupTrigger()) {
            PopupMenus.showPopup(host, event, this);
        }
    }

    public void mouseReleased(MouseEvent event) {
        if (event.isPopupTrigger()) {
            PopupMenus.showPopup(host, event, this);
        }
    }

    /* START IMPLEMENTATION OF FOCUSLISTENER INTERFACE */

    public void focusGained(FocusEvent event) {
        // Right panels are shown on every card only while the grid has focus; focusLost hides them
        // again.
        for (int i = 0; i < getComponentCount(); i++) {
            Component component = getComponent(i);
            if (component instanceof MenuHandler) {
                ((MenuHandler)component).setRightPanelVisible(true);
            }
        }
    }

    public void focusLost(FocusEvent event) {
        for (int i = 0; i < getComponentCount(); i++) {
            Component component = getComponent(i);
            if (component instanceof MenuHandler) {
                ((MenuHandler)component).setRightPanelVisible(false);
            }
        }
    }

    /* END IMPLEMENTATION OF FOCUSLISTENER INTERFACE */

    private void confirmDelete() {
        // Acts on the queue state, and any other state does nothing. A single photo is removed
        // through its owner after a yes/no dialog. Multiple photos are handed to PhotoDeleteTask
        // without a dialog here.
        if (QueueRegistry.getInstance().getState() == QueueRegistry.STATE_SINGLE_PHOTO) {
            // get the selected photo
            Order photo = QueueRegistry.getInstance().getSinglePhoto();
            int choice = JOptionPane.showConfirmDialog(host.getFrame(), LocalizedStrings.getInstance().getString("confirm.photo_delete"), "", JOptionPane.YES_NO_OPTION);
            if (choice == JOptionPane.YES_OPTION) {
                photo.getOwner().removePhoto(photo);
            }
        } else if (QueueRegistry.getInstance().getState() == QueueRegistry.STATE_MULTIPLE_PHOTOS) {
            // get the selected photos
            Vector photos = QueueRegistry.getInstance().getPhotos();
            PhotoDeleteTask task = new PhotoDeleteTask(host, photos);
            task.deletePhotos();
        } else if (QueueRegistry.getInstance().getState() == QueueRegistry.STATE_SINGLE_SERVER) {
            // get the single album
            Product album = QueueRegistry.getInstance().getSingleServer();
            // The dialog text depends on whether the album is read-only. On yes, the owner's
            // shareAlbum is called with the album and host.fireRefresh forces an update. Multiple
            // albums go to AlbumDeleteTask.
            if (album != null) {
                int choice;
                if (album.isReadOnly()) {
                    choice = JOptionPane.showConfirmDialog(host.getFrame(), LocalizedStrings.getInstance().getString("confirm.album_remove"), "", JOptionPane.YES_NO_OPTION);
                } else {
                    choice = JOptionPane.showConfirmDialog(host.getFrame(), LocalizedStrings.getInstance().getString("confirm.album_delete"), "", JOptionPane.YES_NO_OPTION);
                }
                if (choice == JOptionPane.YES_OPTION) {
                    album.getOwner().shareAlbum(album);
                    // force update
                    host.fireRefresh();
                }
            }
        } else if (QueueRegistry.getInstance().getState() == QueueRegistry.STATE_MULTIPLE_SERVERS) {
            Vector albums = QueueRegistry.getInstance().getServers();
            AlbumDeleteTask task = new AlbumDeleteTask(host, albums);
            task.deleteAlbums();
        }
    }

    // QUEUE EVENT HANDLERS

    public void onQueueChanged() {
        // Mirrors queue membership onto each card's left panel. The cast assumes every child is a
        // MenuHandler, and each queue change costs one pass over all children.
        for (int i = 0; i < getComponentCount(); i++) {
            MenuHandler component = (MenuHandler)getComponent(i);
            if (component instanceof PhotoView) {
                if (QueueRegistry.getInstance().containsItem(((PhotoView)component).getPhoto())) {
                    component.setLeftPanelVisible(true);
                } else {
                    component.setLeftPanelVisible(false);
                }
            } else if (component instanceof InfoCard) {
                if (QueueRegistry.getInstance().containsItem(((InfoCard)component).getContact())) {
                    component.setLeftPanelVisible(true);
                } else {
                    component.setLeftPanelVisible(false);
                }
            }
        }
    }

    /**
     * Keyboard counterpart of mousePressed at a probe point. getComponentAt returns null outside
     * the panel, which ends the move. It returns this panel on a gap, which leaves item null, so a
     * probe that misses a card changes nothing.
     */
    private void selectAt(int x, int y, boolean appendItem, boolean extendSelection) {
        Component component = getComponentAt(x, y);

        if (component == null) {
            return;
        }

        Object item = null;
        if (component instanceof PhotoView) {
            item = ((PhotoView)component).getPhoto();
        } else if (component instanceof InfoCard) {
            item = ((InfoCard)component).getContact();
        }

        if (item != null && component instanceof MenuHandler) {
            // Append: moves both anchor and lastItem to the card and adds it without removing
            // anything.
            if (appendItem) {
                // add this item to the selection set
                anchorItem = (MenuHandler)component;
                lastItem = (MenuHandler)component;
                if (!QueueRegistry.getInstance().containsItem(item)) {
                    QueueRegistry.getInstance().addItem(item);
                }
                scrollToComponent(component);

            } else if (extendSelection) {
                // toggle all the items inclusive of the range
                lastItem = (MenuHandler)component;
                // Same range walk as in mousePressed but bounded by anchorItem and lastItem. If
                // the anchor is gone, only lastItem moves and the selection is unchanged.
                if (anchorItem != null && isAncestorOf((JComponent)anchorItem)) {
                    boolean on = false;
                    for (int i = 0; i < getComponentCount(); i++) {
                        JComponent comp = (JComponent)getComponent(i);
                        if (comp instanceof MenuHandler) {
                            if (!on && (comp == anchorItem || comp == lastItem)) {
                                // range has just started
                                on = true;
                                // make sure the current selection is in the set
                                if (comp instanceof PhotoView) {
                                    QueueRegistry.getInstance().addItem(((PhotoView)comp).getPhoto());
                                } else if (comp instanceof InfoCard) {
                                    QueueRegistry.getInstance().addItem(((InfoCard)comp).getContact());
                                }
                                if (anchorItem == lastItem) {
                                    on = false;
                                }
                                continue;
                            } else if (on) {
                                if (comp instanceof PhotoView) {
                                    QueueRegistry.getInstance().addItem(((PhotoView)comp).getPhoto());
                                } else if (comp instanceof InfoCard) {
                                    QueueRegistry.getInstance().addItem(((InfoCard)comp).getContact());
                                }
                                if (comp == anchorItem || comp == lastItem) {
                                    // range has just ended
                                    on = false;
                                }
                            } else {
                                // out of the range - make sure everything is not in the set.
                                if (comp instanceof PhotoView) {
                                    QueueRegistry.getInstance().removeItem(((PhotoView)comp).getPhoto());
                                } else if (comp instanceof InfoCard) {
                                    QueueRegistry.getInstance().removeItem(((InfoCard)comp).getContact());
                                }
                            }
                        }
                    }
                }

                scrollToComponent(component);

            } else {
                // missing all modifiers.  Only clear everything if we do not
                // contain the item.
                if (QueueRegistry.getInstance().getState() == QueueRegistry.STATE_SINGLE_PHOTO || QueueRegistry.getInstance().getState() == QueueRegistry.STATE_SINGLE_SERVER) {
                    // the current state of the queue only allows 1 item.  If we already contain the item, do nothing.  Otherwise, reset the queue.
                    if (QueueRegistry.getInstance().containsItem(item)) {
                        // already contained in the queue.  Do nothing.
                    } else {
                        anchorItem = (MenuHandler)component;
                        lastItem = (MenuHandler)component;
                        QueueRegistry.getInstance().clear();
                        QueueRegistry.getInstance().addItem(item);
                        scrollToComponent(component);
                    }
                } else {
                    anchorItem = (MenuHandler)component;
                    lastItem = (MenuHandler)component;
                    QueueRegistry.getInstance().clear();
                    QueueRegistry.getInstance().addItem(item);
                    scrollToComponent(component);
                }                
            }
        }
    }

    /**
     * Probes from the centre of lastItem by one card width. Example: a card at x=100, y=20, 80
     * wide and 100 high has centre (140,70), so the probe is (60,70). The move depends on
     * neighbours of similar size, and a probe past the row's edge lands outside or on a gap, so
     * nothing changes and there is no wrap to another row.
     */
    private void selectLeft(boolean appendItem, boolean extendSelection) {
        if (lastItem != null) {
            JComponent lastComponent = (JComponent)lastItem;
            int x = lastComponent.getLocation().x + lastComponent.getWidth() / 2;
            int y = lastComponent.getLocation().y + lastComponent.getHeight() / 2;
            selectAt(x - lastComponent.getWidth(), y, appendItem, extendSelection);
        }
    }

    private void selectRight(boolean appendItem, boolean extendSelection) {
        if (lastItem != null) {
            JComponent lastComponent = (JComponent)lastItem;
            int x = lastComponent.getLocation().x + lastComponent.getWidth() / 2;
            int y = lastComponent.getLocation().y + lastComponent.getHeight() / 2;            
            selectAt(x + lastComponent.getWidth(), y, appendItem, extendSelection);
        }
    }

    /**
     * Vertical moves probe one card height above or below the centre, so a shorter neighbour row
     * may be missed.
     */
    private void selectUp(boolean appendItem, boolean extendSelection) {
        if (lastItem != null) {
            JComponent lastComponent = (JComponent)lastItem;
            int x = lastComponent.getLocation().x + lastComponent.getWidth() / 2;
            int y = lastComponent.getLocation().y + lastComponent.getHeight() / 2;
            selectAt(x, y - lastComponent.getHeight(), appendItem, extendSelection);
        }
    }

    private void selectDown(boolean appendItem, boolean extendSelection) {
        if (lastItem != null) {
            JComponent lastComponent = (JComponent)lastItem;
            int x = lastComponent.getLocation().x + lastComponent.getWidth() / 2;
            int y = lastComponent.getLocation().y + lastComponent.getHeight() / 2;
            selectAt(x, y + lastComponent.getHeight(), appendItem, extendSelection);
        }
    }

    // ACTION EVENT HANDLERS

    public void actionPerformed(ActionEvent event) {
        // Unknown commands fall through with no effect; the boolean pair selects plain move,
        // append or range extension.
        String command = event.getActionCommand();
        if ("left".equals(command)) {
            selectLeft(false, false);

        } else if ("right".equals(command)) {
            selectRight(false, false);

        } else if ("up".equals(command)) {
            selectUp(false, false);

        } else if ("down".equals(command)) {
            selectDown(false, false);

        } else if ("control_left".equals(command)) {
            selectLeft(true, false);

        } else if ("control_right".equals(command)) {
            selectRight(true, false);

        } else if ("control_up".equals(command)) {
            selectUp(true, false);

        } else if ("control_down".equals(command)) {
            selectDown(true, false);

        } else if ("shift_left".equals(command)) {
            selectLeft(false, true);

        } else if ("shift_right".equals(command)) {
            selectRight(false, true);

        } else if ("shift_up".equals(command)) {
            selectUp(false, true);

        } else if ("shift_down".equals(command)) {
            selectDown(false, true);

        } else if ("delete".equals(command)) {
            confirmDelete();
        }
    }

    /**
     * Removes this grid from the queue listeners. Registration happens only in the constructor, so
     * afterwards onQueueChanged no longer updates selection markers.
     */
    public void refresh() {
        QueueRegistry.getInstance().removeListener(this);    
    }

    /**
     * The new mode takes effect on the next tick that has a nonzero step.
     */
    public void setScrollMode(int mode) {
        this.scrollMode = mode;
    }

    /**
     * Called repeatedly by FastTimer while this grid is registered.
     */
    public void tick() {

        if (lastScrollTime == 0) {
            lastScrollTime = System.currentTimeMillis();
        }

        long now = System.currentTimeMillis();
        // One step per whole 50 ms since the last applied step. Example: 120 ms elapsed gives step
        // 2, which moves the bar 2 unit increments (32 px with PhotoPanel's unit of 16). The
        // leftover 20 ms is dropped because lastScrollTime is set to now.
        int step = (int)((now - lastScrollTime) / 50);
        if (step > 0) {
            lastScrollTime = now;

            switch (this.scrollMode) {
                case MODE_IDLE:
                    break;
                case MODE_SCROLL_UP: {
                        // scroll up
                        JScrollBar bar = scrollPane2.getVerticalScrollBar();
                        if (bar != null) {
                            // Clamped so a large step cannot push the value below the bar's
                            // minimum; the down branch clamps to the maximum in the same way.
                            bar.setValue(Math.max(bar.getMinimum(), bar.getValue() - (bar.getUnitIncrement() * step)));
                        }
                        break;
                    }
                case MODE_SCROLL_DOWN: {
                        // scroll down
                        JScrollBar bar = scrollPane2.getVerticalScrollBar();
                        if (bar != null) {
                            bar.setValue(Math.min(bar.getMaximum(), bar.getValue() + (bar.getUnitIncrement() * step)));
                        }
                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Registers this grid with the timer while it is shown.
     * @param event
     */
    public void ancestorAdded(AncestorEvent event) {
        FastTimer.getInstance().addTask(this);
    }

    public void ancestorMoved(AncestorEvent event) {
    }

    public void ancestorRemoved(AncestorEvent event) {
        // Unregistering when the grid leaves a displayed hierarchy stops the ticks; they resume
        // only when ancestorAdded registers the grid again.
        FastTimer.getInstance().removeTask(this);
    }
}
