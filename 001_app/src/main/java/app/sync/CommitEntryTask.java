/*
 * Asks the server to delete the thumbnail of the album named by the entry's webspace id; the
 * call's result is never examined.
 */
package app.sync;

import print.service.api.Product;
import app.download.SyncManager;
import app.web.api.DeleteAlbumThumbnail;
import app.scheduler.Task;

public class CommitEntryTask implements Task {
  private Product entry;

  private SyncManager queue;

  public CommitEntryTask(Product entry, SyncManager queue) {
    this.entry = entry;
    this.queue = queue;
  }

  public boolean step() {

    String token = queue.getToken();

    DeleteAlbumThumbnail action = new DeleteAlbumThumbnail(entry.getInfo().getWebspaceId(), token);

    action.run();

    return true;
  }
}
