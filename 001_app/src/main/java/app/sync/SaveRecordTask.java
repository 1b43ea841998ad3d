/*
 * Downloads a thumbnail-size image for an order that has a server id but neither a screen image
 * nor a high-resolution file, stores it as the order's screen bytes, and then removes the order
 * from the screen scheduler.
 */
package app.sync;

import print.service.api.Order;
import app.download.SyncManager;
import app.web.api.ApiResponse;
import app.web.api.DownloadPhoto;
import app.web.api.ImageResult;
import app.scheduler.Task;

public class SaveRecordTask implements Task {
  private SyncManager queue;

  private Order record;

  public SaveRecordTask(SyncManager queue, Order record) {
    this.queue = queue;
    this.record = record;
  }

  public Order getRecord() {
    return record;
  }

  public boolean step() {
    try {
      if (record.getServerId().length() > 0) {
        if (!record.hasScreen()) {
          if (!record.hasHighRes()) {
            DownloadPhoto request = new DownloadPhoto(record.getOwner().getInfo().getWebspaceId(), record.getServerId(), DownloadPhoto.THUMBNAIL);

            ImageResult result = request.download();

            if (result.getStatusCode() == ApiResponse.STATUS_OK) {
              // The bytes are tagged with the order's current high-resolution checksum.
              record.setScreenBytes(result.getBytes(), record.getHrChecksum());
            }
          }
        }
      }

    } catch (Throwable ex) {
    }

    // This runs after any exception too, because the catch swallows every Throwable, so the order
    // does not stay on the scheduler.
    queue.getScreenScheduler().removeItem(record);

    return true;
  }
}
