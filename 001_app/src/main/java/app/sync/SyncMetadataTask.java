/*
 * Reconciles one album's metadata with the server. It stops if the fetch fails or the checksums
 * already match. A writable album whose local revision is at least the server's pushes its fields.
 * Otherwise, including every read-only album, the server's values overwrite the local ones.
 */
package app.sync;

import print.service.api.FileItem;
import print.service.api.Product;
import app.download.SyncManager;
import app.web.api.AlbumInfoResult;
import app.web.api.ApiResponse;
import app.web.api.FetchCall;
import app.web.api.UpdateAlbum;
import app.scheduler.Task;

public class SyncMetadataTask implements Task {
  private SyncManager queue;

  private Product entry;

  public SyncMetadataTask(Product entry, SyncManager queue) {
    this.entry = entry;
    this.queue = queue;
  }

  public boolean step() {

    String token = queue.getToken();

    FetchCall request = new FetchCall(entry.getInfo().getWebspaceId(), token);

    AlbumInfoResult result = request.fetchAlbumInfo();

    if (result.getStatusCode() != ApiResponse.STATUS_OK) {
      return true;
    }

    if (result.getInfoChecksum() == entry.getInfo().getChecksum()) {
      return true;
    }

    // For example, server revision 4 and local 4 on a writable album pushes, while server 5 and
    // local 4 pulls; read-only albums always pull.
    if (!entry.isReadOnly() && result.getInfoRevision() <= entry.getInfo().getRevision()) {
      // local data is not older, push it to the server
      String thumbId = "";

      FileItem thumb = entry.getInfo().getSoundtrack();
      if (thumb != null) {
        thumbId = thumb.getServerId();
      }

      UpdateAlbum action = new UpdateAlbum(entry.getInfo().getWebspaceId(), entry.getInfo().getName(), entry.getInfo().getComment(), entry.getInfo().getDate(), entry.getInfo().getTheme(), entry.getInfo().getPlace(), entry.getInfo().isWebShared(), entry.getInfo().isCommentsAllowed(), thumbId, entry.getInfo().getRevision(), entry.getInfo().getChecksum(), token);
      // The push result is not examined, so the local revision and checksum stay as they were.
      action.run();
    } else {
      // take the server's data
      entry.getInfo().loadValues(result.getTitle(), result.getDescription(), result.getDate(), result.getPlace(), result.getTopic(), result.isShared(), result.isCommentsAllowed(), result.getSoundtrackId(), result.getInfoRevision(), result.getInfoChecksum());
    }

    return true;
  }
}
