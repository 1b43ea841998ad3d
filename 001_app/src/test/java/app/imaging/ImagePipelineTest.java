package app.imaging;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.image.scaling.DecodedImage;
import app.image.scaling.ImageLoadListener;
import app.image.scaling.ScalableImage;
import app.ui.menu.PhotoMenuModel;
import print.service.api.Order;

/**
 * An imported photo gets its screen image and thumbnail, turns a quarter right from the photo
 * menu with both of them, and shows scaled to fit a box.
 */
public class ImagePipelineTest {

    @Test
    public void importedPhotoIsScaledRotatedAndFittedToABox() throws Exception {
        Order photo = album("Pipe", new int[] {1600}).getPhoto(0);
        assertSize(1024, 768, JpegDecoder.decodeFile(photo.getScreenFile()));
        assertSize(256, 192, JpegDecoder.decodeFile(photo.getThumbnailFile()));

        SwingUtilities.invokeLater(() -> new PhotoMenuModel(gui(), photo).performAction("photo_rotate_right"));
        waitFor("the rotation", () -> photo.getWidth() == 1200);
        assertEquals(1600, photo.getHeight());
        BufferedImage turned = JpegDecoder.decodeFile(photo.getHighResFile());
        assertSize(1200, 1600, turned);
        // the dark left half of the photo is now its top
        assertTrue(brightness(turned, 0) + 100 < brightness(turned, 1600 * 3 / 4));
        assertSize(768, 1024, JpegDecoder.decodeFile(photo.getScreenFile()));
        assertSize(192, 256, JpegDecoder.decodeFile(photo.getThumbnailFile()));

        Image[] shown = new Image[1];
        DecodedImage view = new DecodedImage(photo.getScreenFile(), 100, 100);
        view.addLoadObserver(new ImageLoadListener() {
            public void onLoaded(ScalableImage image) {
                shown[0] = image.getImage();
            }
        });
        waitFor("the scaled view", () -> view.getState() == DecodedImage.DONE_STATE && shown[0] != null);
        assertEquals(75, shown[0].getWidth(null));
        assertEquals(100, shown[0].getHeight(null));
    }

    private static void assertSize(int width, int height, BufferedImage image) {
        assertEquals(width, image.getWidth());
        assertEquals(height, image.getHeight());
    }

    /** Mean gray of the row band starting at y, a quarter of the image high. */
    private static int brightness(BufferedImage image, int y) {
        long sum = 0;
        int n = 0;
        for (int j = y; j < y + image.getHeight() / 4; j += 7) {
            for (int x = 0; x < image.getWidth(); x += 7) {
                sum += image.getRGB(x, j) & 255;
                n++;
            }
        }
        return (int) (sum / n);
    }
}
