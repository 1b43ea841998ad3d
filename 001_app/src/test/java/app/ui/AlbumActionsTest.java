package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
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
import app.photo.transfer.PhotoDropActions;
import app.photo.transfer.SinglePhotoTransferable;
import app.ui.menu.AlbumMenuModel;
import app.ui.menu.PhotoMenu;
import app.ui.menu.PhotoMenuModel;
import print.service.api.Order;
import print.service.api.Product;
import print.service.api.ServiceRegistry;
import w.a.d.i18n.LocalizedStrings;

/**
 * The album and photo actions of the menus: the new-album wizard (a folder of JPEGs, a camera's
 * DCIM folder, an empty album), adding photos, album and photo properties, rotating, deleting, and
 * the drops of the album view and the tree.
 */
class AlbumActionsTest {

    static String text(String key) {
        return LocalizedStrings.getInstance().getString(key);
    }

    static Object first(Container c, Class type) {
        return AlbumViewsTest.all(c, type, new Vector()).elementAt(0);
    }

    static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    static void clickLater(final Container c, final String label) {
        later(new Runnable() {
            public void run() {
                MainWindowFixture.button(c, label).doClick();
            }
        });
    }

    /** Runs the wizard until it shows the album it made, then finishes it. */
    static Product finish(final AlbumWizard wizard) throws Exception {
        MainWindowFixture.waitFor("the new album", new MainWindowFixture.Condition() {
            public boolean holds() {
                return wizard.getAlbum() != null && wizard.getNavigator().getCurrentStep() == 3;
            }
        });
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                wizard.onFinish();
            }
        });
        return wizard.getAlbum();
    }

    /** Next, once the location step has found photos, on to the photo choice and the album. */
    static void next(final AlbumWizard wizard) throws Exception {
        final String next = text("bradaro.next");
        for (int i = 0; i < 2; i++) {
            MainWindowFixture.waitFor("Next", new MainWindowFixture.Condition() {
                public boolean holds() {
                    return MainWindowFixture.button(wizard, next).isEnabled();
                }
            });
            MainWindowFixture.onEdt(new Runnable() {
                public void run() {
                    MainWindowFixture.button(wizard, next).doClick();
                }
            });
        }
    }

    static AlbumWizard openWizard() throws Exception {
        final AlbumWizard[] w = new AlbumWizard[1];
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                w[0] = new AlbumWizard(MainWindowFixture.gui());
                w[0].pack();
                w[0].setVisible(true);
            }
        });
        return w[0];
    }

    @Test
    void newAlbumWizardTakesAFolderACameraOrNothing() throws Exception {
        ServiceRegistry library = MainWindowFixture.start();
        final File folder = Files.createTempDirectory("pictures").toFile();
        final File trip = new File(folder, "Trip to Oslo");
        trip.mkdir();
        for (int i = 0; i < 3; i++) {
            File f = MainWindowFixture.jpeg(new File(trip, "p" + i + ".jpg"), 80, 60);
            f.setLastModified(1000000000000L - i * 86400000L);
        }
        final AlbumWizard wizard = openWizard();
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                wizard.showLocationStep();
                ((JFileChooser) first((Container) wizard.getStep(1), JFileChooser.class)).setSelectedFile(trip);
            }
        });
        next(wizard);
        Product album = finish(wizard);
        assertEquals("Trip to Oslo", album.getInfo().getName());
        assertEquals(3, album.getPhotoCount());
        // Oldest first; the album takes the oldest date.
        assertEquals("p2", album.getPhoto(0).getName());
        assertEquals(1000000000000L - 2 * 86400000L, album.getInfo().getDate());
        assertSame(album, library.getAlbumByKey(album.getName()));
        assertSame(album, MainWindowFixture.gui().getCurrentSong());

        // An empty album.
        final AlbumWizard empty = openWizard();
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                empty.createAlbum();
            }
        });
        assertEquals(0, finish(empty).getPhotoCount());

        // A camera: a DCIM folder on a mounted drive (photos over 50 kB).
        File media = new File("/media");
        Assumptions.assumeTrue(media.canWrite(), "no writable /media for a camera");
        File drive = Files.createTempDirectory(media.toPath(), "cam").toFile();
        File dcim = new File(drive, "DCIM/100CAM");
        dcim.mkdirs();
        try {
            MainWindowFixture.jpeg(new File(dcim, "DSC1.JPG"), 800, 600);
            MainWindowFixture.jpeg(new File(dcim, "DSC2.JPG"), 800, 600);
            final AlbumWizard camera = openWizard();
            MainWindowFixture.onEdt(new Runnable() {
                public void run() {
                    camera.resetToFirstStep();
                }
            });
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
        MainWindowFixture.start();
        final AppController gui = MainWindowFixture.gui();
        final Product album = MainWindowFixture.album("Props", new int[] {64});
        final File dir = Files.createTempDirectory("more").toFile();
        final File[] files = {MainWindowFixture.jpeg(new File(dir, "a.jpg"), 50, 40), MainWindowFixture.jpeg(new File(dir, "b.jpg"), 50, 40)};

        later(new Runnable() {
            public void run() {
                new AlbumMenuModel(gui, album).performAction("album_add");
            }
        });
        final JDialog add = MainWindowFixture.dialogWith(text("bradaro.ok"));
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                JFileChooser chooser = (JFileChooser) first(add.getContentPane(), JFileChooser.class);
                chooser.setCurrentDirectory(dir);
                chooser.setSelectedFiles(files);
            }
        });
        MainWindowFixture.click(text("bradaro.ok"));
        MainWindowFixture.waitFor("the added photos", new MainWindowFixture.Condition() {
            public boolean holds() {
                return album.getPhotoCount() == 3;
            }
        });

        later(new Runnable() {
            public void run() {
                new AlbumMenuModel(gui, album).performAction(AlbumMenuModel.EDIT_INFO_COMMAND);
            }
        });
        final JDialog props = MainWindowFixture.dialogWith(text("bradaro.close"));
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                ((JTextField) first(props.getContentPane(), JTextField.class)).setText("Props renamed");
                ((JTextArea) first(props.getContentPane(), JTextArea.class)).setText("Windy");
                Vector boxes = AlbumViewsTest.all(props.getContentPane(), JComboBox.class, new Vector());
                ((JComboBox) boxes.elementAt(1)).setSelectedItem("Bergen");
            }
        });
        MainWindowFixture.click(text("bradaro.close"));
        MainWindowFixture.waitFor("the album info", new MainWindowFixture.Condition() {
            public boolean holds() {
                return "Props renamed".equals(album.getInfo().getName());
            }
        });
        assertEquals("Windy", album.getInfo().getComment());
        assertEquals("Bergen", album.getInfo().getPlace());

        // One photo's properties, then the batch info of two.
        final Order photo = album.getPhoto(0);
        later(new Runnable() {
            public void run() {
                new PhotoMenuModel(gui, photo).performAction(PhotoMenuModel.EDIT_INFO_COMMAND);
            }
        });
        final JDialog one = MainWindowFixture.dialogWith(text("bradaro.close"));
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                ((JTextArea) first(one.getContentPane(), JTextArea.class)).setText("At the pier");
            }
        });
        MainWindowFixture.click(text("bradaro.close"));
        MainWindowFixture.waitFor("the photo comment", new MainWindowFixture.Condition() {
            public boolean holds() {
                return "At the pier".equals(photo.getComment());
            }
        });
        final Vector two = new Vector();
        two.addElement(album.getPhoto(1));
        two.addElement(album.getPhoto(2));
        later(new Runnable() {
            public void run() {
                new PhotoMenu(gui, two).performAction("photo_edit_info");
            }
        });
        final JDialog batch = MainWindowFixture.dialogWith(text("bradaro.ok"));
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                ((JTextField) first(batch.getContentPane(), JTextField.class)).setText("Harbour");
            }
        });
        MainWindowFixture.click(text("bradaro.ok"));
        MainWindowFixture.waitFor("the batch titles", new MainWindowFixture.Condition() {
            public boolean holds() {
                return "Harbour".equals(album.getPhoto(1).getName()) && "Harbour".equals(album.getPhoto(2).getName());
            }
        });
        assertFalse("Harbour".equals(photo.getName()));
    }

    @Test
    void rotateThenDeleteAPhotoAndTheAlbum() throws Exception {
        final ServiceRegistry library = MainWindowFixture.start();
        final AppController gui = MainWindowFixture.gui();
        final Product album = MainWindowFixture.album("Turn", new int[] {80, 80});
        final Order photo = album.getPhoto(0);
        new PhotoMenuModel(gui, photo).performAction("photo_rotate_left");
        MainWindowFixture.waitFor("the rotation", new MainWindowFixture.Condition() {
            public boolean holds() {
                return photo.getWidth() == 60 && photo.getHeight() == 80;
            }
        });

        later(new Runnable() {
            public void run() {
                new PhotoMenuModel(gui, photo).performAction("photo_delete");
            }
        });
        MainWindowFixture.click("Yes");
        MainWindowFixture.waitFor("the photo gone", new MainWindowFixture.Condition() {
            public boolean holds() {
                return album.getPhotoCount() == 1;
            }
        });

        later(new Runnable() {
            public void run() {
                new AlbumMenuModel(gui, album).performAction("album_delete");
            }
        });
        MainWindowFixture.click("Yes");
        MainWindowFixture.waitFor("the album gone", new MainWindowFixture.Condition() {
            public boolean holds() {
                return library.getAlbumByKey(album.getName()) == null;
            }
        });
    }

    @Test
    void dropsMoveAndCopyPhotosImportFilesAndMusicAndDragOutFiles() throws Exception {
        MainWindowFixture.start();
        final AppController gui = MainWindowFixture.gui();
        final Product from = MainWindowFixture.album("From", new int[] {40, 50, 60});
        Product to = MainWindowFixture.album("To", new int[] {70});
        final Order moved = from.getPhoto(0);

        // Dropped inside the album view: moved to the end of the same album.
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                gui.handleDrop(from);
                Vector photos = new Vector();
                photos.addElement(moved);
                gui.dispatchEvent(new Notice(80, new Object[] {photos, new Integer(3), Boolean.FALSE}, null));
            }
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
        final Vector files = new Vector();
        files.addElement(MainWindowFixture.jpeg(new File(dir, "new.jpg"), 30, 20));
        files.addElement(mp3);
        MainWindowFixture.onEdt(new Runnable() {
            public void run() {
                gui.dispatchEvent(new Notice(81, new Object[] {files, new Integer(4)}, null));
            }
        });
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
