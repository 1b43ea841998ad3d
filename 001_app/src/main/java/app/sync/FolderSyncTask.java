package app.sync;

import java.util.Enumeration;
import java.util.Hashtable;

import print.service.api.FileItem;
import print.service.api.Product;
import print.service.api.ServiceRegistry;
import app.download.SyncManager;
import app.web.api.AlbumListRequest;
import app.web.api.AlbumListResult;
import app.scheduler.Task;

/**
 * Update album metadata and sync albums.
 * <p>
 * This task also manages the thumbnail and soundtrack schedulers.
 */
public class FolderSyncTask implements Task {
  private ServiceRegistry folder;

  private SyncManager queue;

  public FolderSyncTask(ServiceRegistry folder, SyncManager queue) {
    this.folder = folder;
    this.queue = queue;
  }

  /**
   * Compares the server's album list with local products and queues follow-up tasks for each
   * product. It then queues creation of server albums not known locally, and always returns true.
   */
  public boolean step() {
    String token = queue.getToken();

    AlbumListRequest request = new AlbumListRequest(folder.getUserInfo().getWebspaceId(), token);

    Hashtable albums = request.fetchAlbums().getAlbums();

    // scan local entries, updating if stale
    Hashtable keys = new Hashtable();

    Enumeration products = folder.getAlbums();

    while (products.hasMoreElements()) {
      Product product = (Product) products.nextElement();

      // check if present on server
      String key = product.getInfo().getWebspaceId();

      // Every local album id is recorded before any removal, so the second pass also skips server
      // albums just removed here.
      keys.put(key, product);

      AlbumListResult.AlbumEntry info = (AlbumListResult.AlbumEntry) albums.get(key);

      // The album is not on the server. Local-only products are never uploaded.
      if (info == null) {
        if (!product.isReadOnly()) {
          // upload album metadata
          queue.enqueueTask(new UpdateFolderTask(folder, queue, product));
        }
      } else {
        // remove if deleted on the server
        if (info.isDeleted()) {
          folder.shareAlbum(product);
          // Removed products get no further tasks queued.
          continue;
        }

        if (info.getChecksum() != product.getInfo().getChecksum()) {
          // synchronize metadata
          queue.enqueueTask(new SyncMetadataTask(product, queue));
        }

        if (info.getPhotosChecksum() != product.getTotalBytes()) {
          // update photos
          queue.enqueueTask(new PhotoSyncTask(product, queue));
        }

        FileItem thumb = product.getInfo().getSoundtrack();
        // A thumbnail with an empty id must first obtain one. One that is resolved but not yet
        // uploaded is queued for upload.
        if (!product.isReadOnly() && thumb != null) {
          // resolve id if necessary
          if (thumb.getServerId().length() == 0) {
            queue.enqueueTask(new ResolveOwnerTask(queue, product));
          } else if (!thumb.isUploaded()) {
            queue.getSoundtrackUploadScheduler().enqueue(product);
          }
        }

        // The soundtrack id queues a download only when there is no thumbnail.
        if (thumb == null && product.getInfo().getSoundtrackId().length() > 0) {
          queue.getSoundtrackDownloadScheduler().enqueue(product);
        }
      }

      queue.enqueueTask(new DirtyItemScanner(product, queue));

      if (!product.isReadOnly()) {
        // update copy information
        queue.enqueueTask(new SyncChildrenTask(product, queue));
      }
    }

    // scan server for new entries
    Enumeration entries = albums.elements();
    while (entries.hasMoreElements()) {
      AlbumListResult.AlbumEntry info = (AlbumListResult.AlbumEntry) entries.nextElement();

      // Only USER and SUBSCRIBED entries are considered.
      if (info.getType() != AlbumListResult.AlbumEntry.USER && info.getType() != AlbumListResult.AlbumEntry.SUBSCRIBED) {
        continue;
      }

      if (keys.containsKey(info.getId())) {
        continue;
      }

      // Deleted server albums are never created locally. USER entries already held but not
      // scanned above notify the server instead.
      if (!folder.isShared(info.getId())) {
        // details are downloaded asynchronously
        if (!info.isDeleted()) {
          CreateEntryTask task = new CreateEntryTask(folder, queue, info.getId());

          queue.enqueueTask(task);
        }
      } else {
        if (!info.isDeleted() && info.getType() == AlbumListResult.AlbumEntry.USER) {
          queue.enqueueTask(new NotifyServerTask(info.getId(), queue));
        }
      }
    }

    return true;
  }
}
