package app.ui.order.wizard;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.ui.listen.DisplayItem;
import app.web.api.StandInFixture;
import print.service.api.Order;
import print.service.api.Product;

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

    /** Opens the wizard on the country chosen last time, and goes on to the services. */
    static OrderWizard open(Product album, String country) throws Exception {
        start().getSettings().setString("PRINTSERVICE_COUNTRY", country);
        SwingUtilities.invokeLater(() -> gui().openOrder(album, false));
        OrderWizard wizard = waitFor("the order wizard", () -> showing(OrderWizard.class));
        onEdt(() -> button(wizard, string("bradaro.next")).doClick());
        return wizard;
    }

    @Test
    void ordersTwoPhotosAtThePartnerAndTellsTheService() throws Exception {
        File list = new File(StandInFixture.folder(), "printservices/services.xml");
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), SERVICES.getBytes("UTF-8"));
        Product album = album("Prints", new int[] {320, 384});
        synced(album);

        OrderWizard wizard = open(album, "FR");
        JList prints = find(wizard, JList.class).get(0);
        waitFor("the partner in the prints tab", () -> prints.getModel().getSize() == 1);
        assertEquals(0, find(wizard, JList.class).get(1).getModel().getSize(), "no photo books");
        onEdt(() -> {
            prints.setSelectedIndex(0);
            button(wizard, string("bradaro.next")).doClick();
        });
        assertEquals("Examplepartner", ((DisplayItem) prints.getSelectedValue()).getSubtitle());
        click(string("wizard_order.onsite_button").replaceAll("%SERVICE_NAME%", "Examplepartner"));

        waitFor("the upload and the notice", () -> records("printorders").size() == 1 && records("orders").size() == 1);
        Properties upload = records("printorders").get(0);
        assertEquals("2", upload.getProperty("num_images"));
        assertEquals("http://print.example/partner/1/", upload.getProperty("post_url"));
        String sent = upload.toString();
        for (Enumeration e = album.getPhotos(); e.hasMoreElements();) {
            Order photo = (Order) e.nextElement();
            assertTrue(sent.contains("/" + photo.getServerId() + "/"), photo.getServerId() + " in " + sent);
        }
        Properties notice = records("orders").get(0);
        assertEquals("2", notice.getProperty("images"));
        assertEquals("Examplepartner", notice.getProperty("subtitle"));
        click(string("bradaro.next"));
        click(string("bradaro.finish"));
        waitFor("the wizard closed", () -> !wizard.isShowing());

        // No service in Norway: the step shows the error instead of searching on.
        OrderWizard second = open(album, "NO");
        waitFor("the error text", () -> shows(second, string("bradaro.error")));
    }
}
