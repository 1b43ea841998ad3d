package app.ui.order.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.swing.WrappedTextLabel;
import app.ui.MainWindowFixture;
import app.ui.listen.DisplayItem;
import app.web.SignedInFixture;
import app.web.api.StandInFixture;
import print.service.api.Order;
import print.service.api.Product;
import w.a.d.i18n.LocalizedStrings;

/**
 * Ordering prints of an album through the order wizard: the print services of the chosen country
 * come from the print-service host, the chosen partner gets the photos in one multipart upload,
 * and the web service is told of the order. A country without services shows the error.
 */
class OrderPrintsTest {

    static final String SERVICES = "<services><service><id>examplepartner-prints</id><name>Examplepartner</name>"
            + "<description>Prints</description><postorder type=\"post\">http://print.example/partner/1/</postorder>"
            + "<category><type name=\"tiragephoto\">1</type><type name=\"livrephoto\">0</type></category>"
            + "<country>FR</country></service></services>";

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

    /** Opens the wizard on the country chosen last time, and goes on to the services. */
    static OrderWizard open(final Product album, String country) throws Exception {
        SignedInFixture.start().getSettings().setString("PRINTSERVICE_COUNTRY", country);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                SignedInFixture.gui().openOrder(album, false);
            }
        });
        final OrderWizard[] found = new OrderWizard[1];
        MainWindowFixture.waitFor("the order wizard", new MainWindowFixture.Condition() {
            public boolean holds() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    if (windows[i] instanceof OrderWizard && windows[i].isShowing()) found[0] = (OrderWizard) windows[i];
                }
                return found[0] != null;
            }
        });
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                MainWindowFixture.button(found[0], text("bradaro.next")).doClick();
            }
        });
        return found[0];
    }

    @Test
    void ordersTwoPhotosAtThePartnerAndTellsTheService() throws Exception {
        SignedInFixture.start();
        File list = new File(StandInFixture.folder(), "printservices/services.xml");
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), SERVICES.getBytes("UTF-8"));
        Product album = SignedInFixture.album("Prints", 2);

        final OrderWizard wizard = open(album, "FR");
        final JList prints = (JList) all(wizard, JList.class, new Vector()).elementAt(0);
        MainWindowFixture.waitFor("the partner in the prints tab", new MainWindowFixture.Condition() {
            public boolean holds() {
                return prints.getModel().getSize() == 1;
            }
        });
        assertEquals(0, ((JList) all(wizard, JList.class, new Vector()).elementAt(1)).getModel().getSize(), "no photo books");
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                prints.setSelectedIndex(0);
                MainWindowFixture.button(wizard, text("bradaro.next")).doClick();
            }
        });
        assertEquals("Examplepartner", ((DisplayItem) prints.getSelectedValue()).getSubtitle());
        MainWindowFixture.click(text("wizard_order.onsite_button").replaceAll("%SERVICE_NAME%", "Examplepartner"));

        MainWindowFixture.waitFor("the upload and the notice", new MainWindowFixture.Condition() {
            public boolean holds() throws Exception {
                return SignedInFixture.records("printorders").length == 1 && SignedInFixture.records("orders").length == 1;
            }
        });
        Properties upload = SignedInFixture.records("printorders")[0];
        assertEquals("2", upload.getProperty("num_images"));
        assertEquals("http://print.example/partner/1/", upload.getProperty("post_url"));
        String sent = upload.toString();
        for (Enumeration e = album.getPhotos(); e.hasMoreElements();) {
            Order photo = (Order) e.nextElement();
            assertTrue(sent.contains("/" + photo.getServerId() + "/"), photo.getServerId() + " in " + sent);
        }
        Properties notice = SignedInFixture.records("orders")[0];
        assertEquals("2", notice.getProperty("images"));
        assertEquals("Examplepartner", notice.getProperty("subtitle"));
        MainWindowFixture.click(text("bradaro.next"));
        MainWindowFixture.click(text("bradaro.finish"));
        MainWindowFixture.waitFor("the wizard closed", new MainWindowFixture.Condition() {
            public boolean holds() {
                return !wizard.isShowing();
            }
        });

        // No service in Norway: the step shows the error instead of searching on.
        final OrderWizard second = open(album, "NO");
        MainWindowFixture.waitFor("the error text", new MainWindowFixture.Condition() {
            public boolean holds() {
                Vector labels = all(second, WrappedTextLabel.class, new Vector());
                for (int i = 0; i < labels.size(); i++) {
                    if (text("bradaro.error").equals(((WrappedTextLabel) labels.elementAt(i)).getText())) return true;
                }
                return false;
            }
        });
    }
}
