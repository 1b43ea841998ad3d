/*
 * Asks the server to extend the expiration of one order's original, addressed by the owning
 * album's webspace id and the order's server id, and stores the new expiration locally on success.
 */
package app.sync;

import print.service.api.Order;
import app.download.SyncManager;
import app.web.api.ApiResponse;
import app.web.api.ExpirationResponse;
import app.web.api.PhotoExpirationUpdate;
import app.scheduler.Task;

/**
 * Refresh expired thumbnails.
 */
public class RefreshLinkTask implements Task {
  private SyncManager queue;

  private Order record;

  public RefreshLinkTask(SyncManager queue, Order record) {
    this.queue = queue;
    this.record = record;
  }

  public boolean step() {
    String token = queue.getToken();

    PhotoExpirationUpdate update = new PhotoExpirationUpdate(record.getOwner().getInfo().getWebspaceId(), record.getServerId(), token);

    ExpirationResponse result = update.updatePhotoExpiration();

    // On failure the old expiration stays and no error is set.
    if (result.getStatusCode() == ApiResponse.STATUS_OK) {
      record.setOriginalExpiration(result.getExpiration());
    }

    return true;
  }
}
