/*
 * Opens the fix dialog through the photo menu model on the event thread and drives its tool
 * buttons, checkbox, slider and canvas as a user would, checking the photo's files and checksum
 * between steps. Live threads are collected before and after opening, so the dialog's own
 * PhotoQueueThread can be singled out and seen to end after close. paint renders the PhotoCanvas
 * into an image so warmth and redness measure what the preview shows, while JpegDecoder reads what
 * Apply wrote to disk. Steps wait on visible state, such as the undo button turning enabled,
 * rather than on fixed delays.
 */
package app.fix;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.imaging.JpegDecoder;
import app.ui.menu.PhotoMenuModel;
import imaging.filters.sepia.SepiaFilter;
import print.service.api.Order;
import w.a.e.redeyes.RedEyeFilter;

/**
 * The fix dialog as the photo menu opens it: a tool's preview shows on the screen image and
 * leaves the photo alone, Apply re-encodes the photo with its screen image and thumbnail, and
 * Undo brings the photo back.
 */
public class FixDialogTest {

    @Test
    public void previewLeavesThePhotoApplyChangesItUndoRestoresIt() throws Exception {
        Order photo = album("Fix", new int[] {320}).getPhoto(0);
        long original = photo.getHrChecksum();
        byte[] originalBytes = Files.readAllBytes(photo.getHighResFile().toPath());
        // Queue threads already alive before the dialog opens; the set difference taken after
        // opening leaves only those this dialog started.
        Set<Thread> queues = queues();

        SwingUtilities.invokeLater(() -> new PhotoMenuModel(gui(), photo).performAction(PhotoMenuModel.FIX_COMMAND));
        FixDialog dialog = waitFor("the fix dialog", () -> showing(FixDialog.class));
        Set<Thread> mine = queues();
        mine.removeAll(queues);
        // Exactly one new queue thread must appear for the dialog.
        assertEquals(1, mine.size());

        press(dialog, new SepiaFilter().getName());
        // Ticking the first checkbox of the sepia options gives the preview something to show.
        JCheckBox box = shown(dialog, JCheckBox.class).get(0);
        onEdt(() -> box.doClick());
        PhotoCanvas canvas = shown(dialog, PhotoCanvas.class).get(0);
        // The preview is judged on the painted canvas, warmer than 15 on average, while hasChanges
        // stays false; the checksum and byte comparison then show the file on disk is untouched.
        waitFor("the sepia preview", () -> !dialog.hasChanges() && warmth(paint(canvas)) > 15);
        assertEquals(original, photo.getHrChecksum());
        assertTrue(Arrays.equals(originalBytes, Files.readAllBytes(photo.getHighResFile().toPath())));

        press(dialog, "apply");
        AbstractButton undo = button(dialog, "undo");
        // The undo button turning enabled marks the apply as done; Apply must rewrite the
        // high-resolution file, the screen image and the thumbnail alike, each checked for warmth.
        waitFor("the applied step", () -> undo.isEnabled());
        assertNotEquals(original, photo.getHrChecksum());
        assertTrue(warmth(JpegDecoder.decodeFile(photo.getHighResFile())) > 15);
        assertTrue(warmth(JpegDecoder.decodeFile(photo.getScreenFile())) > 15);
        assertTrue(warmth(JpegDecoder.decodeFile(photo.getThumbnailFile())) > 15);

        press(dialog, "undo");
        // Undo counts as done once the checksum equals the original again; warmth under 5 then
        // shows both stored images lost the sepia tone.
        waitFor("the undo", () -> photo.getHrChecksum() == original);
        assertTrue(warmth(JpegDecoder.decodeFile(photo.getHighResFile())) < 5);
        assertTrue(warmth(JpegDecoder.decodeFile(photo.getScreenFile())) < 5);

        press(dialog, "close");
        waitFor("the dialog to close", () -> !dialog.isShowing());
        assertTrue(photo.getHighResFile().isFile());
        // After close, the queue thread found when the dialog opened must end.
        waitFor("the dialog's queue thread to end", () -> !mine.iterator().next().isAlive());
    }

    @Test
    public void aClickSetsTheRedEyeOriginAndApplyTurnsTheRedPatchGray() throws Exception {
        // A gray 2400 by 1800 photo with a red disc of diameter 40 spanning 1180 to 1220 and 880
        // to 920, centred on 1200,900, the photo's centre; its colour (220,30,30) has a redness of
        // 190.
        BufferedImage eye = new BufferedImage(2400, 1800, BufferedImage.TYPE_INT_RGB);
        Graphics g = eye.getGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, 2400, 1800);
        g.setColor(new Color(220, 30, 30));
        g.fillOval(1180, 880, 40, 40);
        File file = new File(Files.createTempDirectory("pictures").toFile(), "eye.jpg");
        ImageIO.write(eye, "jpg", file);
        Order photo = album("Eye", new File[] {file}).getPhoto(0);

        SwingUtilities.invokeLater(() -> new PhotoMenuModel(gui(), photo).performAction(PhotoMenuModel.FIX_COMMAND));
        FixDialog dialog = waitFor("the fix dialog", () -> showing(FixDialog.class));
        press(dialog, new RedEyeFilter().getName());
        // The patch is in the middle of the photo, so of the canvas too.
        PhotoCanvas canvas = shown(dialog, PhotoCanvas.class).get(0);
        // The event goes straight to the canvas, with no modifiers and a click count of 1.
        onEdt(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, 0,
                canvas.getWidth() / 2, canvas.getHeight() / 2, 1, false)));
        // The second slider on the dialog is set to 60 before the preview is checked.
        JSlider size = shown(dialog, JSlider.class).get(1);
        onEdt(() -> size.setValue(60));
        // The preview is accepted once the canvas centre has a redness under 20, down from 190 for
        // the painted colour, with no pending changes.
        waitFor("the red-eye preview", () -> !dialog.hasChanges() && redness(paint(canvas), canvas.getWidth() / 2, canvas.getHeight() / 2) < 20);

        press(dialog, "apply");
        AbstractButton undo = button(dialog, "undo");
        waitFor("the applied step", () -> undo.isEnabled());
        BufferedImage fixed = JpegDecoder.decodeFile(photo.getHighResFile());
        assertTrue(redness(fixed, 1200, 900) < 20);
        // A pixel at 20,20, far from the patch, must stay gray: blue within 8 of 128, the value of
        // Color.GRAY, and red no more than 8 above green.
        assertTrue(Math.abs((fixed.getRGB(20, 20) & 255) - 128) < 8 && redness(fixed, 20, 20) < 8);
        press(dialog, "close");
    }

    @Test
    public void aPhotoWithoutItsScreenImageYetOpensAndARedEyeApplyGivesTheButtonsBack() throws Exception {
        Order photo = album("Unscaled", new int[] {320}).getPhoto(0);
        // Deleting the screen file first makes the dialog open a photo that has no screen image.
        assertTrue(photo.getScreenFile().delete());
        SwingUtilities.invokeLater(() -> new PhotoMenuModel(gui(), photo).performAction(PhotoMenuModel.FIX_COMMAND));
        FixDialog dialog = waitFor("the fix dialog", () -> showing(FixDialog.class));
        // Painting once makes the canvas draw while the screen image is missing.
        paint(shown(dialog, PhotoCanvas.class).get(0));
        press(dialog, new RedEyeFilter().getName());
        press(dialog, "apply");
        Thread.sleep(500); // the apply thread fails at once
        // Apply is pressed with no origin clicked; the test passes once the apply button is
        // showing again.
        waitFor("the apply button back", () -> button(dialog, "apply").isShowing());
        press(dialog, "close");
    }

    /** The live photo queue threads. */
    private static Set<Thread> queues() {
        // Thread.getAllStackTraces covers every live thread; only PhotoQueueThread instances are
        // kept.
        Set<Thread> all = new HashSet<>(Thread.getAllStackTraces().keySet());
        all.removeIf(t -> !(t instanceof PhotoQueueThread));
        return all;
    }

    /** Red minus green at that pixel. */
    private static int redness(BufferedImage img, int x, int y) {
        int rgb = img.getRGB(x, y);
        // The result ranges from -255 to 255; the painted red (220,30,30) gives 190 and any gray
        // gives 0.
        return ((rgb >> 16) & 255) - ((rgb >> 8) & 255);
    }

    private static void press(FixDialog dialog, String label) throws Exception {
        // The button is looked up by its label on the calling thread, then clicked on the event
        // thread.
        AbstractButton b = button(dialog, label);
        onEdt(() -> b.doClick());
    }

    private static BufferedImage paint(PhotoCanvas canvas) throws Exception {
        // The image takes the canvas's current size, so the canvas must already be laid out; a
        // zero width or height makes BufferedImage throw.
        BufferedImage img = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        onEdt(() -> canvas.paint(img.getGraphics()));
        return img;
    }

    /** Mean red minus blue over the light right half of the picture (0 for gray). */
    private static int warmth(BufferedImage img) {
        long sum = 0;
        int n = 0;
        for (int y = img.getHeight() / 4; y < img.getHeight() * 3 / 4; y++) {
            // The sample box spans the middle half of the rows and x from 5/8 to 7/8 of the width,
            // so for a 320-wide image x runs 200 to 279; an image too small to put any pixel in
            // the box leaves n at 0 and the division throws.
            for (int x = img.getWidth() * 5 / 8; x < img.getWidth() * 7 / 8; x++) {
                int rgb = img.getRGB(x, y);
                // Red minus blue per pixel, so a warm tone such as (200,150,100) adds 100 and gray
                // adds 0.
                sum += ((rgb >> 16) & 255) - (rgb & 255);
                n++;
            }
        }
        return (int) (sum / n);
    }
}
