/*
 * Uploads the soundtrack file attached to an album's info to the server using the sync manager's
 * token, and marks the item uploaded only when the server answers OK.
 */
package app.sync;

import print.service.api.FileItem;
import print.service.api.Product;
import app.download.SyncManager;
import app.web.api.ApiResponse;
import app.web.api.SoundtrackUpload;
import app.util.FileUtils;
import app.scheduler.Task;

public class CertifyRecordTask implements Task {
  private SyncManager queue;

  private Product entry;

  public CertifyRecordTask(Product entry, SyncManager queue) {
    this.entry = entry;
    this.queue = queue;
  }

  public boolean step() {
    String token = queue.getToken();

    FileItem item = entry.getInfo().getSoundtrack();

    // A missing soundtrack or an unreadable file ends the task without an error, and every path
    // returns true.
    if (item == null) {
      return true;
    }

    byte[] bytes = FileUtils.readBytes(item.getFile());

    if (bytes == null) {
      return true;
    }

    SoundtrackUpload action = new SoundtrackUpload(entry.getInfo().getUserId(), item.getServerId(), bytes, token);

    // A failed upload leaves the uploaded flag false, so a later folder sync that sees it can
    // queue the album for upload again.
    if (action.uploadSoundtrack().getStatusCode() == ApiResponse.STATUS_OK) {
      item.setUploaded(true);
    }

    return true;
  }
}
