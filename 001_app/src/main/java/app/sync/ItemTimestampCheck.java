/*
 * Decides, for one photo whose server image checksum differs from the local high-res checksum,
 * which side's image data is current. If the item is not editable or the server's data revision is
 * higher, the local sizes and revision are replaced from the server and the item goes to the
 * screen scheduler. If the local revision is equal or higher, the item goes to the download
 * tracker instead. A failed fetch or matching checksums leave everything unchanged.
 */
package app.sync;

import print.service.api.Order;
import app.download.SyncManager;
import app.web.api.ApiResponse;
import app.web.api.PhotoFetch;
import app.web.api.PhotoInfo;
import app.scheduler.Task;

public class ItemTimestampCheck implements Task {
    private SyncManager listener;
    private Order item;

    public ItemTimestampCheck(Order item, SyncManager listener) {
        this.item = item;
        this.listener = listener;
    }

    public boolean step() {
        boolean remoteNewer = false;
        String token = this.listener.getToken();
        PhotoFetch fetch = new PhotoFetch(this.item.getOwner().getInfo().getWebspaceId(), this.item.getServerId(), token);
        PhotoInfo info = fetch.fetchPhoto();
        if (info.getStatusCode() == ApiResponse.STATUS_OK && info.getDataChecksum() != this.item.getHrChecksum()) {
            if (!this.item.isEditable() || info.getDataRevision() > this.item.getHrRevision()) {
                remoteNewer = true;
            }
            if (remoteNewer) {
                this.item.restoreSizes(info.getWidth(), info.getHeight(), info.getBytesSize(), info.getDataRevision(), info.getDataChecksum());
                this.listener.getScreenScheduler().addItem(this.item);
            } else if (this.item.getHrRevision() >= info.getDataRevision()) {
                this.listener.getDownloadTracker().addItem(this.item);
            }
        }
        return true;
    }
}
