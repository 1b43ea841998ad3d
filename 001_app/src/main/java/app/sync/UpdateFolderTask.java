/*
 * Creates a server album from a local one, sending its metadata and data size. If the server
 * returns an id that differs from the stored webspace id, the album is re-keyed to that id and a
 * PhotoSyncTask is queued. A failed create sets error 3.
 */
package app.sync;

import print.service.api.Product;
import print.service.api.ServiceRegistry;
import app.download.SyncManager;
import app.web.api.AlbumCreateRequest;
import app.web.api.AlbumCreateResponse;
import app.web.api.ApiResponse;
import app.scheduler.Task;

public class UpdateFolderTask implements Task {
  private ServiceRegistry folder;

  private SyncManager queue;

  private Product entry;

  public UpdateFolderTask(ServiceRegistry folder, SyncManager queue, Product entry) {
    this.folder = folder;
    this.queue = queue;
    this.entry = entry;
  }

  public boolean step() {

    String token = queue.getToken();

    AlbumCreateResponse response = new AlbumCreateRequest(entry.getInfo().getName(), entry.getInfo().getComment(), entry.getInfo().getDate(), entry.getInfo().getTheme(), entry.getInfo().getPlace(), entry.getInfo().isWebShared(), entry.getInfo().isCommentsAllowed(), entry.getDataSize(), 0L, token).createAlbum();

    if (response.getStatusCode() != ApiResponse.STATUS_OK) {
      queue.setError(3);
      return true;
    }

    String albumId = response.getAlbumId();

    // A null id, or one equal to the current webspace id, changes nothing and queues no photo
    // sync.
    if (albumId != null && !albumId.equals(entry.getInfo().getWebspaceId())) {
      entry.getInfo().setWebspaceId(albumId);

      PhotoSyncTask task = new PhotoSyncTask(entry, queue);
      queue.enqueueTask(task);
    }

    return true;
  }
}
