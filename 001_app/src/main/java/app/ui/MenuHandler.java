package app.ui;

import javax.swing.JPopupMenu;

/**
 * A card of a grid (album, photo, group): it shows its selection and focus and builds its own
 * popup menu.
 */
public interface MenuHandler {

    /**
     * Shows or hides the selection highlight.
     */
    public void setLeftPanelVisible(boolean selected);

    /**
     * Shows or hides the keyboard focus outline.
     */
    public void setRightPanelVisible(boolean focused);

    /**
     * @return the popup menu for the item of this card
     */
    public JPopupMenu createPopupMenu(AppController app);
}
