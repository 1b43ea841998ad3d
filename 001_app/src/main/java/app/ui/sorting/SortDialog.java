/*
 * Shows a borderless, non-modal window holding a SortOrderAction panel, placed just below the
 * given button, and disposes of it as soon as it loses focus.
 */
package app.ui.sorting;

import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;

import app.core.photo.ui.tree.SortOrderAction;
import app.ui.AppController;

/**
 * A small window below its button that offers the tree's sort models; it closes when it loses
 * the focus.
 */
public class SortDialog extends JDialog {

    public SortDialog(AppController controller, JButton button) {
        super(controller.getFrame(), false);
        setUndecorated(true);
        SortOrderAction choice = new SortOrderAction(controller);
        choice.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        setContentPane(choice);
        pack();
        // Without a button on screen there is no position to read, so the window stays where pack
        // left it.
        if (button != null && button.isShowing()) {
            Point p = button.getLocationOnScreen();
            setLocation(p.x, p.y + button.getHeight());
        }
        addWindowFocusListener(new java.awt.event.WindowAdapter() {
            public void windowLostFocus(java.awt.event.WindowEvent e) {
                dispose();
            }
        });
    }
}
