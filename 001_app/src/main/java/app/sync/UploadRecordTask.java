package app.sync;

import print.service.api.Order;
import app.download.SyncManager;
import app.web.api.ApiResponse;
import app.web.api.CreatePhoto;
import app.web.api.PhotoInfoResponse;
import app.scheduler.Task;

/**
 * Upload new orders.
 */
public class UploadRecordTask implements Task {
  private SyncManager queue;

  private Order record;

  public UploadRecordTask(SyncManager queue, Order record) {
    this.queue = queue;
    this.record = record;
  }

  public boolean step() {
    try {
      // Already uploaded records are skipped, so a rerun doesn't create the photo twice.
      if (record.isDeleted() || (record.getServerId() != null && record.getServerId().length() > 0)) {
        return true;
      }

      String token = queue.getToken();

      CreatePhoto action = new CreatePhoto(record.getName(), record.getComment(), record.getDate(), record.getIndex(), record.getWidth(), record.getHeight(), record.getByteSize(), record.getInfoRevision(), record.getInfoChecksum(), record.getOwner().getInfo().getWebspaceId(), token);

      PhotoInfoResponse info = action.run();

      // The original upload is queued only once the server has assigned an id. Failures and
      // exceptions set error 3 and end with true.
      if (info.getStatusCode() == ApiResponse.STATUS_OK) {
        String id = info.getPhotoId();
        record.setServerId(id);
        record.setOriginalExpiration(info.getExpiration());

        // add upload task explicitly
        queue.getOriginalUploadScheduler().addItem(record);
      } else {
        queue.setError(3);
      }
    } catch (Throwable ex) {
      queue.setError(3);
    }

    return true;
  }
}
