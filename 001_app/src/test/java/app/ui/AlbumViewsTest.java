/*
 * Drives the single running program's main panel with synthetic Swing mouse and action events and
 * checks the views, selection and data that result, using RunningProgram's helpers. Each step runs
 * on the event thread through onEdt, and the checks then read component state or poll with
 * waitFor. Actions that open a modal dialog are posted with invokeLater instead, so the test
 * thread stays free to click the dialog. Selection state lives in the QueueRegistry singleton,
 * which the grid test reads after every press or key.
 */
package app.ui;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.blog.view.CommentEntry;
import app.blog.view.CommentPanel;
import app.ui.photos.selection.QueueRegistry;
import print.service.api.Order;
import print.service.api.Product;
import print.service.api.ServiceHandler;
import print.service.api.ServiceSession;

/**
 * The views of the main panel: the album grid with its selection and status bar, the blog view
 * with comments, the albums of a tree group, and the photo view with zoom, pan and next.
 */
class AlbumViewsTest {

    /** The showing view of this type in the main window. */
    static <T extends Component> T view(Class<T> type) {
        // Takes the first showing match under the content pane; get(0) throws
        // IndexOutOfBoundsException when none is showing.
        return shown(gui().getFrame().getContentPane(), type).get(0);
    }

    /** Opens the album, photo or tree node in the main panel. */
    static void open(Object item) throws Exception {
        // The trailing flush runs an empty task on the event thread, so events queued by
        // handleDrop have run before the caller inspects the panel.
        onEdt(() -> gui().handleDrop(item));
        flush();
    }

    /**
     * Walks from the runtime class up through its superclasses, so private fields of a parent
     * class are found. The first class declaring the name wins; if none does, NoSuchFieldException
     * carries the name.
     */
    static Object field(Object o, String name) throws Exception {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    static void press(ThumbnailGrid grid, Component card, int modifiers) throws Exception {
        // Calls the grid's listener directly, 5 px inside the card's top-left corner. Modifiers
        // are ORed with BUTTON1_DOWN_MASK, so passing CTRL_DOWN_MASK makes a ctrl+click and 0 a
        // plain click.
        onEdt(() -> grid.mousePressed(new MouseEvent(grid, MouseEvent.MOUSE_PRESSED, 0, modifiers | InputEvent.BUTTON1_DOWN_MASK,
                card.getX() + 5, card.getY() + 5, 1, false, MouseEvent.BUTTON1)));
    }

    static void key(ThumbnailGrid grid, String command) throws Exception {
        // Hands the command string straight to actionPerformed, the route this test uses for
        // arrows, shift+arrows and delete.
        onEdt(() -> grid.actionPerformed(new ActionEvent(grid, ActionEvent.ACTION_PERFORMED, command)));
    }

    @Test
    void albumGridSelectsByClickCtrlShiftAndArrowsAndShowsItsStatus() throws Exception {
        // Widths of 64 give three 64x48 JPEGs.
        Product album = album("Grid", new int[] {64, 64, 64});
        open(album);
        ThumbnailGrid2 grid = view(ThumbnailGrid2.class);
        List<PhotoView> cards = shown(grid, PhotoView.class);
        assertEquals(3, cards.size());
        String count = shown(view(StatusBar.class), JLabel.class).get(0).getText();
        assertTrue(count.startsWith("3 "), count);

        QueueRegistry queue = QueueRegistry.getInstance();
        press(grid, cards.get(0), 0);
        assertEquals(QueueRegistry.STATE_SINGLE_PHOTO, queue.getState());
        assertSame(album.getPhoto(0), gui().getCurrentAlbum());
        press(grid, cards.get(2), InputEvent.CTRL_DOWN_MASK);
        // The ctrl+click adds photo 2 to photo 0, giving two selected.
        assertEquals(2, queue.getPhotos().size());
        assertEquals(QueueRegistry.STATE_MULTIPLE_PHOTOS, queue.getState());
        // A plain click replaces the selection with photo 1, which the following shift steps treat
        // as the anchor.
        press(grid, cards.get(1), 0);
        assertSame(album.getPhoto(1), queue.getSinglePhoto());
        // Shift+click on the anchor itself selects it alone.
        press(grid, cards.get(1), InputEvent.SHIFT_DOWN_MASK);
        assertEquals(1, queue.getPhotos().size());
        // Shift+right extends the range, shift+left shrinks it back to the anchor alone.
        key(grid, "shift_right");
        assertEquals(2, queue.getPhotos().size());
        key(grid, "shift_left");
        assertEquals(1, queue.getPhotos().size());
        assertEquals(QueueRegistry.STATE_SINGLE_PHOTO, queue.getState());
        // Without shift, right moves the single selection from photo 1 to photo 2.
        key(grid, "right");
        assertSame(album.getPhoto(2), queue.getSinglePhoto());
        // Delete asks first, then removes the selected photo.
        Order last = album.getPhoto(2);
        // invokeLater rather than onEdt, because invokeAndWait would block while the modal confirm
        // dialog is open; click("Yes") waits for that dialog.
        SwingUtilities.invokeLater(() -> grid.actionPerformed(new ActionEvent(grid, ActionEvent.ACTION_PERFORMED, "delete")));
        click("Yes");
        // Polls every 50 ms for up to 30 s until both the count drops to 2 and the old photo is
        // absent.
        waitFor("the photo deleted", () -> album.getPhotoCount() == 2 && album.indexOf(last) < 0);
    }

    @Test
    void blogViewAddsAndDeletesACommentOnOnesOwnPhoto() throws Exception {
        Product album = album("Blog", new int[] {64});
        album.getInfo().setCommentsAllowed(true);
        onEdt(() -> gui().fireSongRemoved(album));
        flush();
        CommentPanel panel = view(CommentPanel.class);
        // The comment dialog is modal: it is opened later from the event thread.
        click(button(panel, string("blogview.add_comment_to_photo")));
        String ok = string("blogview.add_button");
        JDialog dialog = dialogWith(ok);
        onEdt(() -> shown(dialog.getContentPane(), JTextArea.class).get(0).setText("Nice light"));
        click(ok);
        ServiceSession comments = album.getPhoto(0).getSyncState();
        waitFor("the comment", () -> comments.getComments().hasMoreElements());
        assertEquals("Nice light", ((ServiceHandler) comments.getComments().nextElement()).getContent());
        // The probe returns null until exactly one entry shows, so waitFor keeps polling and then
        // returns that entry.
        CommentEntry entry = waitFor("its entry", () -> shown(panel, CommentEntry.class).size() == 1 ? shown(panel, CommentEntry.class).get(0) : null);

        // One's own photo: the comment can be deleted.
        click(button(entry, string("bradaro.delete")));
        click("Yes");
        waitFor("the comment gone", () -> !comments.getComments().hasMoreElements());
    }

    @Test
    void groupShowsItsAlbumsAndPhotoViewZoomsPansAndSteps() throws Exception {
        // Each width of 1600 gives a 1600x1200 image.
        Product album = album("Zoom", new int[] {1600, 1600});
        NavigationTree tree = find(gui().getFrame().getContentPane(), NavigationTree.class).get(0);
        open(((javax.swing.tree.TreeNode) tree.getModel().getRoot()).getChildAt(0));
        boolean shown = false;
        for (InfoCard card : shown(view(PhotoPanel.class), InfoCard.class)) {
            // The |= makes the flag true if any shown card belongs to the album.
            shown |= card.getContact() == album;
        }
        assertTrue(shown);

        Order first = album.getPhoto(0);
        open(first);
        PhotoViewer viewer = view(PhotoViewer.class);
        assertSame(first, field(viewer, "photo"));
        onEdt(() -> gui().actionPerformed(new ActionEvent(this, 0, "photo_zoom_in")));
        assertTrue(((Double) field(viewer, "zoom")).doubleValue() > 1.0);
        onEdt(() -> {
            // The press at x 300 and the drag to x 250 move 50 px left; the check then expects
            // offsetX above 0.5.
            viewer.mousePressed(new MouseEvent(viewer, MouseEvent.MOUSE_PRESSED, 0, 0, 300, 200, 1, false));
            viewer.mouseDragged(new MouseEvent(viewer, MouseEvent.MOUSE_DRAGGED, 0, 0, 250, 200, 1, false));
        });
        assertTrue(((Double) field(viewer, "offsetX")).doubleValue() > 0.5);
        onEdt(() -> gui().actionPerformed(new ActionEvent(this, 0, "next_photo")));
        // After next_photo the viewer's photo field holds the album's second photo.
        assertSame(album.getPhoto(1), field(viewer, "photo"));
    }
}
