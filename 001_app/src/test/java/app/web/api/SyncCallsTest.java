package app.web.api;

import static app.ui.RunningProgram.jpeg;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;



import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.photo.cloud.sync.api.AlbumCopyUpdate;
import app.photo.cloud.sync.api.ClientRegistration;
import app.photo.cloud.sync.api.FolderUpdateRequest;
import app.photo.cloud.sync.api.ImageDownloadRequest;

/**
 * The groups of calls the background sync makes, each through the program's own request classes
 * against the stand-in.
 */
public class SyncCallsTest {

    private static String userId;
    private static String token;

    @BeforeAll
    public static void login() throws Exception {
        String[] user = StandInFixture.newUser("sync@example.org", "pw");
        userId = user[0];
        token = user[1];
    }

    private static String newAlbum(String title) {
        AlbumCreateResponse created = new AlbumCreateRequest(title, "", 1000L, "topic", "place", true, true, 11L, 22L, token).createAlbum();
        assertEquals(0, created.getStatusCode());
        return created.getAlbumId();
    }

    @Test
    public void albumsAreCreatedListedUpdatedAndDeleted() throws Exception {
        String albumId = newAlbum("Trip");
        AlbumListResult.AlbumEntry entry = (AlbumListResult.AlbumEntry) new AlbumListRequest(userId, token).fetchAlbums().getAlbums().get(albumId);
        assertEquals(AlbumListResult.AlbumEntry.USER, entry.getType());
        assertEquals(11L, entry.getChecksum());

        assertEquals(0, new UpdateAlbum(albumId, "Trip 2", "sea", 2000L, "holiday", "coast", false, true, "", 3, 33L, token).run().getStatusCode());
        AlbumInfoResult info = new FetchCall(albumId, token).fetchAlbumInfo();
        assertEquals("Trip 2", info.getTitle());
        assertEquals("holiday", info.getTopic());
        assertEquals(33L, info.getInfoChecksum());
        assertEquals(userId, info.getUserId());

        assertEquals(0, new FolderUpdateRequest(albumId, 23L, token).run().getStatusCode());
        assertEquals(0, new DeleteAlbum(albumId, token).run().getStatusCode());
        entry = (AlbumListResult.AlbumEntry) new AlbumListRequest(userId, token).fetchAlbums().getAlbums().get(albumId);
        assertEquals(23L, entry.getPhotosChecksum());
        assertTrue(entry.isDeleted());

        // Someone else's album is read-only for the caller.
        String other = StandInFixture.newUser("stranger@example.org", "pw")[1];
        assertEquals(100, new UpdateAlbum(albumId, "Mine", "", 0L, "", "", false, true, "", 4, 44L, other).run().getStatusCode());
    }

    @Test
    public void photosAreCreatedListedUploadedAndDownloaded() throws Exception {
        String albumId = newAlbum("Photos");
        PhotoInfoResponse created = new CreatePhoto("Beach", "sand", 5000L, 1, 40, 30, 1234, 1, 77L, albumId, token).run();
        assertEquals(0, created.getStatusCode());
        String photoId = created.getPhotoId();
        assertTrue(created.getExpiration() > System.currentTimeMillis());

        byte[] jpeg = jpeg(40, 30);
        assertEquals(0, new UploadPhoto(albumId, photoId, jpeg, token, 1).upload().getStatusCode());
        assertEquals(0, new UploadPhoto(albumId, photoId, jpeg, token, 2).upload().getStatusCode());
        assertArrayEquals(jpeg, new DownloadPhoto(albumId, photoId, DownloadPhoto.THUMBNAIL).download().getBytes());
        assertArrayEquals(jpeg, new DownloadPhoto(albumId, photoId, DownloadPhoto.ORIGINAL).download().getBytes());
        assertEquals(404, new DownloadPhoto(albumId, "999", DownloadPhoto.ORIGINAL).download().getStatusCode());

        assertEquals(0, new PhotoUpdateRequest(albumId, photoId, "Dune", "sand", 5000L, 2, 2, 78L, false, token).updatePhoto().getStatusCode());
        assertEquals(0, new PhotoDataUpdateRequest(albumId, photoId, 40, 30, jpeg.length, 2, 99L, token).updatePhotoData().getStatusCode());
        assertEquals(0, new PhotoOriginalUpdate(albumId, photoId, 55L, token).updateOriginal().getStatusCode());
        assertTrue(new PhotoExpirationUpdate(albumId, photoId, token).updatePhotoExpiration().getExpiration() > 0);
        PhotoInfo info = new PhotoFetch(albumId, photoId, token).fetchPhoto();
        assertEquals("Dune", info.getTitle());
        assertEquals(jpeg.length, info.getBytesSize());
        assertEquals(99L, info.getDataChecksum());
        assertEquals(55L, info.getOriginalChecksum());

        assertEquals(0, new PhotoDelete(albumId, photoId, token).markPhotoDeleted().getStatusCode());
        PhotoListResponse.Photo listed = (PhotoListResponse.Photo) new PhotoListRequest(albumId, true, token).fetchPhotos().getPhotos().get(photoId);
        assertEquals(2, listed.getSortIndex());
        assertTrue(listed.isDeleted());
    }

    @Test
    public void commentsAreAddedListedAndDeleted() throws Exception {
        String albumId = newAlbum("Comments");
        String photoId = new CreatePhoto("P", "", 0L, 0, 1, 1, 1, 1, 1L, albumId, token).run().getPhotoId();
        CommentIdResponse created = new CreateComment(albumId, photoId, "Nice one", 0L, token).run();
        assertEquals(0, created.getStatusCode());
        assertEquals(0, new PhotoCommentsUpdate(albumId, photoId, 5L, token).updatePhotoComments().getStatusCode());

        CommentListResponse.Comment comment = (CommentListResponse.Comment) new FetchComments(albumId, photoId, token).fetchByApi().getComments().get(created.getCommentId());
        assertEquals("Nice one", comment.getText());
        assertEquals(userId, comment.getAuthor());
        assertTrue(comment.getDate() > 0);
        assertEquals("First", new FetchUser(comment.getAuthor(), null).getUser().getFirstName());

        assertEquals(0, new CommentDelete(albumId, photoId, created.getCommentId(), token).deleteComment().getStatusCode());
        comment = (CommentListResponse.Comment) new FetchComments(albumId, photoId, token).fetchByApi().getComments().get(created.getCommentId());
        assertTrue(comment.isDeleted());
        assertEquals(5L, ((PhotoListResponse.Photo) new PhotoListRequest(albumId, false, token).fetchPhotos().getPhotos().get(photoId)).getCommentsChecksum());
    }

    @Test
    public void contactsAreAddedListedAndChanged() throws Exception {
        ContactIdResponse created = new ContactCreateRequest("", "Bob", "Ray", "bob@example.org", 1, token).createContact();
        assertEquals(0, created.getStatusCode());
        assertEquals(0, new ContactUpdate(created.getContactId(), "", "Bob", "Ray", "bob@example.net", false, 2, token).updateContact().getStatusCode());
        ContactListResponse.Contact contact = (ContactListResponse.Contact) new ContactsFetch(userId, token).fetchContacts().getContacts().get(created.getContactId());
        assertEquals("bob@example.net", contact.getEmail());
        assertEquals(2, contact.getRevision());
        assertFalse(contact.isDeleted());

        assertEquals(0, new AddressBookUpdate(userId, 8L, token).updateAddressBook().getStatusCode());
        assertEquals(8L, new FetchUser(userId, token).getUser().getPhotoRevision());
    }

    @Test
    public void clientsAndTheirAlbumCopiesAreKept() throws Exception {
        String albumId = newAlbum("Backup");
        ClientIdResponse registered = new ClientRegistration("desk", token).run();
        assertEquals(0, registered.getStatusCode());
        String clientId = registered.getClientId();
        assertEquals(0, new ClientUpdate(clientId, "laptop", token).updateSystemName().getStatusCode());
        SystemInfoResponse system = new FileInfoCall(clientId, token).fetchSystemInfo();
        assertEquals("laptop", system.getSystemName());
        assertEquals(userId, system.getUserId());

        assertEquals(0, new AlbumCopyCreate(clientId, albumId, 7L, 50, token).createAlbumCopy().getStatusCode());
        assertEquals(0, new AlbumCopyUpdate(clientId, albumId, 100, 8L, token).update().getStatusCode());
        CopiesByAlbumResult.AlbumCopyEntry copy = (CopiesByAlbumResult.AlbumCopyEntry) new AlbumCopiesFetch(clientId, token).fetchAlbumCopies().getCopies().get(albumId);
        assertEquals(8L, copy.getChecksum());
        assertEquals(100, copy.getStorageRatio());
        CopiesByClientResult.ClientCopyEntry holder = (CopiesByClientResult.ClientCopyEntry) new AlbumCopiesRequest(albumId, token).fetchAlbumCopies().getCopies().get(clientId);
        assertEquals(100, holder.getStorageRatio());

        assertEquals(0, new RemoveAlbumCopy(clientId, albumId, token).run().getStatusCode());
        assertNull(new AlbumCopiesFetch(clientId, token).fetchAlbumCopies().getCopies().get(albumId));
    }

    @Test
    public void soundtracksGoUpAndComeDown() throws Exception {
        SoundtrackIdResponse created = new SoundtrackCreate("song.mp3", token).createSoundtrack();
        assertEquals(0, created.getStatusCode());
        byte[] audio = { 1, 2, 3, 4, 5 };
        assertEquals(0, new SoundtrackUpload(userId, created.getSoundtrackId(), audio, token).uploadSoundtrack().getStatusCode());
        assertEquals("song.mp3", new FetchSoundtrack(created.getSoundtrackId()).run().getName());
        assertArrayEquals(audio, new ImageDownloadRequest(created.getSoundtrackId()).run().getBytes());
    }
}
