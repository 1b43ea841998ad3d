package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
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

    static String text(String key) {
        return w.a.d.i18n.LocalizedStrings.getInstance().getString(key);
    }

    static Component find(Container c, Class type) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (type.isInstance(child)) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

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

    @Test
    void treeShowsOwnersAlbumsAndPhotosAndItsOptionsRegroupAndFilter() throws Exception {
        final ServiceRegistry library = MainWindowFixture.start();
        final AppController gui = MainWindowFixture.gui();
        Product beach = MainWindowFixture.album("Beach 2031", new int[] {64, 48});
        Product friends = library.createAlbum("web-bob");
        friends.getInfo().setName("Party");
        File dir = Files.createTempDirectory("pictures").toFile();
        friends.addPhoto(MainWindowFixture.jpeg(new File(dir, "p.jpg"), 40, 30));
        MainWindowFixture.flush();

        final NavigationTree tree = (NavigationTree) find(gui.getFrame().getContentPane(), NavigationTree.class);
        TreeNode root = (TreeNode) tree.getModel().getRoot();
        EntryNode mine = entry(root, beach);
        EntryNode theirs = entry(root, friends);
        assertNotNull(mine);
        assertNotNull(theirs);
        // Grouped by owner, the current user first; photos under their album.
        assertEquals("web-ann", ((UserNode) root.getChildAt(0)).getUserId());
        assertSame(root.getChildAt(0), mine.getParent());
        assertEquals("web-bob", ((UserNode) theirs.getParent()).getUserId());
        assertEquals(2, mine.getChildCount());
        assertSame(beach.getPhoto(1), ((RecordNode) mine.getChildAt(1)).getRecord());

        // Options: sort by date groups the albums under years; the choice is kept in the profile.
        final TreeOptionsPanel options = (TreeOptionsPanel) find(gui.getFrame().getContentPane(), TreeOptionsPanel.class);
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                MainWindowFixture.button(options, text("browser.options_button")).doClick();
                MainWindowFixture.button(options, text("browser.options_sort_date")).doClick();
            }
        });
        root = (TreeNode) tree.getModel().getRoot();
        assertTrue(root.getChildAt(0) instanceof YearNode);
        assertNotNull(entry(root, beach));
        assertEquals("date", library.getSettings().getString("tree_sort_model", ""));

        // Hiding friends' albums drops theirs and keeps one's own.
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                MainWindowFixture.button(options, text("browser.options_show_my_friends_albums")).doClick();
            }
        });
        root = (TreeNode) tree.getModel().getRoot();
        assertNull(entry(root, friends));
        assertNotNull(entry(root, beach));
        assertFalse(library.getSettings().getBoolean("display_friend_albums", true));

        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                MainWindowFixture.button(options, text("browser.options_show_my_friends_albums")).doClick();
                MainWindowFixture.button(options, text("browser.options_sort_user")).doClick();
            }
        });

        // A click on an album opens it in the main panel.
        final EntryNode node = entry((TreeNode) tree.getModel().getRoot(), beach);
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                tree.setSelectionPath(new TreePath(node.getPath()));
                tree.mouseClicked(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            }
        });
        assertSame(beach, gui.getCurrentSong());
    }
}
