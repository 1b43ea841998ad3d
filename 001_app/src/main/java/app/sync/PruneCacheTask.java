/*
 * Refreshes the system name and last-connection time of registered clients once any entry is older
 * than a day. It first scans for any expired entry, then restamps and refetches every client. It
 * needs a token and quietly does nothing without one.
 */
package app.sync;

import java.util.Enumeration;

import print.service.api.LinkInfo;
import app.album.ClientRegistry;
import app.download.SyncManager;
import app.web.api.ApiResponse;
import app.web.api.FileInfoCall;
import app.web.api.SystemInfoResponse;
import app.util.TimeSync;
import app.scheduler.Task;

/**
 * Refresh client information after 24h.
 */
public class PruneCacheTask implements Task {
  private SyncManager queue;

  private ClientRegistry store;

  public PruneCacheTask(SyncManager queue, ClientRegistry store) {
    this.queue = queue;
    this.store = store;
  }

  public boolean step() {

    String token = queue.getToken();

    if (token == null) {
      return true;
    }

    // check if any expired
    boolean expired = false;

    Enumeration clients = store.getClients();
    while (clients.hasMoreElements()) {
      LinkInfo client = (LinkInfo) clients.nextElement();

      // The cutoff is the TimeSync value minus 24 hours in milliseconds; a client stamped 25 hours
      // ago triggers the refresh.
      if (client.getLastUpdate() < TimeSync.getInstance().getValue() - 86400000L) {
        expired = true;
      }
    }

    if (!expired) {
      return true;
    }

    // refresh all entries
    clients = store.getClients();
    while (clients.hasMoreElements()) {
      LinkInfo client = (LinkInfo) clients.nextElement();

      // update timestamp
      client.setLastUpdate(TimeSync.getInstance().getValue());

      FileInfoCall action = new FileInfoCall(client.getClientId(), token);

      SystemInfoResponse response = action.fetchSystemInfo();

      // A non-OK response leaves the stored name and last connection unchanged, and no error is
      // set.
      if (response.getStatusCode() == ApiResponse.STATUS_OK) {
        client.setNameAndLastSeen(response.getSystemName(), response.getLastConnection());
      }
    }

    return true;
  }
}
