package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import app.core.ui.license.LicenseDialog;
import app.desktop.Kernel2;
import app.desktop.ProductInfo;
import app.download.SyncRegistry;
import app.login.ui.CreateAccountPanel;
import app.login.ui.MainDialog;
import app.swing.WrappedTextLabel;
import app.util.AppConfig;
import app.web.api.AlbumCreateRequest;
import app.web.api.ApiResponse;
import app.web.api.SendTask;
import app.web.api.StandInFixture;
import print.service.api.Order;
import print.service.api.Product;
import print.service.api.ServiceRegistry;
import stub.webservice.WebServiceStandIn;
import w.a.d.i18n.LocalizedStrings;

/**
 * The program started once per test JVM as a user starts it, under Xvfb with the web-service
 * stand-in (the print-service hosts reached through the proxy setting, as the README starts it):
 * the licence accepted through its own button, an account signed up in the login dialog, then
 * the main window with the background sync running. Also writes JPEG files and finds windows,
 * buttons and texts the way a user would.
 */
public class RunningProgram {

    public static final String LOGIN = "ann@example.net";

    private static ServiceRegistry profile;

    public static synchronized ServiceRegistry start() throws Exception {
        if (profile == null) {
            home();
            WebServiceStandIn standIn = StandInFixture.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", Integer.toString(standIn.getPort()));
            new Thread(() -> Kernel2.getInstance().startFromArgs(new String[0])).start();
            click(button(waitFor("the licence", () -> showing(LicenseDialog.class)), "I accept"));
            MainDialog login = waitFor("the login", () -> showing(MainDialog.class));
            signUp(login, LOGIN, "secret1");
            waitFor("the main window", () -> gui().getFrame().isShowing());
            profile = Kernel2.getInstance().getCurrentProfile();
        }
        return profile;
    }

    /** A home of its own (one JVM per test class), configured as Launcher configures it. */
    private static void home() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", home.getPath());
        System.setProperty("java.util.prefs.userRoot", new File(home, "prefs").getPath());
        AppConfig.getInstance().configure(ProductInfo.getVendor(), ProductInfo.getProduct());
    }

    /** Fills in the login dialog's sign-up card for Ann Lee and clicks Create. */
    public static void signUp(MainDialog login, String email, String password) throws Exception {
        CreateAccountPanel create = find(login, CreateAccountPanel.class).get(0);
        List<JTextField> fields = plainTextFields(create);
        List<JPasswordField> passwords = find(create, JPasswordField.class);
        onEdt(() -> {
            fields.get(0).setText(email);
            fields.get(1).setText("Ann");
            fields.get(2).setText("Lee");
            passwords.get(0).setText(password);
            passwords.get(1).setText(password);
        });
        click(button(create, "Create"));
    }

    public static AppController gui() {
        return Kernel2.getInstance().getGui();
    }

    /** An album of JPEGs of noise of the given widths (height 3/4 of each), named title0, title1, ... */
    public static Product album(String title, int[] widths) throws Exception {
        File dir = Files.createTempDirectory("pictures").toFile();
        File[] files = new File[widths.length];
        for (int i = 0; i < widths.length; i++) {
            files[i] = jpeg(new File(dir, title + i + ".jpg"), widths[i], widths[i] * 3 / 4);
        }
        return album(title, files);
    }

    /** An album of one-colour photos, named after their colours. */
    public static Product album(String title, Color[] colours, String[] names) throws Exception {
        File dir = Files.createTempDirectory("pictures").toFile();
        File[] files = new File[colours.length];
        for (int i = 0; i < colours.length; i++) {
            files[i] = jpeg(new File(dir, names[i] + ".jpg"), colours[i]);
        }
        return album(title, files);
    }

    /** An album of one's own of these files, once each photo has its screen image and thumbnail. */
    public static Product album(String title, File[] files) throws Exception {
        Product album = start().createDefaultAlbum();
        album.getInfo().setName(title);
        for (int i = 0; i < files.length; i++) {
            album.addPhoto(files[i]);
        }
        waitFor("the screen images", () -> {
            for (Enumeration e = album.getPhotos(); e.hasMoreElements();) {
                Order photo = (Order) e.nextElement();
                if (!photo.hasScreen() || !photo.hasThumbnail()) return null;
            }
            return album;
        });
        return album;
    }

    /** A JPEG of noise (so it is not tiny), left half dark, right half light. */
    public static byte[] jpeg(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(width);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int base = x < width / 2 ? 0 : 160;
                image.setRGB(x, y, (base + random.nextInt(96)) * 0x010101);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    public static File jpeg(File file, int width, int height) throws Exception {
        Files.write(file.toPath(), jpeg(width, height));
        return file;
    }

    /** A 320x240 JPEG of one colour. */
    public static File jpeg(File file, Color colour) throws Exception {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, 320, 240);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Asks the background sync to run now. */
    public static void sync() throws Exception {
        SyncRegistry.getInstance().getScheduler(start()).requestSync();
    }

    /** Lets the sync put the album and its photos on the service. */
    public static void synced(Product album) throws Exception {
        sync();
        waitFor("the album on the service", () -> {
            if (album.getInfo().getWebspaceId().length() == 0) return null;
            for (Enumeration e = album.getPhotos(); e.hasMoreElements();) {
                String id = ((Order) e.nextElement()).getServerId();
                if (id == null || id.length() == 0) return null;
            }
            return album;
        });
    }

    /** Another user makes an album on the service and shares it with this program's user: its id. */
    public static String friendsAlbum(String title) throws Exception {
        String[] dora = StandInFixture.newUser("dora@example.org", "secret2");
        String id = new AlbumCreateRequest(title, "", 0, "", "", true, true, 0, 0, dora[1]).createAlbum().getAlbumId();
        if (new SendTask(id, title, "", new String[] { LOGIN }, false, dora[1]).getResult().getStatusCode() != ApiResponse.STATUS_OK) {
            throw new IllegalStateException("the album was not shared");
        }
        return id;
    }

    /** The stand-in's records of a table, as it keeps them. */
    public static List<Properties> records(String table) throws Exception {
        List<Properties> records = new ArrayList<Properties>();
        File[] files = new File(StandInFixture.folder(), "records/" + table).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (!files[i].getName().endsWith(".properties")) continue;
            Properties record = new Properties();
            try (java.io.InputStream in = Files.newInputStream(files[i].toPath())) {
                record.load(in);
            }
            records.add(record);
        }
        return records;
    }

    /** The texts of the mails the stand-in has sent, oldest first. */
    public static List<String> mails() throws Exception {
        List<String> mails = new ArrayList<String>();
        File[] files = new File(StandInFixture.folder(), "mail").listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (int i = 0; i < files.length; i++) mails.add(new String(Files.readAllBytes(files[i].toPath()), "UTF-8"));
        }
        return mails;
    }

    /** A text of the program's resources. */
    public static String string(String key) {
        return LocalizedStrings.getInstance().getString(key);
    }

    /**
     * Waits until the probe gives a value that is neither null nor false, and returns it; a
     * runtime exception of the probe counts as not yet.
     */
    public static <T> T waitFor(String what, Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        RuntimeException last = null;
        while (System.currentTimeMillis() < end) {
            try {
                T found = probe.call();
                if (found != null && !Boolean.FALSE.equals(found)) return found;
            } catch (RuntimeException notYet) {
                last = notYet;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("waited in vain for " + what, last);
    }

    public static <T extends Window> T showing(Class<T> type) {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (type.isInstance(windows[i]) && windows[i].isShowing()) return type.cast(windows[i]);
        }
        return null;
    }

    /** The components of the type under root, root included, in depth-first order. */
    public static <T> List<T> find(Component root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof Container) {
            Component[] children = ((Container) root).getComponents();
            for (int i = 0; i < children.length; i++) found.addAll(find(children[i], type));
        }
        return found;
    }

    /** The showing ones of find(root, type). */
    public static <T extends Component> List<T> shown(Component root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (T c : find(root, type)) {
            if (c.isShowing()) found.add(c);
        }
        return found;
    }

    /** The editable text fields under root that are not password fields. */
    public static List<JTextField> plainTextFields(Component root) {
        List<JTextField> fields = new ArrayList<JTextField>();
        for (JTextField f : find(root, JTextField.class)) {
            if (!(f instanceof JPasswordField) && f.isEditable()) fields.add(f);
        }
        return fields;
    }

    /** The button with this text or action command, a showing one first. */
    public static AbstractButton button(Component root, String label) {
        AbstractButton hidden = null;
        for (AbstractButton b : find(root, AbstractButton.class)) {
            if (label.equals(b.getText()) || label.equals(b.getActionCommand())) {
                if (b.isShowing()) return b;
                if (hidden == null) hidden = b;
            }
        }
        if (hidden == null) throw new IllegalStateException("no button " + label);
        return hidden;
    }

    /** The texts shown under root, one a line, and the messages of its option panes. */
    public static String text(Component root) {
        StringBuilder all = new StringBuilder();
        for (Component c : find(root, Component.class)) {
            String text = c instanceof JLabel ? ((JLabel) c).getText() : c instanceof WrappedTextLabel
                    ? ((WrappedTextLabel) c).getText() : c instanceof JTextComponent ? ((JTextComponent) c).getText() : null;
            if (text != null && c.isShowing()) all.append(text).append('\n');
        }
        for (JOptionPane p : find(root, JOptionPane.class)) {
            all.append(p.getMessage()).append('\n');
        }
        return all.toString();
    }

    /** Whether these whole lines are among the texts shown under root. */
    public static boolean shows(Component root, String lines) {
        return ("\n" + text(root)).contains("\n" + lines + "\n");
    }

    /** The showing dialog that holds a button with the given text. */
    public static JDialog dialogWith(String label) throws Exception {
        return waitFor("a dialog with " + label, () -> {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
                if (windows[i] instanceof JDialog && windows[i].isShowing()) {
                    for (AbstractButton b : find(windows[i], AbstractButton.class)) {
                        if (label.equals(b.getText())) return (JDialog) windows[i];
                    }
                }
            }
            return null;
        });
    }

    /** The first component of this type in a showing dialog (a message, a file chooser...), or null. */
    public static <T> T inDialog(Class<T> type) {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof JDialog && windows[i].isShowing() && !find(windows[i], type).isEmpty()) {
                return find(windows[i], type).get(0);
            }
        }
        return null;
    }

    /** Clicks the button later, from the event thread (a modal dialog may open). */
    public static void click(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Clicks the button of a showing dialog, later, from the event thread; returns the dialog. */
    public static JDialog click(String label) throws Exception {
        JDialog dialog = dialogWith(label);
        click(button(dialog, label));
        return dialog;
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
        onEdt(() -> { });
    }
}
