package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import app.core.ui.license.LicenseDialog;
import app.desktop.Kernel2;
import app.desktop.ProductInfo;
import app.download.SyncRegistry;
import app.login.ui.CreateAccountPanel;
import app.login.ui.MainDialog;
import app.util.AppConfig;
import app.web.api.StandInFixture;
import print.service.api.Order;
import print.service.api.Product;
import print.service.api.ServiceRegistry;

/**
 * The program started once per test JVM as a user starts it, under Xvfb with the web-service
 * stand-in: the licence accepted through its own button, an account signed up in the login
 * dialog, then the main window with the background sync running.
 */
public class RunningProgram {

    public static final String LOGIN = "ann@example.net";

    private static ServiceRegistry profile;

    public static synchronized ServiceRegistry start() throws Exception {
        if (profile == null) {
            File home = Files.createTempDirectory("h11home").toFile();
            System.setProperty("user.home", home.getPath());
            System.setProperty("java.util.prefs.userRoot", new File(home, "prefs").getPath());
            AppConfig.getInstance().configure(ProductInfo.getVendor(), ProductInfo.getProduct());
            StandInFixture.start();
            new Thread(() -> Kernel2.getInstance().startFromArgs(new String[0])).start();
            click(button(waitFor("the licence", () -> showing(LicenseDialog.class)), "I accept"));
            MainDialog login = waitFor("the login", () -> showing(MainDialog.class));
            CreateAccountPanel create = find(login, CreateAccountPanel.class).get(0);
            List<JTextField> fields = new ArrayList<JTextField>();
            for (JTextField f : find(create, JTextField.class)) {
                if (!(f instanceof JPasswordField)) fields.add(f);
            }
            List<JPasswordField> passwords = find(create, JPasswordField.class);
            SwingUtilities.invokeAndWait(() -> {
                fields.get(0).setText(LOGIN);
                fields.get(1).setText("Ann");
                fields.get(2).setText("Lee");
                passwords.get(0).setText("secret1");
                passwords.get(1).setText("secret1");
            });
            click(button(create, "Create"));
            waitFor("the main window", () -> gui().getFrame().isShowing() ? login : null);
            profile = Kernel2.getInstance().getCurrentProfile();
        }
        return profile;
    }

    public static AppController gui() {
        return Kernel2.getInstance().getGui();
    }

    /**
     * An album of one-colour photos, named after their colours, each with its screen image made.
     */
    public static Product album(String title, Color[] colours, String[] names) throws Exception {
        Product album = start().createDefaultAlbum();
        album.getInfo().setName(title);
        File dir = Files.createTempDirectory("pictures").toFile();
        for (int i = 0; i < colours.length; i++) {
            BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 480; y++) {
                for (int x = 0; x < 640; x++) image.setRGB(x, y, colours[i].getRGB());
            }
            File file = new File(dir, names[i] + ".jpg");
            ImageIO.write(image, "jpg", file);
            album.addPhoto(file);
        }
        waitFor("the screen images", () -> {
            for (Enumeration e = album.getPhotos(); e.hasMoreElements();) {
                if (((Order) e.nextElement()).getScreenFile() == null) return null;
            }
            return album;
        });
        return album;
    }

    /** Lets the sync put the album and its photos on the service. */
    public static void synced(Product album) throws Exception {
        SyncRegistry.getInstance().getScheduler(start()).requestSync();
        waitFor("the album on the service", () -> {
            if (album.getInfo().getWebspaceId().length() == 0) return null;
            for (Enumeration e = album.getPhotos(); e.hasMoreElements();) {
                String id = ((Order) e.nextElement()).getServerId();
                if (id == null || id.length() == 0) return null;
            }
            return album;
        });
    }

    public static <T extends Window> T showing(Class<T> type) {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (type.isInstance(windows[i]) && windows[i].isShowing()) return type.cast(windows[i]);
        }
        return null;
    }

    public static <T> T waitFor(String what, Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            try {
                T found = probe.call();
                if (found != null) return found;
            } catch (RuntimeException notYet) {
            }
            Thread.sleep(100);
        }
        throw new AssertionError("waited in vain for " + what);
    }

    public static <T> List<T> find(Component root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof Container) {
            Component[] children = ((Container) root).getComponents();
            for (int i = 0; i < children.length; i++) found.addAll(find(children[i], type));
        }
        return found;
    }

    public static AbstractButton button(Component root, String text) {
        for (AbstractButton b : find(root, AbstractButton.class)) {
            if (text.equals(b.getText())) return b;
        }
        throw new IllegalStateException("no button " + text);
    }

    public static void click(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }
}
