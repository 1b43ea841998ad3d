package app.sync;

import print.service.api.ServiceRegistry;
import app.download.SyncManager;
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

    // Without a token nothing is fetched, and error 2 is set instead.
    if (token == null) {
      queue.setError(2);

      return true;
    }

    // check for update
    FetchUser getInfo = new FetchUser(folder.getClient().getServerUrl(), token);
    UserInfoResult result = getInfo.getUser();

    // update local prefs if something has changed
    if (result.getStatusCode() == 0) {
      // cache user id
      folder.getClient().setUserId(result.getUserId());

      // cache language
      if (!folder.getClient().getLanguage().equals(result.getLanguage())) {
        folder.getClient().setLanguage(result.getLanguage());
      }

      // Differing checksums mean the profiles diverged. A higher server revision wins. A tie or a
      // local lead pushes local data to the server.
      if (result.getChecksum() != folder.getClient().getChecksum()) {
        if (result.getRevision() > folder.getClient().getRevision()) {
          folder.getClient().setUserInfo(result.getFirstName(), result.getLastName(), result.getEmail(), result.getRevision(), result.getChecksum());
        } else {
          UserUpdate updateRequest = new UserUpdate(folder.getClient().getServerUrl(), folder.getClient().getUserId(), folder.getClient().getLastName(), folder.getClient().getCountry(), folder.getClient().getEmail(), folder.getClient().getFirstName(), folder.getClient().getRevision(), folder.getClient().getChecksum(), token);
          updateRequest.updateUser();
        }
      }

      // Any change in photo revision, up or down, queues a remote entry sync.
      if (result.getPhotoRevision() != folder.getStore().getPhotoRevision()) {
        queue.enqueueTask(new RemoteEntrySync(folder, queue));
      }
    } else {
      // A failed fetch sets error 3 and changes no local settings.
      queue.setError(3);
    }

    return true;
  }
}
