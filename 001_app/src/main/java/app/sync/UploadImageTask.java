/*
 * Uploads an order's screen-size image, then sends its dimensions, byte size, revision and
 * checksum to the server. If a high-resolution file exists without a screen image, it asks the
 * order to refresh and waits for one. Deleted orders and orders without a server id upload
 * nothing, and every path removes the order from the download tracker.
 */
package app.sync;

import print.service.api.Order;
import app.download.SyncManager;
import app.web.api.ApiResponse;
import app.web.api.PhotoDataUpdateRequest;
import app.web.api.UploadPhoto;
import app.util.FileUtils;
import app.scheduler.Task;

public class UploadImageTask implements Task {
  private SyncManager queue;

  private Order record;

  /**
   * The byte size is captured at construction; getSize returns this value even if the order
   * changes later.
   */
  private int size;

  public UploadImageTask(SyncManager queue, Order record) {
    this.queue = queue;
    this.record = record;
    this.size = record.getByteSize();
  }

  public int getSize() {
    return size;
  }

  public Order getRecord() {
    return record;
  }

  public boolean step() {

    try {
      if (record.isDeleted()) {
        queue.getDownloadTracker().removeItem(record);
        return true;
      }

      if (record.hasHighRes() && !record.hasScreen()) {
        record.notifyRefresh();

        // spin until ready
        for (int i = 0; i < 100; i++) {
          if (!record.hasScreen()) {
            try {
              Thread.sleep(300);
            } catch (InterruptedException ex) {
            }
          } else {
            break;
          }
        }
      }

      // cache current order revision
      long checksum = record.getHrChecksum();

      // These values are captured before the upload, so the data update describes the image that
      // was read even if the order changes meanwhile.
      int revision = record.getHrRevision();
      int width = record.getWidth();
      int height = record.getHeight();
      int fileSize = record.getByteSize();

      byte[] bytes = FileUtils.readBytes(record.getScreenFile());

      // An unreadable screen file ends the work with no error set.
      if (bytes != null) {
        String token = queue.getToken();

        String orderId = record.getServerId();

        if (orderId != null && orderId.length() > 0) {

          // The final argument is 1 here, while UploadProgressTask passes 2 when uploading
          // originals.
          UploadPhoto action = new UploadPhoto(record.getOwner().getInfo().getWebspaceId(), orderId, bytes, token, 1);

          if (action.upload().getStatusCode() == ApiResponse.STATUS_OK) {

            PhotoDataUpdateRequest dataUpdate = new PhotoDataUpdateRequest(record.getOwner().getInfo().getWebspaceId(), record.getServerId(), width, height, fileSize, revision, checksum, token);

            // The data update's result is not examined.
            dataUpdate.updatePhotoData();
          } else {
            queue.setError(3);
          }
        }
      }

    } catch (Throwable ex) {
      // Any exception, including one from the upload or the token lookup, sets error 3 and falls
      // through to the tracker release below.
      queue.setError(3);
    }

    // Reached on every path except the deleted-record return, which releases the tracker itself,
    // so the tracker is released even after exceptions.
    queue.getDownloadTracker().removeItem(record);

    return true;
  }
}
