/*
 * Drives the running program's slideshow end to end: an album of solid-colour photos plays full
 * screen, and each slide is checked by painting the window's content into an image and sampling
 * its centre pixel. The static setup starts the program once and records notice types 40 and 41
 * into a shared vector. Each test clears the vector before acting, so the expected sequence covers
 * only its own show. One test goes through the start dialog and key presses, the other through the
 * -presentation argument of Kernel2.startFromArgs.
 */
package app.ui;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.desktop.Kernel2;
import app.ui.slideshow.SlideshowStartDialog;
import print.service.api.Product;

/**
 * The slideshow: the album's photos full screen, one after another, from the start dialog or
 * from the welcome page's friend-album link (the -presentation argument).
 */
class SlideshowTest {

    /**
     * Receives notice types 40 and 41 in arrival order, so toString gives strings such as "[40,
     * 41]" that the tests compare against.
     */
    private static Vector notices = new Vector();

    @BeforeAll
    static void start() throws Exception {
        RunningProgram.start();
        // Only types 40 and 41 are kept, so other notices from the program do not disturb the
        // expected sequences.
        gui().addListener(n -> {
            if (n.getType() == 40 || n.getType() == 41) notices.addElement(Integer.valueOf(n.getType()));
        });
    }

    /** The colour in the middle of what the window shows, or null while it shows nothing. */
    private static Color centre(FullScreenWindow window) throws Exception {
        // The image matches the window's current size; painting runs on the event thread through
        // onEdt, and the centre pixel is read after it returns.
        BufferedImage image = new BufferedImage(window.getWidth(), window.getHeight(), BufferedImage.TYPE_INT_RGB);
        onEdt(() -> window.getContentPane().paint(image.createGraphics()));
        return new Color(image.getRGB(image.getWidth() / 2, image.getHeight() / 2));
    }

    /**
     * The absolute per-channel differences must sum to less than 60. For example, red (255,0,0)
     * against (230,10,5) differs by 25+10+5=40 and passes, while red against blue differs by 510
     * and fails.
     */
    private static boolean near(Color a, Color b) {
        return Math.abs(a.getRed() - b.getRed()) + Math.abs(a.getGreen() - b.getGreen())
                + Math.abs(a.getBlue() - b.getBlue()) < 60;
    }

    /**
     * Returning null keeps waitFor polling, so this also waits through the time before the wanted
     * slide appears.
     */
    private static FullScreenWindow showsColour(Color colour) throws Exception {
        return waitFor("the window showing " + colour, () -> {
            FullScreenWindow w = showing(FullScreenWindow.class);
            return w != null && near(centre(w), colour) ? w : null;
        });
    }

    @Test
    void startDialogPlaysTheAlbumFullScreenAndAKeyEndsIt() throws Exception {
        Product album = album("Holiday", new Color[] { Color.red, Color.blue }, new String[] { "red", "blue" });
        notices.clear();
        onEdt(() -> gui().setCurrentSong(album));
        // Posted with invokeLater so the test thread does not wait on the action; the start dialog
        // it shows is then found by polling.
        SwingUtilities.invokeLater(() -> gui().actionPerformed(new ActionEvent(this, 0, "presentation")));
        SlideshowStartDialog dialog = waitFor("the start dialog", () -> showing(SlideshowStartDialog.class));
        assertEquals(album, find(dialog, JList.class).get(0).getSelectedValue());
        click(button(dialog, "Start"));

        FullScreenWindow window = showsColour(Color.red);
        // The window covers the whole screen size reported by the frame's toolkit.
        assertEquals(gui().getFrame().getToolkit().getScreenSize(), window.getSize());
        // Only 40 has arrived while the first slide shows; 41 is expected only after the window
        // closes.
        assertEquals("[40]", notices.toString());
        // The right arrow moves from the red photo to the blue one; Escape then ends the show.
        onEdt(() -> window.dispatchEvent(new KeyEvent(window, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED)));
        showsColour(Color.blue);
        onEdt(() -> window.dispatchEvent(new KeyEvent(window, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
        // isDisplayable turns false once the window has been disposed.
        waitFor("the window to close", () -> window.isDisplayable() ? null : window);
        assertEquals("[40, 41]", notices.toString());
    }

    @Test
    void presentationArgumentPlaysTheAlbumOnceThroughAndClosesTheWindow() throws Exception {
        Product album = album("Friends", new Color[] { Color.green, Color.yellow }, new String[] { "green", "yellow" });
        synced(album);
        notices.clear();
        // An id that matches no album must open no window; the half-second sleep gives the program
        // time to show one if it were going to.
        onEdt(() -> Kernel2.getInstance().startFromArgs(new String[] { "-presentation", "no-such-album" }));
        Thread.sleep(500);
        assertNull(showing(FullScreenWindow.class));

        // With the synced album's webspace id, the show starts without the dialog and runs through
        // green and then yellow with no key pressed, then closes itself.
        onEdt(() -> Kernel2.getInstance().startFromArgs(new String[] { "-presentation", album.getInfo().getWebspaceId() }));
        FullScreenWindow window = showsColour(Color.green);
        showsColour(Color.yellow);
        waitFor("the end of the show", () -> window.isDisplayable() ? null : window);
        assertEquals("[40, 41]", notices.toString());
        // The main frame is still showing after the show ends.
        assertTrue(gui().getFrame().isShowing());
    }
}
