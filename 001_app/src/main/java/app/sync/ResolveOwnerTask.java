/*
 * Obtains a server id for an album's soundtrack that has none. It creates the soundtrack on the
 * server by name, stores the returned id and queues the album on the soundtrack upload scheduler.
 */
package app.sync;

import print.service.api.FileItem;
import print.service.api.Product;
import print.service.api.ServiceRegistry;
import app.download.SyncManager;
import app.web.api.ApiResponse;
import app.web.api.SoundtrackCreate;
import app.web.api.SoundtrackIdResponse;
import app.scheduler.Task;

public class ResolveOwnerTask implements Task {
  private ServiceRegistry folder;

  private SyncManager queue;

  private Product entry;

  public ResolveOwnerTask(SyncManager queue, Product entry) {
    this.folder = folder;
    this.queue = queue;
    this.entry = entry;
  }

  public boolean step() {
    String token = queue.getToken();

    FileItem thumb = entry.getInfo().getSoundtrack();
    if (thumb != null) {
      // The id is rechecked because it may have been set after the task was queued; an existing id
      // skips the create call.
      if (thumb.getServerId().length() == 0) {
        SoundtrackCreate action = new SoundtrackCreate(thumb.getName(), token);
        SoundtrackIdResponse result = action.createSoundtrack();

        // A failed create leaves the id empty, so a later folder sync queues this task again.
        if (result.getStatusCode() == ApiResponse.STATUS_OK) {
          thumb.setServerId(result.getSoundtrackId());

          queue.getSoundtrackUploadScheduler().enqueue(entry);
        }
      }
    }

    return true;
  }
}
