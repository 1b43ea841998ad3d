/*
 * Fetches one photo's server info by name and adds it to the album as a new order unless the
 * server marks it deleted. It then queues an ItemRefreshTask for the order and hands the order to
 * the screen scheduler.
 */
package app.sync;

import print.service.api.Order;
import print.service.api.Product;
import app.download.SyncManager;
import app.web.api.ApiResponse;
import app.web.api.PhotoFetch;
import app.web.api.PhotoInfo;
import app.scheduler.Task;

/**
 * Download remote items.
 */
public class DownloadRecordTask implements Task {
  private Product entry;

  private SyncManager queue;

  /**
   * The server-side photo name is passed to PhotoFetch and becomes the new order's name.
   */
  private String name;

  public DownloadRecordTask(Product entry, SyncManager queue, String name) {
    this.entry = entry;
    this.queue = queue;
    this.name = name;
  }

  public boolean step() {
    String token = queue.getToken();

    PhotoFetch action = new PhotoFetch(entry.getInfo().getWebspaceId(), name, token);

    PhotoInfo info = action.fetchPhoto();

    if (info.getStatusCode() == ApiResponse.STATUS_OK) {
      // don't create deleted items
      if (info.isDeleted()) {
        return true;
      }

      // The server's dimensions, byte size, data revision and checksum become the local order's
      // values.
      Order record = entry.addPhoto(name, info.getWidth(), info.getHeight(), info.getBytesSize(), info.getDataRevision(), info.getDataChecksum());

      if (info.isDeleted()) {
        entry.removePhoto(record);
      }

      // sync local state
      queue.enqueueTask(new ItemRefreshTask(record, queue));

      // The order stays on the screen scheduler until SaveRecordTask removes it after its
      // thumbnail attempt.
      queue.getScreenScheduler().addItem(record);
    }

    return true;
  }
}
