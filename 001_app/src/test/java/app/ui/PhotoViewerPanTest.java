package app.ui;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import print.service.api.Product;

/**
 * Panning a zoomed photo stops at its edges: the corner panned to shows the photo, not the black
 * beyond it, whichever side of the photo fills the view.
 */
class PhotoViewerPanTest {

    @Test
    void panningToTheCornerShowsNoBlackPastTheEdge() throws Exception {
        Product album = album("Pan", new int[] {2400});
        onEdt(() -> gui().handleDrop(album.getPhoto(0)));
        PhotoViewer viewer = waitFor("the photo view", () -> shown(gui().getFrame().getContentPane(), PhotoViewer.class).get(0));
        // pan once the window's layout has settled
        java.awt.Dimension[] size = { new java.awt.Dimension() };
        waitFor("the view laid out", () -> {
            java.awt.Dimension now = viewer.getSize();
            boolean settled = now.equals(size[0]) && now.width > 0;
            size[0] = now;
            Thread.sleep(200);
            return settled;
        });
        int w = size[0].width, h = size[0].height;
        onEdt(() -> {
            for (int i = 0; i < 20; i++) gui().actionPerformed(new ActionEvent(this, 0, "photo_zoom_in"));
            viewer.mousePressed(new MouseEvent(viewer, MouseEvent.MOUSE_PRESSED, 0, 0, w / 2, h / 2, 1, false));
            viewer.mouseDragged(new MouseEvent(viewer, MouseEvent.MOUSE_DRAGGED, 0, 0, -5000, -5000, 1, false));
            viewer.mouseReleased(new MouseEvent(viewer, MouseEvent.MOUSE_RELEASED, 0, 0, -5000, -5000, 1, false));
        });
        // the right half of the test photo is light, so its bottom right corner is never black;
        // the shot takes the view's size when painted, as the window may still be laid out
        BufferedImage shot = waitFor("the photo painted", () -> {
            BufferedImage s = new BufferedImage(viewer.getWidth(), viewer.getHeight(), BufferedImage.TYPE_INT_RGB);
            onEdt(() -> viewer.paint(s.getGraphics()));
            return (s.getRGB(s.getWidth() / 2, s.getHeight() / 2) & 0xffffff) != 0 ? s : null;
        });
        assertNotEquals(0, shot.getRGB(shot.getWidth() - 1, shot.getHeight() / 2) & 0xffffff, "right edge");
        assertNotEquals(0, shot.getRGB(shot.getWidth() / 2, shot.getHeight() - 1) & 0xffffff, "bottom edge");
    }
}
