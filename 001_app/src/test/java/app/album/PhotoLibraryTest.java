/*
 * Exercises the photo library model end to end on real files in temporary folders. Each test makes
 * its own UserRegistry on a fresh folder and creates a profile with createProfile. It then checks
 * albums, photos, comments and contacts through listeners and getters. The restart test runs main
 * in a second JVM, which fills a folder and exits; this JVM then opens a new registry on that
 * folder and expects the same data back.
 */
package app.album;

import static app.ui.RunningProgram.jpeg;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.events2.EventDispatcher;
import print.service.api.Endpoint;
import print.service.api.Order;
import print.service.api.ProbeListener2;
import print.service.api.Product;
import print.service.api.ServiceGroup;
import print.service.api.ServiceHandler;
import print.service.api.ServiceRegistry;
import print.service.api.Transfer;
import print.service.api.Walker;

/**
 * The photo library's model through the program's own classes, opened as Kernel2.openStorage
 * opens it: profiles, albums, imported photos, comments and contacts, and all of them again after
 * a restart.
 */
class PhotoLibraryTest {

	/**
	 * Runs once before all tests, so the shared stores point at one folder for the whole class.
	 */
	@BeforeAll
	static void openStorage() throws Exception {
		open(newKdat());
	}

	static File newKdat() throws Exception {
		// A new temporary folder on each call keeps the tests apart; only the folder is created,
		// not the kdat entry inside it.
		return new File(Files.createTempDirectory("data").toFile(), "kdat");
	}

	/** What Kernel2.openStorage does before it makes the UserRegistry. */
	static void open(File kdat) {
		SoundtrackStore.getInstance().init(new File(kdat, "soundtracks"));
		KnownUserStore.getInstance().init(new File(kdat, "knownusers"));
		ClientRegistry.getInstance().open(new File(kdat, "knownclients"));
	}

	/**
	 * The web id becomes "web-" plus the login, for example "web-cid", which the tests check
	 * against comments and the reloaded profile.
	 */
	static ServiceRegistry createProfile(UserRegistry registry, String login) {
		return registry.createUser(login, "hash", "MD5", "salt", "web-" + login, "private-" + login,
				"Ann", "Lee", login + "@example.com");
	}

	@Test
	void libraryCreatesAnAlbumAndImportsJpegFiles() throws Exception {
		ServiceRegistry library = createProfile(new UserRegistry(newKdat()), "bob");
		library.getUserInfo().setClientId("this-pc");
		final Vector told = new Vector();
		library.addListener(new ProbeListener2() {
			public void onCatalogChanged(ServiceRegistry registry, int result) {
				told.addElement(registry);
			}
		});

		Product album = library.createDefaultAlbum();
		assertSame(album, library.getAlbumByKey(album.getName()));
		// Creating the album told the catalog listener exactly once.
		assertEquals(1, told.size());
		assertTrue(!album.isReadOnly());
		// This computer's copy is filed under its client id, where Album2.syncProgress looks.
		Transfer copy = album.getCopies().getCopy("this-pc");
		assertNotNull(copy);
		// The new album's copy on this computer counts as complete, at 100 percent.
		assertEquals(100, copy.getPercent());

		File dir = Files.createTempDirectory("pictures").toFile();
		Order first = album.addPhoto(jpeg(new File(dir, "beach.jpg"), 64, 48));
		Order second = album.addPhoto(jpeg(new File(dir, "dunes.jpg"), 32, 40));
		assertEquals(2, album.getPhotoCount());
		// Photos keep the order in which they were added.
		assertSame(first, album.getPhoto(0));
		assertSame(second, album.getPhoto(1));
		// The photo's name is the file name without its extension.
		assertEquals("beach", first.getName());
		// The sizes passed to jpeg come back as the photo's width and height.
		assertEquals(64, first.getWidth());
		assertEquals(40, second.getHeight());
		assertTrue(first.getHighResFile().isFile());
		assertTrue(first.isEditable());
	}

	@Test
	void photoTakesACommentAndLibraryAContact() throws Exception {
		ServiceRegistry library = createProfile(new UserRegistry(newKdat()), "cid");
		Product album = library.createDefaultAlbum();
		Order photo = album.addPhoto(jpeg(new File(Files.createTempDirectory("pictures").toFile(), "a.jpg"), 8, 8));

		photo.getSyncState().postComment(library, "Lovely light");
		ServiceHandler comment = (ServiceHandler) photo.getSyncState().getComments().nextElement();
		assertEquals("Lovely light", comment.getContent());
		assertEquals("web-cid", comment.getUserId());
		// A comment posted with the library's own profile counts as its own and carries that
		// profile's web id.
		assertTrue(comment.isOwn());

		final Vector told = new Vector();
		library.getAddressBook().addListener(new Walker() {
			public void onContactsChanged(ServiceGroup group) {
				told.addElement(group);
			}
		});
		library.getAddressBook().addContact("Eve", "Moss", "eve@example.com");
		Endpoint contact = library.getAddressBook().getByEmail("eve@example.com");
		assertEquals("Moss", contact.getLastName());
		// Adding one contact told the address book listener exactly once.
		assertEquals(1, told.size());
	}

	/** The first half of the restart test, run in its own JVM: args[0] is the kdat folder. */
	public static void main(String[] args) throws Exception {
		File kdat = new File(args[0]);
		// This JVM does not run the BeforeAll step, so main opens the stores on its own folder
		// first.
		open(kdat);
		ServiceRegistry library = createProfile(new UserRegistry(kdat), "dan");
		Product kept = library.createDefaultAlbum();
		kept.getInfo().setName("Holiday");
		// The JPEG files sit next to kdat in the temporary folder, not inside it.
		Order photo = kept.addPhoto(jpeg(new File(kdat.getParentFile(), "sea.jpg"), 20, 10));
		kept.addPhoto(jpeg(new File(kdat.getParentFile(), "sky.jpg"), 10, 20));
		photo.getSyncState().postComment(library, "First!");
		library.getAddressBook().addContact("Eve", "Moss", "eve@example.com");
		Product deleted = library.createDefaultAlbum();
		deleted.getInfo().setName("Deleted");
		// The restart test expects only "Holiday" back, so after the restart this shared album
		// must not appear in getAlbums.
		library.shareAlbum(deleted);
		// The way Kernel2.exitApplication ends the program.
		EventDispatcher.getInstance().notifyListeners();
		// Exit code 0 is what the parent test waits for.
		System.exit(0);
	}

	@Test
	void secondRegistryOnTheSameFolderFindsEverythingAgain() throws Exception {
		File other = newKdat();
		// Uses the same java binary and class path, with the folder as args[0]; inheritIO shows
		// the child's output in the test log.
		Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), PhotoLibraryTest.class.getName(), other.getPath())
				.inheritIO().start();
		assertEquals(0, child.waitFor());

		// A new registry on the same folder, in this JVM, must find the profile that the child
		// wrote.
		ServiceRegistry library = new UserRegistry(other).findUser("dan");
		assertNotNull(library);
		assertEquals("web-dan", library.getUserInfo().getWebspaceId());
		List albums = Collections.list(library.getAlbums());
		assertEquals(1, albums.size());
		Product album = (Product) albums.get(0);
		assertEquals("Holiday", album.getInfo().getName());
		assertEquals(2, album.getPhotoCount());
		Order photo = album.getPhoto(0);
		// Photo order, names and sizes survive the restart.
		assertEquals("sea", photo.getName());
		assertEquals(20, photo.getWidth());
		assertTrue(photo.getHighResFile().isFile());
		ServiceHandler comment = (ServiceHandler) photo.getSyncState().getComments().nextElement();
		assertEquals("First!", comment.getContent());
		assertEquals("Moss", library.getAddressBook().getByEmail("eve@example.com").getLastName());
	}
}
