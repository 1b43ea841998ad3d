/*
 * Refreshes cached user profiles from the server, without a token, once any of them is more than a
 * day old. A first pass only detects staleness. A second pass restamps every user and refetches
 * its profile, so a single stale entry refreshes the whole store.
 */
package app.sync;

import java.util.Enumeration;

import print.service.api.ServiceCategory;
import app.album.KnownUserStore;
import app.web.api.ApiResponse;
import app.web.api.FetchUser;
import app.web.api.UserInfoResult;
import app.util.TimeSync;
import app.scheduler.Task;

/**
 * Refresh the known user store after 24h.
 */
public class ExpireCacheTask implements Task {
  private KnownUserStore userStore;

  public ExpireCacheTask(KnownUserStore userStore) {
    this.userStore = userStore;
  }

  public boolean step() {
    // check if any expired
    boolean expired = false;

    Enumeration it = userStore.getUsers();
    while (it.hasMoreElements()) {
      ServiceCategory user = (ServiceCategory) it.nextElement();

      // 86400000 ms is 24 hours; a user last updated 25 hours ago counts as expired.
      if (user.getLastUpdate() < TimeSync.getInstance().getValue() - 86400000L) {
        expired = true;
      }
    }

    if (!expired) {
      return true;
    }

    // refresh all entries
    it = userStore.getUsers();
    while (it.hasMoreElements()) {
      ServiceCategory user = (ServiceCategory) it.nextElement();

      // The timestamp is set before the fetch, so a failed fetch still postpones the next attempt
      // by a day.
      user.setLastUpdate(TimeSync.getInstance().getValue());

      // fetch new data
      UserInfoResult result = new FetchUser(user.getUserId(), null).getUser();

      if (result.getStatusCode() == ApiResponse.STATUS_OK) {
        // A non-OK response leaves the cached name and e-mail unchanged.
        user.updateProfile(result.getFirstName(), result.getLastName(), result.getEmail());
      }
    }

    return true;
  }
}
