package app.sync;

import print.service.api.Order;
import app.download.SyncManager;
import app.web.api.PhotoDataUpdateRequest;
import app.web.api.UploadPhoto;
import app.util.FileUtils;
import app.scheduler.Task;

public class UploadImageTask implements Task {
  private SyncManager queue;

  private Order record;

  private int size;

  public UploadImageTask(SyncManager queue, Order record) {
    this.queue = queue;
    this.record = record;
    // Size is captured at construction, so getSize reports the size at enqueue time even if the
    // record changes later.
    this.size = record.getSize();
  }

  public int getSize() {
    return size;
  }

  public Order getRecord() {
    return record;
  }

  public boolean step() {

    try {
      if (record.isUploaded()) {
        return true;
      }

      if (record.isLocal() && !record.isReady()) {
        record.prepare();

        // spin until ready
        for (int i = 0; i < 100; i++) {
          if (!record.isReady()) {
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
      long revision = record.getRevision();

      int orientation = record.getOrientation();
      int width = record.getWidth();
      int height = record.getHeight();
      int fileSize = record.getSize();

      byte[] bytes = FileUtils.readBytes(record.getFile());

      if (bytes != null) {
        String token = queue.getToken();

        String orderId = record.getPhotoId();

        if (orderId != null && orderId.length() > 0) {

          UploadPhoto action = new UploadPhoto(record.getProduct().getInfo().getAlbumId(), orderId, bytes, token, 1);

          if (action.upload().getStatusCode() == 0) {

            PhotoDataUpdateRequest dataUpdate = new PhotoDataUpdateRequest(record.getProduct().getInfo().getAlbumId(), record.getPhotoId(), width, height, fileSize, orientation, revision, token);

            dataUpdate.updatePhotoData();
          } else {
            queue.setError(3);
          }
        }
      }

    } catch (Throwable ex) {
    }

    // Reached on every path except the already-uploaded return, so the tracker is released even
    // after exceptions.
    queue.getDownloadTracker().release(record);

    return true;
  }
}
