package app.fix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.imaging.JpegDecoder;
import app.ui.MainWindowFixture;
import app.ui.menu.PhotoMenuModel;
import imaging.filters.sepia.SepiaFilter;
import print.service.api.Order;

/**
 * The fix dialog as the photo menu opens it: a tool's preview shows on the screen image and
 * leaves the photo alone, Apply re-encodes the photo with its screen image and thumbnail, and
 * Undo brings the photo back.
 */
public class FixDialogTest {

    @Test
    public void previewLeavesThePhotoApplyChangesItUndoRestoresIt() throws Exception {
        final Order photo = MainWindowFixture.album("Fix", new int[] {320}).getPhoto(0);
        MainWindowFixture.waitFor("the screen image", () -> photo.hasScreen() && photo.hasThumbnail());
        final long original = photo.getHrChecksum();
        final byte[] originalBytes = Files.readAllBytes(photo.getHighResFile().toPath());

        SwingUtilities.invokeLater(() -> new PhotoMenuModel(MainWindowFixture.gui(), photo)
                .performAction(PhotoMenuModel.FIX_COMMAND));
        final FixDialog[] dialog = new FixDialog[1];
        MainWindowFixture.waitFor("the fix dialog", () -> (dialog[0] = showingFixDialog()) != null);

        click(dialog[0], new SepiaFilter().getName(), null);
        final JCheckBox box = (JCheckBox) showing(dialog[0], JCheckBox.class, null);
        MainWindowFixture.onEdt(() -> box.doClick());
        final PhotoCanvas canvas = (PhotoCanvas) showing(dialog[0], PhotoCanvas.class, null);
        MainWindowFixture.waitFor("the sepia preview", () -> !dialog[0].hasChanges() && warmth(paint(canvas)) > 15);
        assertEquals(original, photo.getHrChecksum());
        assertTrue(Arrays.equals(originalBytes, Files.readAllBytes(photo.getHighResFile().toPath())));

        click(dialog[0], null, "apply");
        final AbstractButton undo = (AbstractButton) showing(dialog[0], AbstractButton.class, "undo");
        MainWindowFixture.waitFor("the applied step", () -> undo.isEnabled());
        assertNotEquals(original, photo.getHrChecksum());
        assertTrue(warmth(JpegDecoder.decodeFile(photo.getHighResFile())) > 15);
        assertTrue(warmth(JpegDecoder.decodeFile(photo.getScreenFile())) > 15);
        assertTrue(warmth(JpegDecoder.decodeFile(photo.getThumbnailFile())) > 15);

        click(dialog[0], null, "undo");
        MainWindowFixture.waitFor("the undo", () -> photo.getHrChecksum() == original);
        assertTrue(warmth(JpegDecoder.decodeFile(photo.getHighResFile())) < 5);
        assertTrue(warmth(JpegDecoder.decodeFile(photo.getScreenFile())) < 5);

        click(dialog[0], null, "close");
        MainWindowFixture.waitFor("the dialog to close", () -> !dialog[0].isShowing());
        assertTrue(photo.getHighResFile().isFile());
    }

    private static FixDialog showingFixDialog() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
            if (windows[i] instanceof FixDialog && windows[i].isShowing())
                return (FixDialog) windows[i];
        return null;
    }

    /** The showing component of the class, for buttons also of the text or action command. */
    private static Component showing(Container c, Class type, String command) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i]) && children[i].isShowing() && (command == null
                    || command.equals(((AbstractButton) children[i]).getActionCommand())
                    || command.equals(((AbstractButton) children[i]).getText())))
                return children[i];
            if (children[i] instanceof Container) {
                Component found = showing((Container) children[i], type, command);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void click(Container c, String text, String command) throws Exception {
        final AbstractButton b = (AbstractButton) showing(c, AbstractButton.class, text != null ? text : command);
        MainWindowFixture.onEdt(() -> b.doClick());
    }

    private static BufferedImage paint(final PhotoCanvas canvas) throws Exception {
        final BufferedImage img = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        MainWindowFixture.onEdt(() -> canvas.paint(img.getGraphics()));
        return img;
    }

    /** Mean red minus blue over the light right half of the picture (0 for gray). */
    private static int warmth(BufferedImage img) {
        long sum = 0;
        int n = 0;
        for (int y = img.getHeight() / 4; y < img.getHeight() * 3 / 4; y++) {
            for (int x = img.getWidth() * 5 / 8; x < img.getWidth() * 7 / 8; x++) {
                int rgb = img.getRGB(x, y);
                sum += ((rgb >> 16) & 255) - (rgb & 255);
                n++;
            }
        }
        return (int) (sum / n);
    }
}
