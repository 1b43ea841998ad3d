/*
 * Checks an album's web features against the service. Pages are fetched over HTTP and read as
 * UTF-8, and menu entries are clicked by their localized label in a freshly built AlbumWebMenu.
 * After a sync, the shared page must list the album exactly when its web-shared flag is set.
 * Publishing shows an address and a snippet, and the address copies to the system clipboard.
 * Toggling sharing flips both the flag and the listing, and a friend's album appears as a link on
 * a welcome panel.
 */
package app.ui.webmenu;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.desktop.VersionProperties;
import app.swing.LinkLabel;
import app.ui.welcome.WebspacePanel;
import print.service.api.Product;
import print.service.api.ServiceRegistry;

/**
 * The album's web pages: its address and HTML snippet in the publish dialog, copied for the user,
 * the web-shared toggle that the sync takes to the service's shared page, and the welcome page's
 * links to the friends' albums.
 */
class AlbumWebPagesTest {

    static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(app.util.FileUtils.readStream(in), "UTF-8");
        }
    }

    /**
     * Builds a new menu for the album on the event thread and clicks each item whose text equals
     * the label; invokeLater leaves the test thread free to find the dialog the click may open.
     */
    static void choose(Product album, String label) {
        SwingUtilities.invokeLater(() -> {
            for (JMenuItem item : find(new AlbumWebMenu(gui(), album).createMenu(), JMenuItem.class)) {
                if (label.equals(item.getText())) item.doClick();
            }
        });
    }

    @Test
    void publishesCopiesSharesAndListsFriendsAlbums() throws Exception {
        ServiceRegistry profile = start();
        Product album = album("Lake", new int[] {320});
        synced(album);
        // The shared page is per user, addressed by the profile's webspace id under the
        // webspace.baseurl property.
        String sharedPage = VersionProperties.getInstance().getProperty("webspace.baseurl") + "shared/"
                + profile.getUserInfo().getWebspaceId() + "/";
        // The starting flag is read rather than assumed, so the later check holds whichever way
        // the toggle goes.
        boolean shared = album.getInfo().isWebShared();
        assertEquals(shared, page(sharedPage).contains("Lake"));

        choose(album, string("cmenu.album_web_publish"));
        JDialog dialog = dialogWith(string("bradaro.close"));
        String url = find(dialog, JTextField.class).get(0).getText();
        // The address in the dialog's first text field must serve a page with the album title as
        // its heading, and the snippet in the text area must contain that address.
        assertTrue(page(url).contains("<h1>Lake</h1>"), url);
        assertTrue(find(dialog, JTextArea.class).get(0).getText().contains(url));
        onEdt(() -> button(dialog, string("bradaro.copy")).doClick());
        // The copy button puts exactly the address on the clipboard as a string.
        assertEquals(url, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        click(string("bradaro.close"));

        choose(album, string("cmenu.album_web_shared"));
        // Each poll syncs first so the toggle reaches the service; both the flag and the page
        // listing must have flipped.
        waitFor("the shared page after the toggle", () -> {
            sync();
            return album.getInfo().isWebShared() != shared && page(sharedPage).contains("Lake") != shared;
        });

        friendsAlbum("Dora's trip");
        // A new WebspacePanel in a frame of its own; the wait passes once one of its links carries
        // the friend's album title.
        WebspacePanel welcome = new WebspacePanel();
        onEdt(() -> {
            JFrame frame = new JFrame();
            frame.getContentPane().add(welcome);
            frame.pack();
            frame.setVisible(true);
        });
        waitFor("the friend's album on the welcome page", () -> {
            for (LinkLabel l : find(welcome, LinkLabel.class)) {
                if ("Dora's trip".equals(l.getText())) return l;
            }
            return null;
        });
    }
}
