/*
 * Runs end-to-end sync scenarios between local profiles and a web-service fixture that is started
 * once for the class. openStorage prepares the shared stores in one temporary data folder and
 * binds SyncRegistry to the UserRegistry, so each profile made by signUp or profile gets its own
 * SyncManager; stopSync shuts these down afterwards. Each test changes one side, either through
 * the profile's objects or by calling the service's API with the profile's token. It then polls
 * with waitFor until the other side shows the change. The static helpers turn service replies into
 * booleans that these polls can test.
 */
package app.sync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.album.ClientRegistry;
import app.album.KnownUserStore;
import app.album.SoundtrackStore;
import app.album.UserRegistry;
import app.download.SyncManager;
import app.download.SyncRegistry;
import app.photo.cloud.sync.api.FolderUpdateRequest;
import app.update.sync.SourceManager;
import app.update.sync.UpdateManager;
import app.util.Digests;
import app.web.api.AddressBookUpdate;
import app.web.api.AlbumCopiesRequest;
import app.web.api.AlbumInfoResult;
import app.web.api.AlbumCreateRequest;
import app.web.api.ApiResponse;
import app.web.api.CommentListResponse;
import app.web.api.ContactCreateRequest;
import app.web.api.ContactListResponse;
import app.web.api.CreateComment;
import app.web.api.CreatePhoto;
import app.web.api.CreateUser;
import app.web.api.DownloadPhoto;
import app.web.api.FetchCall;
import app.web.api.FetchComments;
import app.web.api.FetchUser;
import app.web.api.FileInfoCall;
import app.web.api.HashParams;
import app.web.api.ContactsFetch;
import app.web.api.PhotoCommentsUpdate;
import app.web.api.PhotoDataUpdateRequest;
import app.web.api.PhotoDelete;
import app.web.api.PhotoFetch;
import app.web.api.PhotoInfo;
import app.web.api.PhotoUpdateRequest;
import app.web.api.SendTask;
import app.web.api.SoundtrackCreate;
import app.web.api.SoundtrackUpload;
import app.web.api.StandInFixture;
import app.web.api.UpdateAlbum;
import app.web.api.UploadPhoto;
import app.web.api.UserUpdate;
import app.web.api.CopiesByClientResult;
import app.ui.RunningProgram;
import print.service.api.FileItem;
import print.service.api.Order;
import print.service.api.Product;
import print.service.api.ServiceHandler;
import print.service.api.ServiceRegistry;

/**
 * The background sync against the web-service stand-in, started as Kernel2.openStorage starts it:
 * one SyncManager per profile. The other side of a job is either the service's own API, called as
 * a second client of the same account would call it, or a second profile.
 */
class BackgroundSyncTest {

    /**
     * Created in openStorage and shared by every test; profile uses it to make each account's
     * local profile.
     */
    static UserRegistry registry;
    static File pictures;
    /**
     * Every profile made in this class, kept so that stopSync can shut down each one's sync
     * manager.
     */
    static Vector profiles = new Vector();

    @BeforeAll
    static void openStorage() throws Exception {
        // Started first so that the API calls and sync managers of every test have a service to
        // reach.
        StandInFixture.start();
        File kdat = new File(Files.createTempDirectory("data").toFile(), "kdat");
        // These stores are set up before any profile exists, each in its own place under kdat; the
        // music test later looks soundtracks up in SoundtrackStore by server id and local id.
        SoundtrackStore.getInstance().init(new File(kdat, "soundtracks"));
        KnownUserStore.getInstance().init(new File(kdat, "knownusers"));
        ClientRegistry.getInstance().open(new File(kdat, "knownclients"));
        registry = new UserRegistry(kdat);
        // From here on SyncRegistry hands out one SyncManager per profile of this registry, which
        // sync looks up.
        SyncRegistry.getInstance().init(registry);
        pictures = Files.createTempDirectory("pictures").toFile();
    }

    @AfterAll
    static void stopSync() {
        // Shuts down the manager of each profile made during the run, so no background sync
        // outlives the tests.
        for (int i = 0; i < profiles.size(); i++)
            sync((ServiceRegistry) profiles.elementAt(i)).shutdown();
    }

    /** Signs up on the service and makes the profile as LoginCreator does. */
    static ServiceRegistry signUp(String login) {
        // Creates the account through the service API; a status code of 0 means success here, as
        // in the other API checks of this class.
        HashParams account = new CreateUser(login, "secret", "Ann", "Lee").run();
        assertEquals(0, account.getStatusCode());
        // The stored hash is the digest of the salt followed by the password, using the algorithm
        // the service returned. The status test relies on a profile with a different hash failing
        // against the service.
        return profile(login, Digests.digestHex(account.getSalt() + "secret", account.getAlgorithm()),
                account.getAlgorithm(), account.getSalt(), account.getUserId(), account.getPrivateId());
    }

    static ServiceRegistry profile(String login, String hash, String algorithm, String salt, String userId, String privateId) {
        // The client name set next is what the backup-rating test expects the service to report as
        // this computer's system name.
        ServiceRegistry profile = registry.createUser(login, hash, algorithm, salt, userId, privateId, "Ann", "Lee", login);
        profile.getUserInfo().setClientName("Desk of " + login);
        profiles.addElement(profile);
        return profile;
    }

    /**
     * Looks the manager up on each use instead of caching it.
     */
    static SyncManager sync(ServiceRegistry profile) {
        return SyncRegistry.getInstance().getScheduler(profile);
    }

    static String token(ServiceRegistry profile) {
        // The current session token of the profile's manager, used to call the API as a second
        // client of the same account.
        return sync(profile).getToken();
    }

    static File jpeg(String name, Color color) throws Exception {
        return RunningProgram.jpeg(new File(pictures, name), color);
    }

    interface Check {
        boolean done() throws Exception;
    }

    /** Waits for the sync; the profile's manager is asked to sync again every few seconds. */
    static void waitFor(String what, ServiceRegistry profile, Check check) throws Exception {
        // Polls every 250 ms and fails after two minutes; with a null profile it only waits and
        // prompts no manager.
        long start = System.currentTimeMillis();
        while (!check.done()) {
            long waited = System.currentTimeMillis() - start;
            if (waited > 120000)
                fail("timed out waiting for: " + what);
            // Prompts a sync on about one poll in twenty: at 5,100 ms the remainder is 100, so
            // requestSync runs, while at 5,350 ms it is 350 and the call is skipped.
            if (profile != null && waited % 5000 < 250)
                sync(profile).requestSync();
            Thread.sleep(250);
        }
    }

    static boolean hasComment(Order photo, String text) {
        // Matches the photo's local comments by content; the enumeration holds ServiceHandler
        // objects.
        for (Enumeration e = photo.getSyncState().getComments(); e.hasMoreElements();) {
            if (((ServiceHandler) e.nextElement()).getContent().equals(text))
                return true;
        }
        return false;
    }

    static boolean serverHasComment(String albumId, String photoId, String text) {
        // Reads the comment list from the service itself rather than from the local photo, so a
        // match shows the comment was uploaded.
        CommentListResponse comments = new FetchComments(albumId, photoId, null).fetchByApi();
        for (Enumeration e = comments.getComments().elements(); e.hasMoreElements();) {
            if (((CommentListResponse.Comment) e.nextElement()).getText().equals(text))
                return true;
        }
        return false;
    }

    /**
     * Makes a default album in the profile, sets its name, theme and place, and adds the photos.
     * It returns only after every photo has a server id and the album has a webspace id, that is,
     * once the sync has created them on the service.
     */
    static Product syncedAlbum(ServiceRegistry profile, String title, File[] photos) throws Exception {
        final Product album = profile.createDefaultAlbum();
        album.getInfo().setName(title);
        album.getInfo().setTheme("holiday");
        album.getInfo().setPlace("Nice");
        for (int i = 0; i < photos.length; i++)
            album.addPhoto(photos[i]);
        waitFor("album and photos on the service", profile, () -> {
            for (int i = 0; i < album.getPhotoCount(); i++) {
                // An empty server id marks a photo that the sync has not yet created on the
                // service.
                if (album.getPhoto(i).getServerId().length() == 0)
                    return false;
            }
            return album.getInfo().getWebspaceId().length() > 0;
        });
        return album;
    }

    @Test
    void newLocalAlbumIsCreatedOnTheServiceWithPreviewsAndOriginals() throws Exception {
        ServiceRegistry ann = signUp("ann@example.com");
        Product album = syncedAlbum(ann, "Beach", new File[] {jpeg("sea.jpg", Color.BLUE), jpeg("sand.jpg", Color.YELLOW)});
        final String albumId = album.getInfo().getWebspaceId();
        final Order photo = album.getPhoto(1);
        // Size argument 1 fetches the preview and 2 the original, as the byte comparisons below
        // show. Equal original and high-res checksums mean the original upload has also finished.
        waitFor("preview and original uploaded", ann, () -> new DownloadPhoto(albumId, photo.getServerId(), 1).download().getStatusCode() == ApiResponse.STATUS_OK
                && photo.getOriginalChecksum() == photo.getHrChecksum());

        AlbumInfoResult info = new FetchCall(albumId, token(ann)).fetchAlbumInfo();
        assertEquals("Beach", info.getTitle());
        assertEquals("holiday", info.getTopic());
        assertEquals("Nice", info.getPlace());
        PhotoInfo sand = new PhotoFetch(albumId, photo.getServerId(), null).fetchPhoto();
        // The service title is the file name without its extension, and the sort index is the
        // photo's position in the album.
        assertEquals("sand", sand.getTitle());
        assertEquals(1, sand.getSortIndex());
        assertEquals(photo.getByteSize(), sand.getBytesSize());
        assertEquals(photo.getHrChecksum(), sand.getDataChecksum());
        assertArrayEquals(Files.readAllBytes(photo.getScreenFile().toPath()),
                new DownloadPhoto(albumId, photo.getServerId(), 1).download().getBytes());
        assertArrayEquals(Files.readAllBytes(photo.getHighResFile().toPath()),
                new DownloadPhoto(albumId, photo.getServerId(), 2).download().getBytes());
        assertEquals(photo.getHrChecksum(), new PhotoFetch(albumId, photo.getServerId(), null).fetchPhoto().getOriginalChecksum());
    }

    @Test
    void photoInfoAndCommentsGoBothWays() throws Exception {
        final ServiceRegistry bea = signUp("bea@example.com");
        Product album = syncedAlbum(bea, "Hills", new File[] {jpeg("hill.jpg", Color.GREEN)});
        final String albumId = album.getInfo().getWebspaceId();
        final Order photo = album.getPhoto(0);
        final String photoId = photo.getServerId();

        photo.setName("Sunset");
        // A local rename and a local comment, both of which the sync must push to the service.
        photo.getSyncState().postComment(bea, "Lovely light");
        waitFor("title and comment on the service", bea, () -> "Sunset".equals(new PhotoFetch(albumId, photoId, null).fetchPhoto().getTitle())
                && serverHasComment(albumId, photoId, "Lovely light"));

        // Another client of the account renames the photo and comments, then marks what it changed.
        String token = token(bea);
        // Sends the local info revision plus one and checks for status 0, so the rename is on the
        // service before the profile syncs.
        assertEquals(0, new PhotoUpdateRequest(albumId, photoId, "Dawn", "", photo.getDate(), photo.getIndex(),
                photo.getInfoRevision() + 1, 4711L, false, token).updatePhoto().getStatusCode());
        assertEquals(0, new CreateComment(albumId, photoId, "Seen from the web", 0L, token).run().getStatusCode());
        // The change marks for the photo's comments and for the folder come after both edits, as
        // the comment above says; the wait below then expects both edits locally.
        new PhotoCommentsUpdate(albumId, photoId, 1L, token).updatePhotoComments();
        new FolderUpdateRequest(albumId, 1L, token).run();

        waitFor("title and comment from the service", bea, () -> "Dawn".equals(photo.getName()) && hasComment(photo, "Seen from the web"));
    }

    @Test
    void ownAlbumMadeOnTheServiceArrivesWithItsPhotos() throws Exception {
        final ServiceRegistry cid = signUp("cid@example.com");
        String token = token(cid);
        // Creates the album, a photo record, the preview upload (size 1) and the photo data
        // directly on the service, never through the profile.
        String albumId = new AlbumCreateRequest("Made elsewhere", "by the other computer", 0L, "trip", "Rome", true, true,
                5L, 6L, token).createAlbum().getAlbumId();
        String photoId = new CreatePhoto("Colosseum", "", 0L, 0, 320, 240, 1000, 1, 7L, albumId, token).run().getPhotoId();
        byte[] preview = Files.readAllBytes(jpeg("rome.jpg", Color.RED).toPath());
        assertEquals(0, new UploadPhoto(albumId, photoId, preview, token, 1).upload().getStatusCode());
        new PhotoDataUpdateRequest(albumId, photoId, 320, 240, preview.length, 1, 99L, token).updatePhotoData();

        // The arrived album is looked up by the service album id; hasScreen shows that the preview
        // has also been downloaded.
        waitFor("the album in the profile", cid, () -> cid.getAlbumByName(albumId) != null
                && cid.getAlbumByName(albumId).getPhotoCount() == 1 && cid.getAlbumByName(albumId).getPhoto(0).hasScreen());
        Product album = cid.getAlbumByName(albumId);
        assertEquals("Made elsewhere", album.getInfo().getName());
        assertEquals("trip", album.getInfo().getTheme());
        assertEquals("Rome", album.getInfo().getPlace());
        Order photo = album.getPhoto(0);
        assertEquals("Colosseum", photo.getName());
        assertArrayEquals(preview, Files.readAllBytes(photo.getScreenFile().toPath()));
    }

    @Test
    void deletionsGoBothWays() throws Exception {
        final ServiceRegistry dan = signUp("dan@example.com");
        final Product album = syncedAlbum(dan, "Snow", new File[] {jpeg("ice.jpg", Color.WHITE), jpeg("ski.jpg", Color.GRAY)});
        final String albumId = album.getInfo().getWebspaceId();
        final Order gone = album.getPhoto(0);
        final Order kept = album.getPhoto(1);

        // A local removal; on the service the photo stays fetchable but reports isDeleted once the
        // sync has run.
        album.removePhoto(gone);
        waitFor("photo deleted on the service", dan, () -> new PhotoFetch(albumId, gone.getServerId(), null).fetchPhoto().isDeleted());

        String token = token(dan);
        // The reverse direction: the kept photo is marked deleted on the service and the folder is
        // flagged, so the profile drops it too and the album ends up empty.
        assertEquals(0, new PhotoDelete(albumId, kept.getServerId(), token).markPhotoDeleted().getStatusCode());
        new FolderUpdateRequest(albumId, 2L, token).run();
        waitFor("photo deleted in the profile", dan, () -> album.getPhotoCount() == 0 && kept.isDeleted());
    }

    @Test
    void contactsAndProfileGoBothWays() throws Exception {
        final ServiceRegistry eve = signUp("eve@example.com");
        final String userId = eve.getUserInfo().getWebspaceId();
        eve.getUserInfo().saveIdentity("Evelyn", "Stone", "eve@example.com");
        eve.getAddressBook().addContact("Max", "Moss", "max@example.com");
        // Also waits for the server id that the sync writes back to the local contact.
        waitFor("profile and contact on the service", eve, () -> "Evelyn".equals(new FetchUser(userId, null).getUser().getFirstName())
                && contactOnService(eve, "max@example.com") && eve.getAddressBook().getByEmail("max@example.com").getServerId().length() > 0);

        String token = token(eve);
        // An update with an invalid token and an arbitrary revision is expected to be refused. The
        // next one, with the real token and the local revision plus one, is expected to succeed.
        assertNotEquals(0, new UserUpdate(userId, "Eva", "Stone", "eve@example.com", "en", "US", 99, 77L, "not-a-token").updateUser().getStatusCode());
        assertEquals(0, new UserUpdate(userId, "Eva", "Stone", "eve@example.com", "en", "US", eve.getUserInfo().getRevision() + 1, 77L, token).updateUser().getStatusCode());
        assertEquals(0, new ContactCreateRequest("", "Zoe", "Park", "zoe@example.com", 1, token).createContact().getStatusCode());
        // Follows the contact creation, so both the rename and the new contact are then expected
        // in the profile.
        new AddressBookUpdate(userId, 12345L, token).updateAddressBook();
        waitFor("profile and contact in the profile", eve, () -> "Eva".equals(eve.getUserInfo().getFirstName())
                && eve.getAddressBook().getByEmail("zoe@example.com") != null);
        assertEquals("Park", eve.getAddressBook().getByEmail("zoe@example.com").getLastName());
    }

    static boolean contactOnService(ServiceRegistry profile, String email) {
        // Lists the contacts stored on the service for the profile's webspace id and matches them
        // by email.
        ContactListResponse contacts = new ContactsFetch(profile.getUserInfo().getWebspaceId(), token(profile)).fetchContacts();
        for (Enumeration e = contacts.getContacts().elements(); e.hasMoreElements();) {
            if (((ContactListResponse.Contact) e.nextElement()).getEmail().equals(email))
                return true;
        }
        return false;
    }

    @Test
    void albumMusicGoesUpAndComesDown() throws Exception {
        final ServiceRegistry fay = signUp("fay@example.com");
        final Product album = syncedAlbum(fay, "Dance", new File[] {jpeg("party.jpg", Color.PINK)});
        final String albumId = album.getInfo().getWebspaceId();
        File song = new File(pictures, "song.mp3");
        // Only a short byte array beginning with ID3 is written; after the round trip it is
        // compared byte for byte.
        Files.write(song.toPath(), new byte[] {'I', 'D', '3', 1, 2, 3, 4, 5});
        album.getInfo().setSoundtrack(song);
        // Done once the soundtrack is uploaded and the service's album info refers to the same
        // server id.
        waitFor("music on the service", fay, () -> album.getInfo().getSoundtrack().isUploaded()
                && album.getInfo().getSoundtrack().getServerId().equals(new FetchCall(albumId, token(fay)).fetchAlbumInfo().getSoundtrackId()));
        assertArrayEquals(Files.readAllBytes(song.toPath()),
                new app.photo.cloud.sync.api.ImageDownloadRequest(album.getInfo().getSoundtrack().getServerId()).run().getBytes());
        FileItem music = album.getInfo().getSoundtrack();
        // The store returns the very FileItem the album holds, compared by identity.
        assertSame(music, SoundtrackStore.getInstance().getByServerId(music.getServerId()));

        // Another client of the account gives a second album music.
        String token = token(fay);
        byte[] tune = new byte[] {'I', 'D', '3', 9, 8, 7};
        // Creates a soundtrack and uploads it under the account's webspace id, then creates a
        // second album and attaches the soundtrack to it with UpdateAlbum.
        String soundtrackId = new SoundtrackCreate("tune.mp3", token).createSoundtrack().getSoundtrackId();
        assertEquals(0, new SoundtrackUpload(fay.getUserInfo().getWebspaceId(), soundtrackId, tune, token).uploadSoundtrack().getStatusCode());
        final String otherId = new AlbumCreateRequest("Concert", "", 0L, "", "", true, true, 5L, 6L, token).createAlbum().getAlbumId();
        new UpdateAlbum(otherId, "Concert", "", 0L, "", "", true, true, soundtrackId, 9, 8L, token).run();
        waitFor("music in the profile", fay, () -> fay.getAlbumByName(otherId) != null
                && fay.getAlbumByName(otherId).getInfo().getSoundtrack() != null);
        assertArrayEquals(tune, Files.readAllBytes(fay.getAlbumByName(otherId).getInfo().getSoundtrack().getFile().toPath()));

        // The last album to drop the music takes it out of the store.
        album.getInfo().setSoundtrack(null);
        // The other album uses a different soundtrack, so clearing this album's music leaves
        // nothing in the store under its local id.
        assertNull(SoundtrackStore.getInstance().getByLocalId(music.getLocalId()));
    }

    @Test
    void thisComputerRegistersAndItsAlbumCopiesGiveTheBackupRating() throws Exception {
        final ServiceRegistry gus = signUp("gus@example.com");
        final Product album = syncedAlbum(gus, "Garden", new File[] {jpeg("rose.jpg", Color.RED)});
        final String albumId = album.getInfo().getWebspaceId();
        // A non-empty client id shows this computer is registered on the service; the service
        // reports the client name set in profile as its system name.
        final String clientId = gus.getUserInfo().getClientId();
        assertTrue(clientId.length() > 0);
        assertEquals("Desk of gus@example.com", new FileInfoCall(clientId, token(gus)).fetchSystemInfo().getSystemName());

        waitFor("this computer's copy on the service and the rating", gus, () -> {
            CopiesByClientResult.ClientCopyEntry copy = (CopiesByClientResult.ClientCopyEntry)
                    new AlbumCopiesRequest(albumId, token(gus)).fetchAlbumCopies().getCopies().get(clientId);
            // The service's copy entry for this client must show a storage ratio of 100 and a
            // checksum equal to the album's total MB, and the album's local sharing level must
            // reach 3 or more.
            return copy != null && copy.getStorageRatio() == 100 && copy.getChecksum() == album.getTotalMb()
                    && album.getCopies().getSharingLevel() >= 3;
        });
    }

    @Test
    void statusTellsSyncedNotSyncedAndDisconnected() throws Exception {
        final ServiceRegistry hal = signUp("hal@example.com");
        // Passes a null profile, so the wait itself never prompts a sync; the wait labels call
        // state 2 synced.
        waitFor("synced", null, () -> sync(hal).getState() == 2 && hal.getUserInfo().getClientId().length() > 0);

        HashParams account = new CreateUser("ida@example.com", "secret", "Ida", "Lee").run();
        // A real account stored with the wrong hash, and a profile for an account the service
        // never created; the waits below pair these with states 3 and 4.
        final ServiceRegistry wrongPassword = profile("ida@example.com", "not the hash", account.getAlgorithm(),
                account.getSalt(), account.getUserId(), account.getPrivateId());
        final ServiceRegistry unknown = profile("nobody@example.com", "hash", "SHA1", "salt", "u0", "p0");
        waitFor("not synced", null, () -> sync(wrongPassword).getState() == 3);
        waitFor("disconnected", null, () -> sync(unknown).getState() == 4);
        // The failing profiles leave the first profile's state unchanged.
        assertEquals(2, sync(hal).getState());
    }

    @Test
    void notificationsShowNewCommentsAndPhotosFromOthers() throws Exception {
        final ServiceRegistry jo = signUp("jo@example.com");
        final ServiceRegistry kim = signUp("kim@example.com");
        // Comment notices are attached to the recipient profile, and its photo notices are cleared
        // before the scenario starts.
        final UpdateManager comments = new UpdateManager();
        final SourceManager photos = new SourceManager();
        comments.attach(jo);
        photos.removeBundles(jo);

        // Kim shares an album with Jo, adds a photo to it later and comments on it.
        final Product shared = syncedAlbum(kim, "Kim's trip", new File[] {jpeg("tent.jpg", Color.ORANGE)});
        final String albumId = shared.getInfo().getWebspaceId();
        // Shares the album through the API with the owner's token; the copy then appears in the
        // recipient's profile as read-only.
        assertEquals(0, new SendTask(albumId, "Look", "My trip", new String[] {"jo@example.com"}, false, token(kim)).getResult().getStatusCode());
        waitFor("Kim's album in Jo's profile", jo, () -> jo.getAlbumByName(albumId) != null && jo.getAlbumByName(albumId).getPhotoCount() == 1);
        final Product copy = jo.getAlbumByName(albumId);
        assertTrue(copy.isReadOnly());

        final Order lake = shared.addPhoto(jpeg("lake.jpg", Color.CYAN));
        waitFor("new photo uploaded", kim, () -> lake.getServerId().length() > 0);
        shared.getPhoto(0).getSyncState().postComment(kim, "Our first night");
        // The comment has a server id once the sync has uploaded it.
        waitFor("comment uploaded", kim, () -> ((ServiceHandler) shared.getPhoto(0).getSyncState().getComments().nextElement()).getServerId().length() > 0);

        // Expects two photo notices, the last being the added photo, and one comment notice;
        // pending first lets queued event-thread work run.
        waitFor("the notices in Jo's profile", jo, () -> pending(photos.getBundles()).size() == 2
                && pending(comments.getPendingItems()).size() == 1);
        Order newPhoto = (Order) pending(photos.getBundles()).lastElement();
        assertEquals(lake.getServerId(), newPhoto.getServerId());
        // The notice's photo belongs to the recipient's read-only copy, compared by identity.
        assertTrue(newPhoto.getOwner() == copy);
        ServiceHandler comment = (ServiceHandler) comments.getPendingItems().nextElement();
        assertEquals("Our first night", comment.getContent());
        assertEquals(kim.getUserInfo().getWebspaceId(), comment.getUserId());
        assertTrue(comments.isNew(comment.getKey()));

        // Viewing the comment and the album clears the notices.
        comments.handleItem(copy, comment);
        photos.removeBundles(copy);
        assertTrue(!comments.getPendingItems().hasMoreElements());
        assertTrue(!photos.getBundles().hasMoreElements());
        waitFor("Jo's profile synced", null, () -> sync(jo).getState() == 2);

        // The service refuses a photo in Kim's album from Jo; the status then tells not synced.
        final Order refused = copy.addPhoto(jpeg("mine.jpg", Color.BLACK));
        waitFor("not synced", null, () -> {
            // Steps an upload task for the added photo on every poll until the manager's state
            // becomes 3, which the wait label calls not synced.
            new UploadRecordTask(sync(jo), refused).step();
            return sync(jo).getState() == 3;
        });
    }

    static Vector pending(Enumeration e) throws Exception {
        // An empty invokeAndWait returns only after the event-thread work queued before it has
        // run, so notices posted there are in place before the enumeration is copied.
        SwingUtilities.invokeAndWait(() -> { });
        return new Vector(java.util.Collections.list(e));
    }
}
