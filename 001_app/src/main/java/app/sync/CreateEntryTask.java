/*
 * Creates a local album for a server album id. It fetches the album info and makes sure the owner
 * is in the known-user store, fetching the profile without a token if needed. If no local album
 * has that id, it creates one, fills it with the server's metadata and queues a PhotoSyncTask for
 * its photos.
 */
package app.sync;

import print.service.api.Product;
import print.service.api.ServiceRegistry;
import app.album.KnownUserStore;
import app.download.SyncManager;
import app.web.api.AlbumInfoResult;
import app.web.api.ApiResponse;
import app.web.api.FetchCall;
import app.web.api.FetchUser;
import app.web.api.UserInfoResult;
import app.scheduler.Task;

public class CreateEntryTask implements Task {
  private ServiceRegistry folder;

  private SyncManager queue;

  /**
   * The server album id is used for the fetch, as the lookup key in getAlbumByName and as the new
   * album's webspace id.
   */
  private String url;

  public CreateEntryTask(ServiceRegistry folder, SyncManager queue, String url) {
    this.folder = folder;
    this.queue = queue;
    this.url = url;
  }

  public boolean step() {
    String token = queue.getToken();

    AlbumInfoResult result = new FetchCall(url, token).fetchAlbumInfo();

    // A failed album fetch is silent and sets no error.
    if (result.getStatusCode() == ApiResponse.STATUS_OK) {
      // get user info
      String userId = result.getUserId();
      // An empty owner id ends the task without creating anything.
      if (userId.length() == 0) {
        return true;
      }

      // check user
      if (!KnownUserStore.getInstance().hasUser(userId)) {
        UserInfoResult userInfo = new FetchUser(userId, null).getUser();

        if (userInfo.getStatusCode() == ApiResponse.STATUS_OK) {
          KnownUserStore.getInstance().saveUser(userId, userInfo.getFirstName(), userInfo.getLastName(), userInfo.getEmail());
        } else {
          // A failed owner lookup sets error 3 and aborts, so no album is created for an owner
          // missing from the store.
          queue.setError(3);
          return true;
        }
      }

      // if unknown
      if (folder.getAlbumByName(url) == null) {
        Product newProduct = folder.createAlbum(userId);

        newProduct.getInfo().setWebspaceId(url);
        newProduct.getInfo().loadValues(result.getTitle(), result.getDescription(), result.getDate(), result.getPlace(), result.getTopic(), result.isShared(), result.isCommentsAllowed(), result.getSoundtrackId(), result.getInfoRevision(), result.getInfoChecksum());

        folder.addAlbum(newProduct);

        // sync photo entries
        queue.enqueueTask(new PhotoSyncTask(newProduct, queue));
      }
    }

    return true;
  }
}
