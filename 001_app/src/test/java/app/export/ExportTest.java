package app.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.ui.MainWindowFixture;
import print.service.api.Order;
import print.service.api.Product;

/**
 * Albums and photos saved as the album and photo menus save them, through the save dialog, and
 * read back: the original files, one folder per album, names made safe and kept apart.
 */
public class ExportTest {

    @Test
    public void albumsAndPhotosAreSavedWithTheirOriginalFiles() throws Exception {
        Product first = MainWindowFixture.album("Sea", new int[] {64, 48});
        Product second = MainWindowFixture.album("Sky", new int[] {40});
        first.getInfo().setName("Summer: 2005/08");
        second.getInfo().setName("Summer: 2005/08");
        first.getPhoto(1).setName("Sea0");
        File dir = Files.createTempDirectory("export").toFile();

        final Vector albums = new Vector();
        albums.addElement(first);
        albums.addElement(second);
        final File zip = new File(dir, "albums.zip");
        SwingUtilities.invokeLater(() -> new AlbumExport(MainWindowFixture.gui(), albums).export());
        save(zip);
        Hashtable entries = read(zip);
        assertEquals(3, entries.size());
        assertSame(first.getPhoto(0), entries.get("Summer_ 2005_08/Sea0.jpg"));
        assertSame(first.getPhoto(1), entries.get("Summer_ 2005_08/Sea0-2.jpg"));
        assertSame(second.getPhoto(0), entries.get("Summer_ 2005_08-2/Sky0.jpg"));

        final Vector photos = new Vector();
        photos.addElement(first.getPhoto(1));
        photos.addElement(second.getPhoto(0));
        final File photosZip = new File(dir, "photos.zip");
        SwingUtilities.invokeLater(() -> new PhotoExport(MainWindowFixture.gui(), photos).export());
        save(photosZip);
        entries = read(photosZip);
        assertEquals(2, entries.size());
        assertSame(first.getPhoto(1), entries.get("Sea0.jpg"));
        assertSame(second.getPhoto(0), entries.get("Sky0.jpg"));

        final File one = new File(dir, "one.jpg");
        SwingUtilities.invokeLater(() -> new PhotoExport(MainWindowFixture.gui(), second.getPhoto(0)).export());
        save(one);
        MainWindowFixture.waitFor("the photo file", () -> one.length() == second.getPhoto(0).getHighResFile().length());
        assertSame(second.getPhoto(0), Files.readAllBytes(one.toPath()));
    }

    /** Chooses the file in the showing save dialog and waits for the export to end. */
    private static void save(final File file) throws Exception {
        final JFileChooser[] chooser = new JFileChooser[1];
        MainWindowFixture.waitFor("the save dialog", () -> (chooser[0] = showingChooser()) != null);
        MainWindowFixture.onEdt(() -> {
            chooser[0].setSelectedFile(file);
            chooser[0].approveSelection();
        });
        MainWindowFixture.waitFor("the export", () -> file.exists() && showingChooser() == null
                && !progressShowing());
    }

    private static JFileChooser showingChooser() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i].isShowing()) {
                Component c = find(windows[i], JFileChooser.class);
                if (c != null) return (JFileChooser) c;
            }
        }
        return null;
    }

    private static boolean progressShowing() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
            if (windows[i] instanceof ui.progress.ProgressDialog && windows[i].isShowing()) return true;
        return false;
    }

    private static Component find(Container c, Class type) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])) return children[i];
            if (children[i] instanceof Container) {
                Component found = find((Container) children[i], type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Hashtable read(File zip) throws Exception {
        Hashtable entries = new Hashtable();
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry())
            entries.put(e.getName(), bytes(in));
        in.close();
        return entries;
    }

    private static byte[] bytes(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n = in.read(buf); n > 0; n = in.read(buf)) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The bytes are the photo's original file. */
    private static void assertSame(Order photo, Object bytes) throws Exception {
        assertTrue(bytes != null, photo.getName() + " missing");
        assertTrue(Arrays.equals(Files.readAllBytes(photo.getHighResFile().toPath()), (byte[]) bytes),
                photo.getName() + " differs from its original");
    }
}
