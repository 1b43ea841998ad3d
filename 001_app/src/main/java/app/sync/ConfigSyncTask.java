/*
 * Registers or refreshes this client with the server as one scheduler step. When the account's
 * user info has no client id, a registration request sends the client name and token and stores
 * the returned id. Otherwise an update request pushes the current name under the existing id.
 * Either way, a response that is not OK reports error 3 to the sync manager. Afterwards, if a
 * client id is known, the client registry records it as last seen at the synced time.
 */
package app.sync;

import print.service.api.ServiceRegistry;
import app.album.ClientRegistry;
import app.download.SyncManager;
import app.web.api.ApiResponse;
import app.web.api.ClientIdResponse;
import app.photo.cloud.sync.api.ClientRegistration;
import app.web.api.ClientUpdate;
import app.util.TimeSync;
import app.scheduler.Task;

public class ConfigSyncTask implements Task {
    private ServiceRegistry account;
    private SyncManager listener;

    public ConfigSyncTask(ServiceRegistry account, SyncManager listener) {
        this.account = account;
        this.listener = listener;
    }

    public boolean step() {
        String token = this.listener.getToken();
        String systemId = this.account.getUserInfo().getClientId();
        // Null and empty ids are both treated as unregistered.
        if (systemId == null || systemId.length() == 0) {
            ClientRegistration request = new ClientRegistration(this.account.getUserInfo().getClientName(), token);
            ClientIdResponse response = request.run();
            if (response.getStatusCode() == ApiResponse.STATUS_OK) {
                this.account.getUserInfo().setClientId(response.getClientId());
            } else {
                this.listener.setError(3);
            }
        } else {
            ClientUpdate request = new ClientUpdate(systemId, this.account.getUserInfo().getClientName(), token);
            if (request.updateSystemName().getStatusCode() != ApiResponse.STATUS_OK) {
                this.listener.setError(3);
            }
        }
        // The id is read again after the branch, so an id assigned by a successful registration
        // just above also counts here.
        if (this.account.getUserInfo().getClientId() != null && this.account.getUserInfo().getClientId().length() > 0) {
            ClientRegistry.getInstance().updateClientLastSeen(this.account.getUserInfo().getClientId(), this.account.getUserInfo().getWebspaceId(), this.account.getUserInfo().getClientName(), TimeSync.getInstance().getValue());
        }
        return true;
    }
}
