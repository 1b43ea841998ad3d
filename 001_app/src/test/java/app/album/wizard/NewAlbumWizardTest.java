package app.album.wizard;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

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
            JComboBox topic = find(wizard.getStep(3).getPanel(), JComboBox.class).get(0);
            ((JTextComponent) topic.getEditor().getEditorComponent()).setText("Beach");
            button(wizard, string("bradaro.next")).doClick();
            PhotoInfoPanel photo = find(wizard.getStep(4).getPanel(), PhotoInfoPanel.class).get(0);
            find(photo, JTextField.class).get(0).setText("Red sea");
            find(photo, JTextArea.class).get(0).setText("warm");
            button(wizard, string("bradaro.next")).doClick();
        });
        assertEquals("Beach", album.getInfo().getTheme());
        assertEquals("Red sea", album.getPhoto(0).getName());
        assertEquals("warm", album.getPhoto(0).getComment());
        onEdt(wizard::onFinish);
    }
}
