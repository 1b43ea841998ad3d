/*
 * Sends a DeleteAlbum request for the stored url with the sync manager's token and reports error 3
 * if the response is not OK. The step returns true in both cases.
 */
package app.sync;

import app.download.SyncManager;
import app.web.api.ApiResponse;
import app.web.api.DeleteAlbum;
import app.scheduler.Task;

public class NotifyServerTask implements Task {
    private SyncManager listener;
    private String url;

    public NotifyServerTask(String url, SyncManager listener) {
        this.url = url;
        this.listener = listener;
    }

    public boolean step() {
        String token = this.listener.getToken();
        DeleteAlbum request = new DeleteAlbum(this.url, token);
        if (request.run().getStatusCode() != ApiResponse.STATUS_OK) {
            this.listener.setError(3);
        }
        return true;
    }
}
