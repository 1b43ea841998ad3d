/*
 * Drives the welcome page inside the running program. The first test resends the validation mail
 * from the banner, reads the confirmation address from the newest captured mail and opens it.
 * After a sync it expects the banner gone and the profile validated. The second test renames the
 * current album and polls the quick-start cards until the slideshow card follows each name, then
 * opens the start dialog from that card and cancels it.
 */
package app.ui.welcome;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.swing.LinkCardPanel;
import app.swing.LinkLabel;
import app.ui.slideshow.SlideshowStartDialog;
import print.service.api.Product;

/**
 * The welcome page: the e-mail validation banner and the quick-start cards.
 */
class WelcomePageTest {

    /**
     * Dispatches the given mouse event ids in order, later, on the event thread, so the test
     * thread can go on to wait for whatever the click opens.
     */
    private static void clickLater(Component c, int... ids) {
        SwingUtilities.invokeLater(() -> {
            for (int id : ids) c.dispatchEvent(new MouseEvent(c, id, 0, 0, 1, 1, 1, false));
        });
    }

    @Test
    void validationBannerResendsTheMailAndGoesOnceTheAddressIsConfirmed() throws Exception {
        start();
        ValidationPanel banner = waitFor("the banner", () -> {
            ValidationPanel p = find(gui().getFrame(), ValidationPanel.class).get(0);
            return p.isShowing() ? p : null;
        });
        // Counting the mails first lets the new one be picked by index, even when earlier mails
        // exist.
        int before = mails().size();
        clickLater(find(banner, LinkLabel.class).get(0), MouseEvent.MOUSE_CLICKED);
        JOptionPane sent = waitFor("the message", () -> inDialog(JOptionPane.class));
        assertEquals("A validation e-mail has been sent to " + LOGIN + ".", sent.getMessage());
        click(button(sent, "OK"));
        List<String> mails = mails();
        assertEquals(before + 1, mails.size());
        // Matches an http address containing /validate/ and ending in a slash; \S+ is greedy, so
        // the match runs to the last slash before whitespace.
        Matcher m = Pattern.compile("http://\\S+/validate/\\S+/").matcher(mails.get(before));
        assertTrue(m.find());
        HttpURLConnection confirm = (HttpURLConnection) new URL(m.group()).openConnection();
        // Opening the link on the server confirms the address; a 200 shows the server accepted it.
        assertEquals(200, confirm.getResponseCode());

        // The client learns of the confirmation only through a sync, after which the banner is
        // hidden.
        sync();
        waitFor("the banner to go", () -> !banner.isShowing());
        assertTrue(start().getUserInfo().isEmailValidated());
    }

    private static LinkCardPanel slideshowCard(QuickstartPanel cards, String album) throws Exception {
        return waitFor("the slideshow card of " + album, () -> {
            for (LinkCardPanel card : find(cards, LinkCardPanel.class)) {
                // The card must show the title line and, after a newline, a description that names
                // the album.
                if (shows(card, "Slideshow\nWatch " + album + " as a slideshow.")) return card;
            }
            return null;
        });
    }

    @Test
    void quickStartCardsFollowTheCurrentAlbum() throws Exception {
        Product album = album("Lake", new Color[] { Color.cyan }, new String[] { "water" });
        QuickstartPanel cards = find(gui().getFrame(), QuickstartPanel.class).get(0);
        slideshowCard(cards, "Lake");
        // A name containing "$1" checks that the name reaches the card text literally, since a
        // regex replacement would treat $1 as a group reference.
        album.getInfo().setName("Lake $1");
        slideshowCard(cards, "Lake $1");
        album.getInfo().setName("Lake Geneva");
        LinkCardPanel slideshow = slideshowCard(cards, "Lake Geneva");
        // Sends entered, pressed and released in that order, as a real mouse does over the card.
        clickLater(slideshow, MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED);
        SlideshowStartDialog dialog = waitFor("the start dialog", () -> showing(SlideshowStartDialog.class));
        assertEquals(album, find(dialog, JList.class).get(0).getSelectedValue());
        // The dialog preselects the renamed current album and allows starting at once.
        assertTrue(button(dialog, "Start").isEnabled());
        click(button(dialog, "Cancel"));
        waitFor("the dialog to close", () -> !dialog.isShowing());
    }
}
