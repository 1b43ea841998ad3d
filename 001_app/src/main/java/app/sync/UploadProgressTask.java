/*
 * Uploads an order's high-resolution original and reports an estimated progress. step registers
 * itself as the scheduler's current task and waits while the download tracker has pending items
 * and the scheduler runs. It then fetches the photo's server info. If the original checksum
 * differs from the local high-resolution checksum, it extends an original that expires within a
 * week, uploads the file, updates the shared speed estimate and records the new original revision.
 * Every exit clears the current task.
 */
package app.sync;

import print.service.api.Order;
import app.download.SyncManager;
import app.web.api.ApiResponse;
import app.web.api.ExpirationResponse;
import app.web.api.PhotoExpirationUpdate;
import app.web.api.PhotoFetch;
import app.web.api.PhotoInfo;
import app.web.api.PhotoOriginalUpdate;
import app.web.api.UploadPhoto;
import app.util.FileUtils;
import app.util.TimeSync;
import app.scheduler.Task;

/**
 * Upload original image data of an order.
 * <p>
 * The progress is estimated from the byte count and a running estimate of the upload speed.
 */
public class UploadProgressTask implements Task {
  private SyncManager queue;

  private Order record;

  private int size;

  /**
   * Shared by all instances and measured in kilobytes per second; it starts at 32 and changes
   * after each successful upload.
   */
  private static double speed = 32;

  /**
   * Set when waiting ends and again just before the upload, so getProgress measures the transfer
   * itself.
   */
  private long startTime;

  public UploadProgressTask(SyncManager queue, Order record) {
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

  public double getProgress() {
    // Elapsed seconds × speed × 1000 estimates the bytes sent; dividing by size gives a
    // percentage, clamped to 0–100. For example, speed 32, size 64000 and 1 s elapsed gives 32000
    // / 64000 × 100 = 50.
    return Math.max(0, Math.min(100, ((System.currentTimeMillis() - startTime) * 0.001) * speed * 1000 / Math.max(1, size) * 100));
  }

  public boolean step() {

    queue.getOriginalUploadScheduler().setCurrentTask(this);

    // wait for order upload to finish and other original uploads
    while (queue.getDownloadTracker().hasPending() && queue.getOriginalUploadScheduler().isRunning()) {
      // Polls every 500 ms; the loop ends as soon as the tracker has nothing pending or the
      // scheduler stops running.
      try {
        Thread.sleep(500);
      } catch (InterruptedException ex) {
      }
    }

    startTime = System.currentTimeMillis();

    // A stopped scheduler cancels the work before any server call.
    if (!queue.getOriginalUploadScheduler().isRunning()) {
      queue.getOriginalUploadScheduler().setCurrentTask(null);
      return true;
    }

    try {
      // An order without a server id has nothing to attach an original to, so the task ends here.
      if (record.getServerId().length() == 0) {
        queue.getOriginalUploadScheduler().setCurrentTask(null);
        return true;
      }

      String token = queue.getToken();

      String albumId = record.getOwner().getInfo().getWebspaceId();

      PhotoFetch rs = new PhotoFetch(albumId, record.getServerId(), token);
      PhotoInfo info = rs.fetchPhoto();

      if (info.getStatusCode() != ApiResponse.STATUS_OK) {
        queue.getOriginalUploadScheduler().setCurrentTask(null);
        return true;
      }

      // The server's values replace the local original checksum and expiration before the
      // comparison below.
      record.setOriginalChecksum(info.getOriginalChecksum());
      record.setOriginalExpiration(info.getExpiration());

      // This holds the high-resolution checksum; it is compared with the original checksum and
      // later sent as the new original revision.
      long revision = record.getHrChecksum();

      // upload full-sized versions of the local items
      if (revision != record.getOriginalChecksum() && record.hasHighRes()) {

        // 604800000 ms is seven days. An original expiring in 3 days is extended first, and a
        // failed extension ends the task without uploading.
        if (TimeSync.getInstance().getValue() + 604800000L >= record.getOriginalExpiration()) {
          PhotoExpirationUpdate action = new PhotoExpirationUpdate(albumId, record.getServerId(), token);

          ExpirationResponse res = action.updatePhotoExpiration();

          if (res.getStatusCode() == ApiResponse.STATUS_OK) {
            record.setOriginalExpiration(res.getExpiration());
          } else {
            queue.getOriginalUploadScheduler().setCurrentTask(null);
            return true;
          }
        }

        // A missing file or unreadable bytes skip the upload silently.
        if (record.getHighResFile() != null) {
          byte[] bytes = FileUtils.readBytes(record.getHighResFile());

          if (bytes != null) {
            // upload the file
            String itemId = record.getServerId();

            UploadPhoto action = new UploadPhoto(albumId, itemId, bytes, token, 2);

            // Reset so that both the progress estimate and the speed sample cover only the
            // transfer.
            startTime = System.currentTimeMillis();

            if (action.upload().getStatusCode() == ApiResponse.STATUS_OK) {
              long endTime = System.currentTimeMillis();

              // keep upload speed in memory
              double uploadSpeed = size * 0.001 / (Math.max(1, endTime - startTime) * 0.001);

              // The sample is (size / 1000) ÷ elapsed seconds, so KB/s, and it is weighted 0.75
              // against the old value. For example, old 32 and new 64 give 8 + 48 = 56.
              speed = speed * 0.25 + uploadSpeed * 0.75;

              // update sync revision
              PhotoOriginalUpdate originalUpload = new PhotoOriginalUpdate(albumId, itemId, revision, token);

              // The local checksum is set only after the server accepts the revision, so a failed
              // update leads to a re-upload on a later run.
              if (originalUpload.updateOriginal().getStatusCode() == ApiResponse.STATUS_OK) {
                // don't resend unmodified image
                record.setOriginalChecksum(revision);
              }
            }
          }
        }
      }

    } catch (Throwable ex) {
    }

    // release the task for other uploads
    queue.getOriginalUploadScheduler().setCurrentTask(null);

    return true;
  }
}
