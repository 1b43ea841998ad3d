/*
 * Drives the album wizard inside onEdt calls, then checks what the Product holds afterwards. The
 * second test holds the event thread with a blocking task and checks that AdsLoader adds its
 * AdButton only once that thread is free. In the first test every value is typed straight into a
 * component and never committed, so only what the Next clicks do can carry it into the album.
 */
package app.album.wizard;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import app.ads.view.AdButton;
import app.ads.view.AdsLoader;
import app.ads.view.AdsPanel;
import app.album.ui.PhotoInfoPanel;
import print.service.api.Product;

/**
 * The new-album wizard's info steps: what is typed last before Next (a topic still in the
 * combo's editor, a photo's title and comment) reaches the album.
 */
class NewAlbumWizardTest {

    @Test
    void topicTitleAndCommentTypedLastReachTheAlbum() throws Exception {
        Product album = album("Wizard", new int[] {320});
        AlbumWizard wizard = new AlbumWizard(gui());
        onEdt(() -> {
            wizard.setAlbum(album);
            wizard.getNavigator().showStep(3);
            // The combo editor's text is set instead of an item being selected, so when Next is
            // clicked the topic exists only in the editor.
            JComboBox topic = find(wizard.getStep(3).getPanel(), JComboBox.class).get(0);
            ((JTextComponent) topic.getEditor().getEditorComponent()).setText("Beach");
            button(wizard, string("bradaro.next")).doClick();
            PhotoInfoPanel photo = find(wizard.getStep(4).getPanel(), PhotoInfoPanel.class).get(0);
            find(photo, JTextField.class).get(0).setText("Red sea");
            find(photo, JTextArea.class).get(0).setText("warm");
            button(wizard, string("bradaro.next")).doClick();
        });
        // These asserts run after onEdt has returned and read the album as the two Next clicks
        // left it.
        assertEquals("Beach", album.getInfo().getTheme());
        assertEquals("Red sea", album.getPhoto(0).getName());
        assertEquals("warm", album.getPhoto(0).getComment());
        // onFinish is called through onEdt, like the wizard's other steps.
        onEdt(wizard::onFinish);
    }

    @Test
    void finalStepOffersAreAddedOnTheEventThread() throws Exception {
        File feed = File.createTempFile("ads", ".xml");
        Files.write(feed.toPath(), "<ads><ad><id>7</id><image>none</image></ad></ads>".getBytes());
        AdsPanel[] ads = new AdsPanel[1];
        start();
        onEdt(() -> ads[0] = new AdsPanel("Offers", "", null));
        CountDownLatch busy = new CountDownLatch(1);
        // This task blocks until busy is counted down. Anything AdsLoader posts with invokeLater
        // is queued behind it and cannot run yet.
        SwingUtilities.invokeLater(() -> { try { busy.await(); } catch (InterruptedException e) { } });
        // run is called on the test thread, not on the event thread.
        new AdsLoader(feed.toURI().toString(), ads[0]).run();
        // The buttons are counted while the blocking task still holds the event thread. A count
        // other than 0 means the button was added from another thread.
        int whileBusy = find(ads[0], AdButton.class).size();
        busy.countDown();
        assertEquals(0, whileBusy, "changed while the event thread paints");
        // flush is called after the blocking task has been released, so the queued addition has
        // run before the final count.
        flush();
        assertEquals(1, find(ads[0], AdButton.class).size());
    }
}
