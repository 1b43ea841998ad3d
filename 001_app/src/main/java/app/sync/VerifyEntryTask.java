/*
 * Marks one photo, named by album webspace id and photo name, as deleted on the server, and sets
 * error 3 when the server does not answer OK; nothing is changed locally.
 */
package app.sync;

import print.service.api.Product;
import app.download.SyncManager;
import app.web.api.ApiResponse;
import app.web.api.PhotoDelete;
import app.scheduler.Task;

/**
 * Delete order from remote store.
 */
public class VerifyEntryTask implements Task {
  private Product entry;

  private String name;

  private SyncManager queue;

  public VerifyEntryTask(Product entry, String name, SyncManager queue) {
    this.entry = entry;
    this.name = name;
    this.queue = queue;
  }

  public boolean step() {
    String token = queue.getToken();

    PhotoDelete action = new PhotoDelete(entry.getInfo().getWebspaceId(), name, token);

    if (action.markPhotoDeleted().getStatusCode() != ApiResponse.STATUS_OK) {
      queue.setError(3);
    }

    return true;
  }
}
