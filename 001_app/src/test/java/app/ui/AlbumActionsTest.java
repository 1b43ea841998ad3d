package app.ui;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import app.album.wizard.AlbumWizard;
import app.core.client.photo.RotateProgressDialog;
import app.image.scaling.ScalableImage;
import app.photo.transfer.PhotoDropActions;
import app.photo.transfer.SinglePhotoTransferable;
import app.ui.menu.AlbumMenuModel;
import app.ui.menu.PhotoMenu;
import app.ui.menu.PhotoMenuModel;
import app.widgets.date.DatePicker;
import print.service.api.Order;
import print.service.api.Product;
import print.service.api.ServiceRegistry;

/**
 * The album and photo actions of the menus: the new-album wizard (a folder of JPEGs, a camera's
 * DCIM folder, an empty album), adding photos, album and photo properties, rotating, deleting, and
 * the drops of the album view and the tree.
 */
class AlbumActionsTest {

    /** Runs the wizard until it shows the album it made, then finishes it. */
    static Product finish(AlbumWizard wizard) throws Exception {
        waitFor("the new album", () -> wizard.getAlbum() != null && wizard.getNavigator().getCurrentStep() == 3);
        onEdt(() -> wizard.onFinish());
        return wizard.getAlbum();
    }

    /** Next, once the location step has found photos, on to the photo choice and the album. */
    static void next(AlbumWizard wizard) throws Exception {
        String next = string("bradaro.next");
        for (int i = 0; i < 2; i++) {
            waitFor("Next", () -> button(wizard, next).isEnabled());
            onEdt(() -> button(wizard, next).doClick());
        }
    }

    static AlbumWizard openWizard() throws Exception {
        AlbumWizard[] w = new AlbumWizard[1];
        onEdt(() -> {
            w[0] = new AlbumWizard(gui());
            w[0].pack();
            w[0].setVisible(true);
        });
        return w[0];
    }

    /** The dialog that opens on this menu action, once it shows the given button. */
    static JDialog open(Runnable action, String button) throws Exception {
        SwingUtilities.invokeLater(action);
        return dialogWith(string(button));
    }

    @Test
    void newAlbumWizardTakesAFolderACameraOrNothing() throws Exception {
        ServiceRegistry library = start();
        File trip = new File(Files.createTempDirectory("pictures").toFile(), "Trip to Oslo");
        trip.mkdir();
        for (int i = 0; i < 3; i++) {
            File f = jpeg(new File(trip, "p" + i + ".jpg"), 80, 60);
            f.setLastModified(1000000000000L - i * 86400000L);
        }
        AlbumWizard wizard = openWizard();
        onEdt(() -> {
            wizard.showLocationStep();
            find((java.awt.Container) wizard.getStep(1), JFileChooser.class).get(0).setSelectedFile(trip);
        });
        next(wizard);
        Product album = finish(wizard);
        assertEquals("Trip to Oslo", album.getInfo().getName());
        assertEquals(3, album.getPhotoCount());
        // Oldest first; the album takes the oldest date.
        assertEquals("p2", album.getPhoto(0).getName());
        assertEquals(1000000000000L - 2 * 86400000L, album.getInfo().getDate());
        assertSame(album, library.getAlbumByKey(album.getName()));
        assertSame(album, gui().getCurrentSong());

        // An empty album.
        AlbumWizard empty = openWizard();
        onEdt(() -> empty.createAlbum());
        assertEquals(0, finish(empty).getPhotoCount());

        // A camera: a DCIM folder on a mounted drive (photos over 50 kB).
        File media = new File("/media");
        Assumptions.assumeTrue(media.canWrite(), "no writable /media for a camera");
        File drive = Files.createTempDirectory(media.toPath(), "cam").toFile();
        File dcim = new File(drive, "DCIM/100CAM");
        dcim.mkdirs();
        try {
            jpeg(new File(dcim, "DSC1.JPG"), 800, 600);
            jpeg(new File(dcim, "DSC2.JPG"), 800, 600);
            AlbumWizard camera = openWizard();
            onEdt(() -> camera.resetToFirstStep());
            next(camera);
            Product fromCamera = finish(camera);
            assertEquals("100CAM", fromCamera.getInfo().getName());
            assertEquals(2, fromCamera.getPhotoCount());
        } finally {
            new File(dcim, "DSC1.JPG").delete();
            new File(dcim, "DSC2.JPG").delete();
            dcim.delete();
            dcim.getParentFile().delete();
            drive.delete();
        }
    }

    @Test
    void addPhotosAndEditAlbumAndPhotoProperties() throws Exception {
        Product album = album("Props", new int[] {64});
        File dir = Files.createTempDirectory("more").toFile();
        File[] files = {jpeg(new File(dir, "a.jpg"), 1600, 1200), jpeg(new File(dir, "b.jpg"), 1200, 900)};
        AlbumViewsTest.open(album);

        JDialog add = open(() -> new AlbumMenuModel(gui(), album).performAction("album_add"), "bradaro.ok");
        onEdt(() -> {
            JFileChooser chooser = shown(add.getContentPane(), JFileChooser.class).get(0);
            chooser.setCurrentDirectory(dir);
            chooser.setSelectedFiles(files);
        });
        click(string("bradaro.ok"));
        waitFor("the added photos", () -> album.getPhotoCount() == 3);
        // The grid's new cells get their image once the thumbnails are written; getImage would ask
        // for a load again, the state does not.
        waitFor("the new cells' images", () -> {
            List<PhotoView> cells = shown(AlbumViewsTest.view(ThumbnailGrid2.class), PhotoView.class);
            for (PhotoView cell : cells) {
                if (((ScalableImage) AlbumViewsTest.field(cell, "currentJob")).getState() != ScalableImage.STATE_DONE) return null;
            }
            return cells.size() == 3;
        });

        JDialog props = open(() -> new AlbumMenuModel(gui(), album).performAction(AlbumMenuModel.EDIT_INFO_COMMAND), "bradaro.close");
        onEdt(() -> {
            shown(props.getContentPane(), JTextField.class).get(0).setText("Props renamed");
            shown(props.getContentPane(), JTextArea.class).get(0).setText("Windy");
            shown(props.getContentPane(), JComboBox.class).get(1).setSelectedItem("Bergen");
        });
        click(string("bradaro.close"));
        // The place is saved last: once it is there and the dialog is gone, the name and comment
        // are saved too.
        waitFor("the album info", () -> !props.isShowing() && "Bergen".equals(album.getInfo().getPlace()));
        assertEquals("Props renamed", album.getInfo().getName());
        assertEquals("Windy", album.getInfo().getComment());

        // One photo's properties, then the batch info of all three.
        Order photo = album.getPhoto(0);
        JDialog one = open(() -> new PhotoMenuModel(gui(), photo).performAction(PhotoMenuModel.EDIT_INFO_COMMAND), "bradaro.close");
        onEdt(() -> shown(one.getContentPane(), JTextArea.class).get(0).setText("At the pier"));
        click(string("bradaro.close"));
        waitFor("the photo comment", () -> "At the pier".equals(photo.getComment()));
        Vector three = new Vector();
        for (int i = 0; i < 3; i++) three.addElement(album.getPhoto(i));
        long day = 946684800000L;
        JDialog batch = open(() -> new PhotoMenu(gui(), three).performAction("photo_edit_info"), "bradaro.ok");
        onEdt(() -> {
            shown(batch.getContentPane(), JTextField.class).get(0).setText("Harbour");
            find(batch, DatePicker.class).get(0).setDate(new Date(day));
        });
        click(string("bradaro.ok"));
        waitFor("the batch titles", () -> "Harbour".equals(album.getPhoto(2).getName()));
        for (int i = 0; i < 3; i++) {
            assertEquals("Harbour", album.getPhoto(i).getName());
            assertEquals(day, album.getPhoto(i).getDate());
        }
    }

    @Test
    void rotateThenDeleteAPhotoAndTheAlbum() throws Exception {
        ServiceRegistry library = start();
        Product album = album("Turn", new int[] {80, 80});
        Order photo = album.getPhoto(0);
        new PhotoMenuModel(gui(), photo).performAction("photo_rotate_left");
        waitFor("the rotation", () -> photo.getWidth() == 60 && photo.getHeight() == 80);
        // Without its original a rotation ends at once: its progress dialog must not stay up.
        Order bare = album.getPhoto(1);
        bare.getHighResFile().delete();
        for (int i = 0; i < 100; i++) {
            new PhotoMenuModel(gui(), bare).performAction("photo_rotate_right");
            waitFor("the progress closed", () -> showing(RotateProgressDialog.class) == null);
        }
        Thread.sleep(500);
        assertNull(showing(RotateProgressDialog.class));

        SwingUtilities.invokeLater(() -> new PhotoMenuModel(gui(), photo).performAction("photo_delete"));
        click("Yes");
        waitFor("the photo gone", () -> album.getPhotoCount() == 1);

        SwingUtilities.invokeLater(() -> new AlbumMenuModel(gui(), album).performAction("album_delete"));
        click("Yes");
        waitFor("the album gone", () -> library.getAlbumByKey(album.getName()) == null);
    }

    @Test
    void dropsMoveAndCopyPhotosImportFilesAndMusicAndDragOutFiles() throws Exception {
        Product from = album("From", new int[] {40, 50, 60});
        Product to = album("To", new int[] {70});
        AppController gui = gui();
        Order moved = from.getPhoto(0);

        // Dropped inside the album view: moved to the end of the same album.
        onEdt(() -> {
            gui().handleDrop(from);
            Vector photos = new Vector();
            photos.addElement(moved);
            gui().dispatchEvent(new Notice(80, new Object[] {photos, new Integer(3), Boolean.FALSE}, null));
        });
        assertSame(moved, from.getPhoto(2));

        // Dropped on another album: moved, then copied.
        Vector one = new Vector();
        one.addElement(moved);
        PhotoDropActions.updatePhotos(one, to, false);
        assertEquals(2, from.getPhotoCount());
        assertEquals(2, to.getPhotoCount());
        Vector another = new Vector();
        another.addElement(from.getPhoto(0));
        PhotoDropActions.updatePhotos(another, to, true);
        assertEquals(2, from.getPhotoCount());
        assertEquals(3, to.getPhotoCount());

        // Dropped on a slot of an album in the tree: moved there from its album.
        Vector back = new Vector();
        back.addElement(to.getPhoto(0));
        PhotoDropActions.movePhotos(back, from, 0, false);
        assertEquals(3, from.getPhotoCount());
        assertEquals(2, to.getPhotoCount());

        // Files dropped from outside: a JPEG becomes a photo, an MP3 the album's music.
        File dir = Files.createTempDirectory("drop").toFile();
        File mp3 = new File(dir, "song.mp3");
        FileOutputStream out = new FileOutputStream(mp3);
        out.write(new byte[] {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x64, 0, 0, 0, 0});
        out.close();
        Vector files = new Vector();
        files.addElement(jpeg(new File(dir, "new.jpg"), 30, 20));
        files.addElement(mp3);
        onEdt(() -> gui().dispatchEvent(new Notice(81, new Object[] {files, new Integer(4)}, null)));
        assertEquals(4, from.getPhotoCount());
        assertEquals("new", from.getPhoto(3).getName());
        assertNotNull(from.getInfo().getSoundtrack());

        // Dragged out as a file: a copy that goes when the window state is saved.
        List dragged = (List) new SinglePhotoTransferable(gui, from.getPhoto(1)).getTransferData(DataFlavor.javaFileListFlavor);
        File copy = (File) dragged.get(0);
        assertTrue(copy.isFile());
        assertEquals(from.getPhoto(1).getName() + ".jpg", copy.getName());
        gui.getDialogs().closeAll();
        assertFalse(copy.exists());
    }
}
