/*
 * Keeps an album's per-client copy table in step with the server. It calls the server only when
 * the table is empty or any copy is more than an hour old. For each remote copy it updates the
 * local entry when the checksum or storage ratio differ. For an unknown client it resolves the
 * owner through a system-info lookup and a user lookup, then registers the client, the user and
 * the copy. Afterwards it restamps every local copy and removes those the server no longer lists,
 * except the copy for this device's own client id.
 */
package app.sync;

import java.util.Enumeration;
import java.util.Hashtable;

import print.service.api.Product;
import print.service.api.Transfer;
import app.album.ClientRegistry;
import app.album.KnownUserStore;
import app.download.SyncManager;
import app.web.api.AlbumCopiesRequest;
import app.web.api.ApiResponse;
import app.web.api.CopiesByClientResult;
import app.web.api.FetchUser;
import app.web.api.FileInfoCall;
import app.web.api.SystemInfoResponse;
import app.web.api.UserInfoResult;
import app.util.TimeSync;
import app.scheduler.Task;

public class SyncChildrenTask implements Task {
  private Product entry;

  private SyncManager queue;

  public SyncChildrenTask(Product entry, SyncManager queue) {
    this.entry = entry;
    this.queue = queue;
  }

  public boolean step() {
    String token = queue.getToken();

    String albumId = entry.getInfo().getWebspaceId();

    // determine if update is required
    boolean update = false;

    // An empty table forces an update, so an album without copies is fetched on its first run.
    Enumeration children = entry.getCopies().getCopies();

    // proceed if there are no children or any child has expired
    if (!children.hasMoreElements()) {
      update = true;
    }

    while (children.hasMoreElements()) {
      Transfer child = (Transfer) children.nextElement();

      // 3600000 ms is one hour; a copy stamped 61 minutes ago triggers a refresh of the whole
      // table.
      if (child.getLastUpdate() < TimeSync.getInstance().getValue() - 3600000L) {
        update = true;
      }
    }

    if (!update) {
      return true;
    }

    // else fetch current data from server
    AlbumCopiesRequest action = new AlbumCopiesRequest(albumId, token);

    CopiesByClientResult result = action.fetchAlbumCopies();

    if (result.getStatusCode() == ApiResponse.STATUS_OK) {
      Hashtable copies = result.getCopies();

      // check local table
      Enumeration entries = copies.elements();
      while (entries.hasMoreElements()) {
        CopiesByClientResult.ClientCopyEntry remoteCopy = (CopiesByClientResult.ClientCopyEntry) entries.nextElement();

        // Local copies are looked up by client id, the same key that containsKey checks in the
        // removal pass below.
        Transfer localCopy = entry.getCopies().getCopy(remoteCopy.getClientId());

        if (localCopy == null) {
          // resolve owner
          FileInfoCall call = new FileInfoCall(remoteCopy.getClientId(), token);
          SystemInfoResponse systemInfo = call.fetchSystemInfo();

          if (systemInfo.getStatusCode() == ApiResponse.STATUS_OK) {
            // The owner's profile is fetched without a token.
            FetchUser getInfo = new FetchUser(systemInfo.getUserId(), null);
            UserInfoResult userInfo = getInfo.getUser();

            if (userInfo.getStatusCode() == ApiResponse.STATUS_OK) {
              // The client and the user are saved before the copy is created, so a new copy always
              // has its client and owner registered.
              ClientRegistry.getInstance().updateClientLastSeen(remoteCopy.getClientId(), systemInfo.getUserId(), systemInfo.getSystemName(), systemInfo.getLastConnection());
              KnownUserStore.getInstance().saveUser(systemInfo.getUserId(), userInfo.getFirstName(), userInfo.getLastName(), userInfo.getEmail());

              // create child
              entry.getCopies().updateCopy(remoteCopy.getClientId(), remoteCopy.getChecksum(), remoteCopy.getStorageRatio());
            } else {
              // A failure in either lookup sets error 3 and skips only this copy; the loop
              // continues with the next remote copy.
              queue.setError(3);
            }
          } else {
            queue.setError(3);
          }
        } else {
          // update local copy information
          if (localCopy.getChecksum() != remoteCopy.getChecksum() || localCopy.getPercent() != remoteCopy.getStorageRatio()) {
            // Copies whose checksum and ratio both match are left untouched.
            entry.getCopies().updateCopy(remoteCopy.getClientId(), remoteCopy.getChecksum(), remoteCopy.getStorageRatio());
          }
        }
      }

      // check for deleted children
      Enumeration registry = entry.getCopies().getCopies();
      while (registry.hasMoreElements()) {
        Transfer child = (Transfer) registry.nextElement();

        // assume the access time
        child.setLastUpdate(TimeSync.getInstance().getValue());

        // A copy stays if the server lists it or if it belongs to the owner's own client id.
        if (copies.containsKey(child.getClientId()) || child.getClientId().equals(entry.getOwner().getUserInfo().getClientId())) {
          continue;
        }

        // remove deleted child
        entry.getCopies().removeCopy(child.getClientId());
      }
    } else {
      // A failed copies fetch sets error 3 and leaves both the table and its timestamps unchanged,
      // so the next run tries again.
      queue.setError(3);
    }

    return true;
  }
}
