/*
 * Sets the shared synced clock from the server date and then calls disable on the sync manager.
 * Only a successful response with a positive date is used. Otherwise nothing changes and no error
 * is reported.
 */
package app.sync;

import app.download.SyncManager;
import app.web.api.ApiResponse;
import app.web.api.ServerDateRequest;
import app.web.api.ServerDateResponse;
import app.util.TimeSync;
import app.scheduler.Task;

public class TimeOffsetSync implements Task {
    private SyncManager listener;

    public TimeOffsetSync(SyncManager listener) {
        this.listener = listener;
    }

    public boolean step() {
        ServerDateResponse response = new ServerDateRequest().fetchServerDate();
        if (response.getStatusCode() == ApiResponse.STATUS_OK) {
            long date = response.getServerDate();
            if (date > 0) {
                TimeSync.getInstance().setValue(date);
                this.listener.disable();
            }
        }
        return true;
    }
}
