package app.ui.webmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.swing.LinkLabel;
import app.ui.MainWindowFixture;
import app.ui.welcome.WebspacePanel;
import app.web.SignedInFixture;
import app.web.api.AlbumCreateRequest;
import app.web.api.SendTask;
import app.web.api.StandInFixture;
import print.service.api.Product;
import print.service.api.ServiceRegistry;
import w.a.d.i18n.LocalizedStrings;

/**
 * The album's web pages: its address and HTML snippet in the publish dialog, copied for the user,
 * the web-shared toggle that the sync takes to the service's shared page, and the welcome page's
 * links to the friends' albums.
 */
class AlbumWebPagesTest {

    static String text(String key) {
        return LocalizedStrings.getInstance().getString(key);
    }

    static Vector all(Container c, Class type, Vector into) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])) into.addElement(children[i]);
            if (children[i] instanceof Container) all((Container) children[i], type, into);
        }
        return into;
    }

    static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(app.util.FileUtils.readStream(in), "UTF-8");
        }
    }

    static void choose(final Product album, final String label) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JPopupMenu menu = new AlbumWebMenu(SignedInFixture.gui(), album).createMenu();
                for (int i = 0; i < menu.getComponentCount(); i++) {
                    if (menu.getComponent(i) instanceof JMenuItem && label.equals(((JMenuItem) menu.getComponent(i)).getText())) {
                        ((JMenuItem) menu.getComponent(i)).doClick();
                    }
                }
            }
        });
    }

    @Test
    void publishesCopiesSharesAndListsFriendsAlbums() throws Exception {
        final ServiceRegistry profile = SignedInFixture.start();
        final Product album = SignedInFixture.album("Lake", 1);
        final String sharedPage = webBase() + "shared/" + profile.getUserInfo().getWebspaceId() + "/";
        final boolean shared = album.getInfo().isWebShared();
        assertEquals(shared, page(sharedPage).contains("Lake"));

        choose(album, text("cmenu.album_web_publish"));
        final JDialog dialog = MainWindowFixture.dialogWith(text("bradaro.close"));
        String url = ((JTextField) all(dialog, JTextField.class, new Vector()).elementAt(0)).getText();
        assertTrue(page(url).contains("<h1>Lake</h1>"), url);
        assertTrue(((JTextArea) all(dialog, JTextArea.class, new Vector()).elementAt(0)).getText().contains(url));
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                MainWindowFixture.button(dialog, text("bradaro.copy")).doClick();
            }
        });
        assertEquals(url, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        MainWindowFixture.click(text("bradaro.close"));

        choose(album, text("cmenu.album_web_shared"));
        MainWindowFixture.waitFor("the shared page after the toggle", new MainWindowFixture.Condition() {
            public boolean holds() throws Exception {
                SignedInFixture.sync();
                return album.getInfo().isWebShared() != shared && page(sharedPage).contains("Lake") != shared;
            }
        });

        String[] dora = StandInFixture.newUser("dora@example.org", "secret2");
        String trip = new AlbumCreateRequest("Dora's trip", "", 0, "", "", true, true, 0, 0, dora[1]).createAlbum().getAlbumId();
        assertEquals(0, new SendTask(trip, "Trip", "", new String[] { SignedInFixture.LOGIN }, false, dora[1]).getResult().getStatusCode());
        final WebspacePanel welcome = new WebspacePanel();
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                JFrame frame = new JFrame();
                frame.getContentPane().add(welcome);
                frame.pack();
                frame.setVisible(true);
            }
        });
        MainWindowFixture.waitFor("the friend's album on the welcome page", new MainWindowFixture.Condition() {
            public boolean holds() {
                Vector labels = all(welcome, LinkLabel.class, new Vector());
                for (int i = 0; i < labels.size(); i++) {
                    if ("Dora's trip".equals(((LinkLabel) labels.elementAt(i)).getText())) return true;
                }
                return false;
            }
        });
    }

    static String webBase() {
        return app.desktop.VersionProperties.getInstance().getProperty("webspace.baseurl");
    }
}
