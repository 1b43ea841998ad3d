package app.ui;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import app.ui.menu.MenuItem2;
import app.ui.menu.PhotoMenuModel;
import print.service.api.Order;
import print.service.api.Product;
import print.service.api.ServiceHandler;
import print.service.api.ServiceRegistry;

/**
 * One's own photos can be rotated, fixed and deleted, and their comments deleted; a friend's
 * album can be looked at and commented, not changed.
 */
class PhotoEditRightsTest {

    /** The enabled state of each command of the photo menu; absent commands are not keys. */
    static Hashtable commands(Order photo) {
        PhotoMenuModel menu = new PhotoMenuModel(gui(), photo);
        Hashtable found = new Hashtable();
        for (int i = 0; i < menu.getItemCount(); i++) {
            MenuItem2 item = menu.getItem(i);
            if (item.getActionName() != null) {
                found.put(item.getActionName(), Boolean.valueOf(item.isEnabled()));
            }
        }
        return found;
    }

    @Test
    void ownPhotosAreEditableAndFriendsAlbumsAreNot() throws Exception {
        ServiceRegistry library = start();
        Order mine = album("Mine", new int[] {40}).getPhoto(0);
        Product theirs = library.createAlbum("web-carl");
        File dir = Files.createTempDirectory("f").toFile();
        Order friends = theirs.addPhoto(jpeg(new File(dir, "f.jpg"), 40, 30));

        Hashtable own = commands(mine);
        assertEquals(Boolean.TRUE, own.get("photo_rotate_left"));
        assertEquals(Boolean.TRUE, own.get("photo_fix"));
        assertTrue(own.containsKey("photo_delete"));
        Hashtable other = commands(friends);
        assertFalse(other.containsKey("photo_rotate_left"));
        assertFalse(other.containsKey("photo_fix"));
        assertFalse(other.containsKey("photo_delete"));
        assertTrue(other.containsKey("photo_order"));

        // Comments: the photo's comment session says the same.
        assertTrue(mine.getSyncState().isSessionOpen());
        assertFalse(friends.getSyncState().isSessionOpen());
        friends.getSyncState().postComment(library, "Great");
        assertFalse(((ServiceHandler) friends.getSyncState().getComments().nextElement()).isEditable());

        // A friend's album takes no dropped photos.
        Vector files = new Vector();
        files.addElement(jpeg(new File(dir, "g.jpg"), 20, 20));
        app.photo.transfer.PhotoDropActions.importFiles(files, theirs);
        assertEquals(1, theirs.getPhotoCount());
    }
}
