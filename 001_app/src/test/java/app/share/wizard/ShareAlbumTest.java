package app.share.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import app.swing.LabeledTextField;
import app.ui.MainWindowFixture;
import app.web.SignedInFixture;
import app.web.api.AlbumCreateRequest;
import app.web.api.SendTask;
import app.web.api.StandInFixture;
import print.service.api.Product;
import print.service.api.ServiceRegistry;
import w.a.d.i18n.LocalizedStrings;

/**
 * Sharing an album by e-mail through the share wizard, against the web-service stand-in: first
 * the e-mail address must be confirmed; then of three contacts added in the wizard one is deleted
 * again, the other two get the mail, and a send the service refuses shows the error card.
 */
class ShareAlbumTest {

    static String text(String key) {
        return LocalizedStrings.getInstance().getString(key);
    }

    static void share(final Product album, final boolean chooseAlbum) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new ShareLauncher(SignedInFixture.gui(), album, chooseAlbum).validateAndShare();
            }
        });
    }

    static ShareDialog showingWizard() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof ShareDialog && windows[i].isShowing()) return (ShareDialog) windows[i];
        }
        return null;
    }

    static Vector all(Container c, Class type, Vector into) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])) into.addElement(children[i]);
            if (children[i] instanceof Container) all((Container) children[i], type, into);
        }
        return into;
    }

    static boolean shows(Container c, String label) {
        Vector labels = all(c, JLabel.class, new Vector());
        for (int i = 0; i < labels.size(); i++) {
            JLabel l = (JLabel) labels.elementAt(i);
            if (l.isShowing() && label.equals(l.getText())) return true;
        }
        return false;
    }

    /** The addressees of the mails the stand-in wrote, one "To:" line each. */
    static Vector mailedTo() throws Exception {
        Vector to = new Vector();
        File[] mails = new File(StandInFixture.folder(), "mail").listFiles();
        for (int i = 0; mails != null && i < mails.length; i++) {
            String mail = new String(Files.readAllBytes(mails[i].toPath()), "UTF-8");
            if (mail.contains("/web/album/")) to.addElement(mail.substring(4, mail.indexOf('\n')));
        }
        return to;
    }

    @Test
    void sharesWithTwoContactsOnceTheAddressIsConfirmed() throws Exception {
        final ServiceRegistry profile = SignedInFixture.start();
        Product album = SignedInFixture.album("Summer", 1);

        // Not confirmed yet: a message, and no wizard.
        share(album, false);
        MainWindowFixture.click(UIManager.getString("OptionPane.okButtonText"));
        Thread.sleep(500);
        assertEquals(null, showingWizard());

        // The link of the mail confirms it; the sync brings the flag.
        File[] mails = new File(StandInFixture.folder(), "mail").listFiles();
        String mail = "";
        for (int i = 0; i < mails.length && !mail.contains("/validate/"); i++) {
            mail = new String(Files.readAllBytes(mails[i].toPath()), "UTF-8");
        }
        String link = mail.substring(mail.indexOf("http://"), mail.indexOf("/ ", mail.indexOf("http://")) + 1);
        new URL(link).openStream().close();
        SignedInFixture.sync();
        MainWindowFixture.waitFor("the confirmed address", new MainWindowFixture.Condition() {
            public boolean holds() {
                return profile.getUserInfo().isEmailValidated();
            }
        });

        share(album, false);
        MainWindowFixture.waitFor("the share wizard", new MainWindowFixture.Condition() {
            public boolean holds() {
                return showingWizard() != null;
            }
        });
        final ShareDialog wizard = showingWizard();
        final Vector fields = all(wizard, LabeledTextField.class, new Vector());
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                ((LabeledTextField) fields.elementAt(0)).setText("Bob");
                ((LabeledTextField) fields.elementAt(1)).setText("Ray");
                ((LabeledTextField) fields.elementAt(2)).setText("bob@example.org");
                MainWindowFixture.button(wizard, text("bradaro.add")).doClick();
                ((LabeledTextField) fields.elementAt(2)).setText("cid@example.org");
                MainWindowFixture.button(wizard, text("bradaro.add")).doClick();
                ((LabeledTextField) fields.elementAt(2)).setText("dan@example.org");
                MainWindowFixture.button(wizard, text("bradaro.add")).doClick();
            }
        });
        // The last one is deleted again from the address book.
        final Vector rows = all(wizard, RecipientRow.class, new Vector());
        assertEquals(3, rows.size());
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (int i = 0; i < rows.size(); i++) {
                    RecipientRow row = (RecipientRow) rows.elementAt(i);
                    if (row.getContact().getEmail().startsWith("dan")) ((JButton) all(row, JButton.class, new Vector()).elementAt(0)).doClick();
                }
            }
        });
        MainWindowFixture.click(UIManager.getString("OptionPane.yesButtonText"));
        MainWindowFixture.waitFor("two ticked recipients", new MainWindowFixture.Condition() {
            public boolean holds() {
                return all(wizard, RecipientRow.class, new Vector()).size() == 2
                        && ((ShareRecipientsPanel) wizard.getStep(1)).getSelectedAddresses().length == 2;
            }
        });
        assertTrue(profile.getAddressBook().getByEmail("dan@example.org").isDeleted());
        MainWindowFixture.click(text("bradaro.next"));
        MainWindowFixture.click(text("bradaro.send"));
        MainWindowFixture.dialogWith(text("bradaro.finish"));
        Vector to = mailedTo();
        assertTrue(to.contains("bob@example.org"), to.toString());
        assertTrue(to.contains("cid@example.org"), to.toString());
        assertTrue(to.contains(SignedInFixture.LOGIN), "copy to myself " + to);
        MainWindowFixture.click(text("bradaro.finish"));

        // A friend's album: the service refuses to send it on.
        String[] dora = StandInFixture.newUser("dora@example.org", "secret2");
        final String friendAlbum = new AlbumCreateRequest("Trip", "", 0, "", "", true, true, 0, 0, dora[1]).createAlbum().getAlbumId();
        assertEquals(0, new SendTask(friendAlbum, "Trip", "", new String[] { SignedInFixture.LOGIN }, false, dora[1]).getResult().getStatusCode());
        SignedInFixture.sync();
        MainWindowFixture.waitFor("the friend's album", new MainWindowFixture.Condition() {
            public boolean holds() {
                return profile.getAlbumByName(friendAlbum) != null;
            }
        });
        share(profile.getAlbumByName(friendAlbum), false);
        MainWindowFixture.waitFor("the share wizard", new MainWindowFixture.Condition() {
            public boolean holds() {
                return showingWizard() != null;
            }
        });
        final ShareDialog second = showingWizard();
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                RecipientRow row = (RecipientRow) all(second, RecipientRow.class, new Vector()).elementAt(0);
                ((JCheckBox) all(row, JCheckBox.class, new Vector()).elementAt(0)).doClick();
            }
        });
        int mailed = mailedTo().size();
        MainWindowFixture.click(text("bradaro.next"));
        MainWindowFixture.click(text("bradaro.send"));
        MainWindowFixture.waitFor("the error card", new MainWindowFixture.Condition() {
            public boolean holds() {
                return shows(second, text("wizard_share.step_preview_sending_failed"));
            }
        });
        assertFalse(MainWindowFixture.button(second, text("bradaro.send")).isEnabled());
        assertEquals(mailed, mailedTo().size(), "nothing more was sent");
    }
}
