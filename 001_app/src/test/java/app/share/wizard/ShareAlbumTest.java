package app.share.wizard;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import app.swing.LabeledTextField;
import app.ui.menu.AlbumMenuModel;
import print.service.api.Product;
import print.service.api.ServiceRegistry;

/**
 * Sharing an album by e-mail through the share wizard, against the web-service stand-in: first
 * the e-mail address must be confirmed; then of three contacts added in the wizard one is deleted
 * again, the other two get the mail, and a send the service refuses shows the error card.
 */
class ShareAlbumTest {

    static ShareDialog share(Product album) throws Exception {
        SwingUtilities.invokeLater(() -> new ShareLauncher(gui(), album, false).validateAndShare());
        return waitFor("the share wizard", () -> showing(ShareDialog.class));
    }

    /** The addressees of the album mails the stand-in wrote, one "To:" line each. */
    static Vector mailedTo() throws Exception {
        Vector to = new Vector();
        for (String mail : mails()) {
            if (mail.contains("/web/album/")) to.addElement(mail.substring(4, mail.indexOf('\n')));
        }
        return to;
    }

    @Test
    void sharesWithTwoContactsOnceTheAddressIsConfirmed() throws Exception {
        ServiceRegistry profile = start();
        Product album = album("Summer", new int[] {320});
        synced(album);

        // Not confirmed yet: a message, and no wizard.
        SwingUtilities.invokeLater(() -> new ShareLauncher(gui(), album, false).validateAndShare());
        click(UIManager.getString("OptionPane.okButtonText"));
        Thread.sleep(500);
        assertEquals(null, showing(ShareDialog.class));

        // The link of the mail confirms it; the sync brings the flag.
        String mail = "";
        for (String m : mails()) {
            if (m.contains("/validate/")) mail = m;
        }
        String link = mail.substring(mail.indexOf("http://"), mail.indexOf("/ ", mail.indexOf("http://")) + 1);
        new URL(link).openStream().close();
        sync();
        waitFor("the confirmed address", () -> profile.getUserInfo().isEmailValidated());

        ShareDialog wizard = share(album);
        List<LabeledTextField> fields = find(wizard, LabeledTextField.class);
        onEdt(() -> {
            fields.get(0).setText("Bob");
            fields.get(1).setText("Ray");
            fields.get(2).setText("bob@example.org");
            button(wizard, string("bradaro.add")).doClick();
            fields.get(2).setText("cid@example.org");
            button(wizard, string("bradaro.add")).doClick();
            fields.get(2).setText("dan@example.org");
            button(wizard, string("bradaro.add")).doClick();
        });
        // The last one is deleted again from the address book.
        List<RecipientRow> rows = find(wizard, RecipientRow.class);
        assertEquals(3, rows.size());
        SwingUtilities.invokeLater(() -> {
            for (RecipientRow row : rows) {
                if (row.getContact().getEmail().startsWith("dan")) find(row, JButton.class).get(0).doClick();
            }
        });
        click(UIManager.getString("OptionPane.yesButtonText"));
        waitFor("two ticked recipients", () -> find(wizard, RecipientRow.class).size() == 2
                && ((ShareRecipientsPanel) wizard.getStep(1)).getSelectedAddresses().length == 2);
        assertTrue(profile.getAddressBook().getByEmail("dan@example.org").isDeleted());
        click(string("bradaro.next"));
        // The sent step waits for the event thread, which is kept busy right after the Send click.
        CountDownLatch busy = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> { button(wizard, string("bradaro.send")).doClick(); try { busy.await(); } catch (InterruptedException e) { } });
        waitFor("the mails", () -> mailedTo().size() == 3);
        Thread.sleep(500);
        int whileBusy = wizard.getNavButtons().getCurrentStep();
        busy.countDown();
        assertEquals(2, whileBusy, "moved on while the event thread was busy");
        dialogWith(string("bradaro.finish"));
        Vector to = mailedTo();
        assertTrue(to.contains("bob@example.org"), to.toString());
        assertTrue(to.contains("cid@example.org"), to.toString());
        assertTrue(to.contains(LOGIN), "copy to myself " + to);
        click(string("bradaro.finish"));

        // A friend's album: the service refuses to send it on.
        String friends = friendsAlbum("Trip");
        sync();
        waitFor("the friend's album", () -> profile.getAlbumByName(friends));
        ShareDialog second = share(profile.getAlbumByName(friends));
        onEdt(() -> find(find(second, RecipientRow.class).get(0), JCheckBox.class).get(0).doClick());
        int mailed = mailedTo().size();
        click(string("bradaro.next"));
        click(string("bradaro.send"));
        waitFor("the error card", () -> shows(second, string("wizard_share.step_preview_sending_failed")));
        assertFalse(button(second, string("bradaro.send")).isEnabled());
        assertEquals(mailed, mailedTo().size(), "nothing more was sent");
        onEdt(() -> second.onCancel());

        // The album deleted while its wizard is open: the send shows the error card too.
        Product gone = album("Gone", new int[] {40});
        ShareDialog third = share(gone);
        onEdt(() -> find(find(third, RecipientRow.class).get(0), JCheckBox.class).get(0).doClick());
        click(string("bradaro.next"));
        SwingUtilities.invokeLater(() -> new AlbumMenuModel(gui(), gone).performAction("album_delete"));
        click("Yes");
        waitFor("the album gone", () -> profile.getAlbumByKey(gone.getName()) == null);
        click(string("bradaro.send"));
        waitFor("the error card", () -> shows(third, string("wizard_share.step_preview_sending_failed")));
    }
}
