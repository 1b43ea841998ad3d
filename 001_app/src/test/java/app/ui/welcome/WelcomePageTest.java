package app.ui.welcome;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.download.SyncRegistry;
import app.swing.LinkCardPanel;
import app.swing.LinkLabel;
import app.swing.WrappedTextLabel;
import app.ui.slideshow.SlideshowStartDialog;
import app.web.api.StandInFixture;
import print.service.api.Product;

/**
 * The welcome page: the e-mail validation banner and the quick-start cards.
 */
class WelcomePageTest {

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
        File mail = new File(StandInFixture.folder(), "mail");
        java.util.List<String> before = java.util.Arrays.asList(mail.list());
        clickLater(find(banner, LinkLabel.class).get(0), MouseEvent.MOUSE_CLICKED);
        JDialog sent = waitFor("the confirmation", () -> {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
                if (windows[i] instanceof JDialog && windows[i].isShowing() && !find(windows[i], JOptionPane.class).isEmpty()) {
                    return (JDialog) windows[i];
                }
            }
            return null;
        });
        assertEquals("A validation e-mail has been sent to " + LOGIN + ".",
                find(sent, JOptionPane.class).get(0).getMessage());
        click(button(sent, "OK"));
        File[] files = mail.listFiles((dir, name) -> !before.contains(name));
        assertEquals(1, files.length);
        Matcher m = Pattern.compile("http://\\S+/validate/\\S+/").matcher(new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));
        assertTrue(m.find());
        String link = m.group();
        HttpURLConnection confirm = (HttpURLConnection) new URL(link).openConnection();
        assertEquals(200, confirm.getResponseCode());

        SyncRegistry.getInstance().getScheduler(start()).requestSync();
        waitFor("the banner to go", () -> banner.isShowing() ? null : banner);
        assertTrue(start().getUserInfo().isEmailValidated());
    }

    private static LinkCardPanel slideshowCard(QuickstartPanel cards, String album) throws Exception {
        return waitFor("the slideshow card of " + album, () -> {
            for (LinkCardPanel card : find(cards, LinkCardPanel.class)) {
                String text = "";
                for (WrappedTextLabel l : find(card, WrappedTextLabel.class)) text += l.getText() + "|";
                if (text.equals("Slideshow|Watch " + album + " as a slideshow.|")) return card;
            }
            return null;
        });
    }

    @Test
    void quickStartCardsFollowTheCurrentAlbum() throws Exception {
        start();
        Product album = album("Lake", new Color[] { Color.cyan }, new String[] { "water" });
        QuickstartPanel cards = find(gui().getFrame(), QuickstartPanel.class).get(0);
        slideshowCard(cards, "Lake");
        album.getInfo().setName("Lake Geneva");
        LinkCardPanel slideshow = slideshowCard(cards, "Lake Geneva");
        clickLater(slideshow, MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED);
        SlideshowStartDialog dialog = waitFor("the start dialog", () -> showing(SlideshowStartDialog.class));
        assertEquals(album, find(dialog, JList.class).get(0).getSelectedValue());
        assertTrue(button(dialog, "Start").isEnabled());
        click(button(dialog, "Cancel"));
        waitFor("the dialog to close", () -> dialog.isShowing() ? null : dialog);
    }
}
