/*
 * Drives the album and photo export commands on the event thread, answers their save dialog
 * through the shared running-program helpers, and reads back what was written. save and choose
 * fill in the JFileChooser, read unpacks a zip into a table of entry name to bytes, and assertSame
 * compares each entry with a photo's high-resolution file. Each export is started with invokeLater
 * so the test thread stays free to find and answer the dialog.
 */
package app.export;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import print.service.api.Order;
import print.service.api.Product;

/**
 * Albums and photos saved as the album and photo menus save them, through the save dialog, and
 * read back: the original files, one folder per album, names made safe and kept apart.
 */
public class ExportTest {

    @Test
    public void albumsAndPhotosAreSavedWithTheirOriginalFiles() throws Exception {
        Product first = album("Sea", new int[] {64, 48});
        Product second = album("Sky", new int[] {40});
        // Both albums get the same name, with a colon and slashes; the expected entries below
        // require those characters to become underscores and the second folder to get a -2 suffix.
        first.getInfo().setName("Summer: 2005/08");
        second.getInfo().setName("Summer: 2005/08");
        // Giving the second photo the name the first is saved under makes two photos in one folder
        // clash; the second is expected as Sea0-2.jpg.
        first.getPhoto(1).setName("Sea0");
        File dir = Files.createTempDirectory("export").toFile();

        final Vector albums = new Vector();
        albums.addElement(first);
        albums.addElement(second);
        final File zip = new File(dir, "albums.zip");
        SwingUtilities.invokeLater(() -> new AlbumExport(gui(), albums).export());
        save(zip);
        Hashtable entries = read(zip);
        // read keys a Hashtable by entry name, so a repeated name would overwrite an earlier
        // entry; a count of three therefore also shows the three names are distinct.
        assertEquals(3, entries.size());
        assertSame(first.getPhoto(0), entries.get("Summer_ 2005_08/Sea0.jpg"));
        assertSame(first.getPhoto(1), entries.get("Summer_ 2005_08/Sea0-2.jpg"));
        assertSame(second.getPhoto(0), entries.get("Summer_ 2005_08-2/Sky0.jpg"));

        // Photos from two albums go into one zip with no folders, each under its own name.
        final Vector photos = new Vector();
        photos.addElement(first.getPhoto(1));
        photos.addElement(second.getPhoto(0));
        final File photosZip = new File(dir, "photos.zip");
        SwingUtilities.invokeLater(() -> new PhotoExport(gui(), photos).export());
        save(photosZip);
        entries = read(photosZip);
        assertEquals(2, entries.size());
        assertSame(first.getPhoto(1), entries.get("Sea0.jpg"));
        assertSame(second.getPhoto(0), entries.get("Sky0.jpg"));

        // A single photo is written as a plain file rather than a zip.
        final File one = new File(dir, "one.jpg");
        SwingUtilities.invokeLater(() -> new PhotoExport(gui(), second.getPhoto(0)).export());
        save(one);
        // save only waits for the file to exist and the dialogs to close, so the test also waits
        // for the length to match the original before comparing bytes.
        waitFor("the photo file", () -> one.length() == second.getPhoto(0).getHighResFile().length());
        assertSame(second.getPhoto(0), Files.readAllBytes(one.toPath()));
    }

    @Test
    public void anAlbumThatCannotBeWrittenShowsAnError() throws Exception {
        Product sea = album("Sea", new int[] {64});
        // The parent is a regular file, so the zip cannot be made, even by root.
        final File zip = new File(Files.createTempFile("export", ".txt").toFile(), "album.zip");
        SwingUtilities.invokeLater(() -> new AlbumExport(gui(), sea).export());
        choose(zip);
        JOptionPane error = waitFor("the error message", () -> inDialog(JOptionPane.class));
        assertEquals(JOptionPane.ERROR_MESSAGE, error.getMessageType());
        click(button(error, "OK"));
        waitFor("the message to close", () -> !error.isShowing());
        // The export must leave no zip behind after the error.
        assertFalse(zip.exists());
    }

    /** Chooses the file in the showing save dialog and waits for the export to end. */
    private static void save(File file) throws Exception {
        choose(file);
        // All three conditions must hold at once: the file is there, the chooser is gone and no
        // progress dialog is showing.
        waitFor("the export", () -> file.exists() && inDialog(JFileChooser.class) == null && showing(ui.progress.ProgressDialog.class) == null);
    }

    /** Chooses the file in the showing save dialog. */
    private static void choose(File file) throws Exception {
        JFileChooser chooser = waitFor("the save dialog", () -> inDialog(JFileChooser.class));
        onEdt(() -> {
            // Setting the file and approving does what typing a name and pressing Save would, run
            // through onEdt like the other Swing calls here.
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    private static Hashtable read(File zip) throws Exception {
        Hashtable entries = new Hashtable();
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        // ZipInputStream reads only up to the end of the current entry, so reading it after
        // getNextEntry yields that entry's bytes; getNextEntry returns null after the last one.
        for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry())
            entries.put(e.getName(), app.util.FileUtils.readStream(in));
        in.close();
        return entries;
    }

    /** The bytes are the photo's original file. */
    private static void assertSame(Order photo, Object bytes) throws Exception {
        // Unlike JUnit's assertSame this compares content, not identity; a name absent from the
        // table comes back null and fails here with the photo's name instead of a cast error.
        assertTrue(bytes != null, photo.getName() + " missing");
        assertTrue(Arrays.equals(Files.readAllBytes(photo.getHighResFile().toPath()), (byte[]) bytes),
                photo.getName() + " differs from its original");
    }
}
