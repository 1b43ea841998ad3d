/*
 * Compares the server's copy of the user profile with the locally cached one and reconciles them.
 * Without a token it sets error 2 and stops, and a failed fetch sets error 3. On success it copies
 * e-mail validation and language from the server. When the checksums differ, it takes the server's
 * identity if the server's revision is newer and otherwise pushes the local identity. When the
 * server's photo revision differs from the address book's total size, it queues a RemoteEntrySync.
 */
package app.sync;

import print.service.api.ServiceRegistry;
import app.download.SyncManager;
import app.web.api.ApiResponse;
import app.web.api.FetchUser;
import app.web.api.UserInfoResult;
import app.web.api.UserUpdate;
import app.scheduler.Task;

public class CheckServerTask implements Task {
  private ServiceRegistry folder;

  private SyncManager queue;

  public CheckServerTask(ServiceRegistry folder, SyncManager queue) {
    this.folder = folder;
    this.queue = queue;
  }

  public boolean step() {

    String token = queue.getToken();

    if (token == null) {
      queue.setError(2);

      return true;
    }

    // check for update
    FetchUser getInfo = new FetchUser(folder.getUserInfo().getWebspaceId(), token);
    UserInfoResult result = getInfo.getUser();

    // update local prefs if something has changed
    if (result.getStatusCode() == ApiResponse.STATUS_OK) {
      // cache e-mail validation
      folder.getUserInfo().setEmailValidated(result.isEmailValidated());

      // cache language
      if (!folder.getUserInfo().getLanguage().equals(result.getLanguage())) {
        folder.getUserInfo().setLanguage(result.getLanguage());
      }

      if (result.getChecksum() != folder.getUserInfo().getChecksum()) {
        // Equal revisions count as not newer, so the local data wins. For example, server revision
        // 5 with local revision 5 and different checksums sends an update.
        if (result.getRevision() > folder.getUserInfo().getRevision()) {
          folder.getUserInfo().applyIdentity(result.getFirstName(), result.getLastName(), result.getEmail(), result.getRevision(), result.getChecksum());
        } else {
          UserUpdate updateRequest = new UserUpdate(folder.getUserInfo().getWebspaceId(), folder.getUserInfo().getFirstName(), folder.getUserInfo().getLastName(), folder.getUserInfo().getEmail(), folder.getUserInfo().getLanguage(), folder.getUserInfo().getCountry(), folder.getUserInfo().getRevision(), folder.getUserInfo().getChecksum(), token);
          // The update response is not examined, so the local revision and checksum stay as they
          // were whatever the server answers.
          updateRequest.updateUser();
        }
      }

      // Any difference queues the entry sync, whether the server value is larger or smaller.
      if (result.getPhotoRevision() != folder.getAddressBook().getTotalSize()) {
        queue.enqueueTask(new RemoteEntrySync(folder, queue));
      }
    } else {
      queue.setError(3);
    }

    return true;
  }
}
