package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import app.blog.view.CommentPanel;
import app.tree.UserNode;
import app.ui.photos.selection.QueueRegistry;
import print.service.api.Order;
import print.service.api.Product;
import print.service.api.ServiceSession;
import w.a.d.i18n.LocalizedStrings;

/**
 * The views of the main panel: the album grid with its selection and status bar, the blog view
 * with comments, the albums of a tree group, and the photo view with zoom, pan and next.
 */
class AlbumViewsTest {

    static Vector all(Container c, Class type, Vector into) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (type.isInstance(child) && child.isShowing()) {
                into.addElement(child);
            }
            if (child instanceof Container) {
                all((Container) child, type, into);
            }
        }
        return into;
    }

    static Component showing(Class type) {
        Vector v = all(MainWindowFixture.gui().getFrame().getContentPane(), type, new Vector());
        return v.size() > 0 ? (Component) v.elementAt(0) : null;
    }

    static Object field(Object o, String name) throws Exception {
        Class c = o.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    static void press(final ThumbnailGrid grid, final Component card, final int modifiers) throws Exception {
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                grid.mousePressed(new MouseEvent(grid, MouseEvent.MOUSE_PRESSED, 0, modifiers | InputEvent.BUTTON1_DOWN_MASK,
                        card.getX() + 5, card.getY() + 5, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    static void key(final ThumbnailGrid grid, final String command) throws Exception {
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                grid.actionPerformed(new ActionEvent(grid, ActionEvent.ACTION_PERFORMED, command));
            }
        });
    }

    @Test
    void albumGridSelectsByClickCtrlShiftAndArrowsAndShowsItsStatus() throws Exception {
        MainWindowFixture.start();
        final Product album = MainWindowFixture.album("Grid", new int[] {64, 64, 64});
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                MainWindowFixture.gui().handleDrop(album);
            }
        });
        MainWindowFixture.flush();
        ThumbnailGrid2 grid = (ThumbnailGrid2) showing(ThumbnailGrid2.class);
        Vector cards = all(grid, PhotoView.class, new Vector());
        assertEquals(3, cards.size());
        String count = ((JLabel) all((Container) showing(StatusBar.class), JLabel.class, new Vector()).elementAt(0)).getText();
        assertTrue(count.startsWith("3 "), count);

        QueueRegistry queue = QueueRegistry.getInstance();
        press(grid, (Component) cards.elementAt(0), 0);
        assertEquals(QueueRegistry.STATE_SINGLE_PHOTO, queue.getState());
        assertSame(album.getPhoto(0), MainWindowFixture.gui().getCurrentAlbum());
        press(grid, (Component) cards.elementAt(2), InputEvent.CTRL_DOWN_MASK);
        assertEquals(2, queue.getPhotos().size());
        assertEquals(QueueRegistry.STATE_MULTIPLE_PHOTOS, queue.getState());
        press(grid, (Component) cards.elementAt(1), 0);
        assertSame(album.getPhoto(1), queue.getSinglePhoto());
        // Shift+right extends the range, shift+left shrinks it back to the anchor alone.
        key(grid, "shift_right");
        assertEquals(2, queue.getPhotos().size());
        key(grid, "shift_left");
        assertEquals(1, queue.getPhotos().size());
        assertEquals(QueueRegistry.STATE_SINGLE_PHOTO, queue.getState());
        key(grid, "right");
        assertSame(album.getPhoto(2), queue.getSinglePhoto());
        // Delete asks first, then removes the selected photo.
        final Order last = album.getPhoto(2);
        final ThumbnailGrid g = grid;
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                g.actionPerformed(new ActionEvent(g, ActionEvent.ACTION_PERFORMED, "delete"));
            }
        });
        MainWindowFixture.click("Yes");
        MainWindowFixture.waitFor("the photo deleted", new MainWindowFixture.Condition() {
            public boolean holds() {
                return album.getPhotoCount() == 2 && album.indexOf(last) < 0;
            }
        });
    }

    @Test
    void blogViewAddsAndDeletesACommentOnOnesOwnPhoto() throws Exception {
        MainWindowFixture.start();
        final Product album = MainWindowFixture.album("Blog", new int[] {64});
        album.getInfo().setCommentsAllowed(true);
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                MainWindowFixture.gui().fireSongRemoved(album);
            }
        });
        MainWindowFixture.flush();
        final CommentPanel panel = (CommentPanel) showing(CommentPanel.class);
        assertNotNull(panel);
        final String add = LocalizedStrings.getInstance().getString("blogview.add_comment_to_photo");
        // The comment dialog is modal: it is opened later from the event thread.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MainWindowFixture.button(panel, add).doClick();
            }
        });
        String ok = LocalizedStrings.getInstance().getString("blogview.add_button");
        final JDialog dialog = MainWindowFixture.dialogWith(ok);
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                ((JTextArea) all(dialog.getContentPane(), JTextArea.class, new Vector()).elementAt(0)).setText("Nice light");
            }
        });
        MainWindowFixture.click(ok);
        final ServiceSession comments = album.getPhoto(0).getSyncState();
        MainWindowFixture.waitFor("the comment", new MainWindowFixture.Condition() {
            public boolean holds() {
                return comments.getComments().hasMoreElements();
            }
        });
        assertEquals("Nice light", ((print.service.api.ServiceHandler) comments.getComments().nextElement()).getContent());
        MainWindowFixture.waitFor("its entry", new MainWindowFixture.Condition() {
            public boolean holds() {
                return all(panel, app.blog.view.CommentEntry.class, new Vector()).size() == 1;
            }
        });

        // One's own photo: the comment can be deleted.
        final Component entry = (Component) all(panel, app.blog.view.CommentEntry.class, new Vector()).elementAt(0);
        final String delete = LocalizedStrings.getInstance().getString("bradaro.delete");
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MainWindowFixture.button((Container) entry, delete).doClick();
            }
        });
        MainWindowFixture.click("Yes");
        MainWindowFixture.waitFor("the comment gone", new MainWindowFixture.Condition() {
            public boolean holds() {
                return !comments.getComments().hasMoreElements();
            }
        });
    }

    @Test
    void groupShowsItsAlbumsAndPhotoViewZoomsPansAndSteps() throws Exception {
        MainWindowFixture.start();
        final Product album = MainWindowFixture.album("Zoom", new int[] {1600, 1600});
        NavigationTree tree = (NavigationTree) NavigationTreeTest.find(MainWindowFixture.gui().getFrame().getContentPane(), NavigationTree.class);
        final UserNode me = (UserNode) ((javax.swing.tree.TreeNode) tree.getModel().getRoot()).getChildAt(0);
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                MainWindowFixture.gui().handleDrop(me);
            }
        });
        MainWindowFixture.flush();
        Vector cards = all((Container) showing(PhotoPanel.class), InfoCard.class, new Vector());
        boolean shown = false;
        for (int i = 0; i < cards.size(); i++) {
            shown |= ((InfoCard) cards.elementAt(i)).getContact() == album;
        }
        assertTrue(shown);

        final Order first = album.getPhoto(0);
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                MainWindowFixture.gui().handleDrop(first);
            }
        });
        MainWindowFixture.flush();
        final PhotoViewer viewer = (PhotoViewer) showing(PhotoViewer.class);
        assertSame(first, field(viewer, "photo"));
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                MainWindowFixture.gui().actionPerformed(new ActionEvent(this, 0, "photo_zoom_in"));
            }
        });
        assertTrue(((Double) field(viewer, "zoom")).doubleValue() > 1.0);
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                viewer.mousePressed(new MouseEvent(viewer, MouseEvent.MOUSE_PRESSED, 0, 0, 300, 200, 1, false));
                viewer.mouseDragged(new MouseEvent(viewer, MouseEvent.MOUSE_DRAGGED, 0, 0, 250, 200, 1, false));
            }
        });
        assertTrue(((Double) field(viewer, "offsetX")).doubleValue() > 0.5);
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                MainWindowFixture.gui().actionPerformed(new ActionEvent(this, 0, "next_photo"));
            }
        });
        assertSame(album.getPhoto(1), field(viewer, "photo"));
    }
}
