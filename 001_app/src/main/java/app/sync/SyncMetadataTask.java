package app.sync;

import print.service.api.FileItem;
import print.service.api.Product;
import app.download.SyncManager;
import app.web.api.AlbumInfoResult;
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

    FetchCall request = new FetchCall(entry.getInfo().getAlbumId(), token);

    AlbumInfoResult result = request.fetchAlbumInfo();

    // A failed fetch leaves local metadata untouched, and the task still counts as done.
    if (result.getStatusCode() != 0) {
      return true;
    }

    // Matching checksums mean both sides agree, so nothing is sent or taken.
    if (result.getInfoChecksum() == entry.getInfo().getInfoChecksum()) {
      return true;
    }

    // Ties go to the local copy, so equal revisions push local data. Local-only entries always
    // take the server's data.
    if (!entry.isLocalOnly() && result.getInfoRevision() <= entry.getInfo().getInfoRevision()) {
      // local data is not older, push it to the server
      String thumbId = "";

      FileItem thumb = entry.getInfo().getThumbnail();
      if (thumb != null) {
        // An absent thumbnail is sent as an empty id.
        thumbId = thumb.getId();
      }

      UpdateAlbum action = new UpdateAlbum(entry.getInfo().getAlbumId(), entry.getInfo().getTitle(), entry.getInfo().getDescription(), entry.getInfo().getDate(), entry.getInfo().getPlace(), entry.getInfo().getTopic(), entry.getInfo().getShared(), entry.getInfo().getCommentsAllowed(), thumbId, entry.getInfo().getInfoRevision(), entry.getInfo().getInfoChecksum(), token);
      action.run();
    } else {
      // take the server's data
      entry.getInfo().setInfo(result.getTitle(), result.getDescription(), result.getDate(), result.getPlace(), result.getTopic(), result.isShared(), result.isCommentsAllowed(), result.getSoundtrackId(), result.getInfoRevision(), result.getInfoChecksum());
    }

    return true;
  }
}
