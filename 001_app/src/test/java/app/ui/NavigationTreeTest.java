package app.ui;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import app.tree.EntryNode;
import app.tree.RecordNode;
import app.tree.UserNode;
import app.tree.YearNode;
import print.service.api.Product;
import print.service.api.ServiceRegistry;

/**
 * The navigation tree of the main window: library, owners, albums, photos; its options panel
 * regroups and filters the albums and keeps the choice in the profile; a click opens the album.
 */
class NavigationTreeTest {

    /** The tree node of the given album, or null. */
    static EntryNode entry(TreeNode node, Product album) {
        if (node instanceof EntryNode && ((EntryNode) node).getSource() == album) {
            return (EntryNode) node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            EntryNode found = entry(node.getChildAt(i), album);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the options panel's buttons with these texts. */
    static void options(String... keys) throws Exception {
        TreeOptionsPanel options = find(gui().getFrame().getContentPane(), TreeOptionsPanel.class).get(0);
        onEdt(() -> {
            for (String key : keys) button(options, string(key)).doClick();
        });
    }

    @Test
    void treeShowsOwnersAlbumsAndPhotosAndItsOptionsRegroupAndFilter() throws Exception {
        ServiceRegistry library = start();
        Product beach = album("Beach 2031", new int[] {64, 48});
        Product friends = library.createAlbum("web-bob");
        friends.getInfo().setName("Party");
        friends.addPhoto(jpeg(new File(Files.createTempDirectory("pictures").toFile(), "p.jpg"), 40, 30));
        flush();

        NavigationTree tree = find(gui().getFrame().getContentPane(), NavigationTree.class).get(0);
        TreeNode root = (TreeNode) tree.getModel().getRoot();
        EntryNode mine = entry(root, beach);
        EntryNode theirs = entry(root, friends);
        assertNotNull(mine);
        assertNotNull(theirs);
        // Grouped by owner, the current user first; photos under their album.
        assertEquals(library.getUserInfo().getWebspaceId(), ((UserNode) root.getChildAt(0)).getUserId());
        assertSame(root.getChildAt(0), mine.getParent());
        assertEquals("web-bob", ((UserNode) theirs.getParent()).getUserId());
        assertEquals(2, mine.getChildCount());
        assertSame(beach.getPhoto(1), ((RecordNode) mine.getChildAt(1)).getRecord());

        // Options: sort by date groups the albums under years; the choice is kept in the profile.
        options("browser.options_button", "browser.options_sort_date");
        root = (TreeNode) tree.getModel().getRoot();
        assertTrue(root.getChildAt(0) instanceof YearNode);
        assertNotNull(entry(root, beach));
        assertEquals("date", library.getSettings().getString("tree_sort_model", ""));

        // Hiding friends' albums drops theirs and keeps one's own.
        options("browser.options_show_my_friends_albums");
        root = (TreeNode) tree.getModel().getRoot();
        assertNull(entry(root, friends));
        assertNotNull(entry(root, beach));
        assertFalse(library.getSettings().getBoolean("display_friend_albums", true));
        options("browser.options_show_my_friends_albums", "browser.options_sort_user");

        // A click on an album opens it in the main panel.
        EntryNode node = entry((TreeNode) tree.getModel().getRoot(), beach);
        onEdt(() -> {
            tree.setSelectionPath(new TreePath(node.getPath()));
            tree.mouseClicked(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        });
        assertSame(beach, gui().getCurrentSong());

        // Sorted by name, a renamed album takes its new place in its group.
        Product canyon = album("Canyon", new File[0]);
        options("browser.options_alphabetic");
        TreeNode own = ((TreeNode) tree.getModel().getRoot()).getChildAt(0);
        assertTrue(own.getIndex(entry(own, beach)) < own.getIndex(entry(own, canyon)));
        beach.getInfo().setName("Dune 2031");
        waitFor("the renamed album's place", () -> own.getIndex(entry(own, beach)) > own.getIndex(entry(own, canyon)));
    }
}
