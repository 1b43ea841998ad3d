package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import app.desktop.Kernel2;
import app.desktop.ProductInfo;
import app.util.AppConfig;
import app.web.api.StandInFixture;
import print.service.api.Product;
import print.service.api.ServiceRegistry;

/**
 * Starts the program's kernel once per test JVM as a logged-in user would see it: storage opened
 * the way Kernel2 opens it, one profile, and the main window built and shown (under Xvfb). Also
 * writes JPEG files and finds windows and buttons the way a user would.
 */
public class MainWindowFixture {

    private static ServiceRegistry library;

    public static synchronized ServiceRegistry start() throws Exception {
        if (library == null) {
            // As Launcher configures it, in a home of its own (one JVM per test class).
            File home = Files.createTempDirectory("h7home").toFile();
            System.setProperty("user.home", home.getPath());
            System.setProperty("java.util.prefs.userRoot", new File(home, "prefs").getPath());
            AppConfig.getInstance().configure(ProductInfo.getVendor(), ProductInfo.getProduct());
            StandInFixture.start();
            final Kernel2 kernel = Kernel2.getInstance();
            kernel.acceptLicense();
            kernel.initializeOnce();
            kernel.openStorage();
            library = kernel.getStore().createUser("ann", "hash", "MD5", "salt", "web-ann", "private-ann",
                    "Ann", "Lee", "ann@example.com");
            kernel.setCurrentProfile(library);
            onEdt(new Runnable() {
                public void run() {
                    kernel.getGui().run();
                    kernel.getGui().refreshProfile();
                    kernel.getGui().showFrame();
                }
            });
        }
        return library;
    }

    public static AppController gui() {
        return Kernel2.getInstance().getGui();
    }

    /** An album of one's own with JPEG files of the given widths (height 3/4 of each). */
    public static Product album(String title, int[] widths) throws Exception {
        Product album = start().createDefaultAlbum();
        album.getInfo().setName(title);
        File dir = Files.createTempDirectory("pictures").toFile();
        for (int i = 0; i < widths.length; i++) {
            album.addPhoto(jpeg(new File(dir, title + i + ".jpg"), widths[i], widths[i] * 3 / 4));
        }
        return album;
    }

    /** A JPEG of noise (so it is not tiny), left half dark, right half light. */
    public static File jpeg(File file, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(width);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int base = x < width / 2 ? 0 : 160;
                image.setRGB(x, y, (base + random.nextInt(96)) * 0x010101);
            }
        }
        ImageIO.write(image, "jpg", file);
        return file;
    }

    public static void onEdt(Runnable r) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeAndWait(r);
        }
    }

    /** Lets the queued Swing events run. */
    public static void flush() throws Exception {
        onEdt(new Runnable() {
            public void run() {
            }
        });
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitFor(String what, Condition c) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** The showing dialog that holds a button with the given text. */
    public static JDialog dialogWith(final String buttonText) throws Exception {
        final JDialog[] found = new JDialog[1];
        waitFor("a dialog with " + buttonText, new Condition() {
            public boolean holds() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    if (windows[i] instanceof JDialog && windows[i].isShowing()
                            && button(windows[i], buttonText) != null) {
                        found[0] = (JDialog) windows[i];
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    public static AbstractButton button(Container c, String text) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText())) {
                return (AbstractButton) children[i];
            }
            if (children[i] instanceof Container) {
                AbstractButton b = button((Container) children[i], text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Clicks a button of a showing dialog, later, from the event thread. */
    public static void click(final String buttonText) throws Exception {
        final JDialog dialog = dialogWith(buttonText);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button(dialog, buttonText).doClick();
            }
        });
    }
}
