/*
 * Walks every photo in a product and routes each one to the transfer work it needs. The route
 * depends on whether a high-res copy is held locally and whether the original link has expired by
 * the synced clock.
 */
package app.sync;

import print.service.api.Order;
import print.service.api.Product;
import app.download.SyncManager;
import app.util.TimeSync;
import app.scheduler.Task;

public class DirtyItemScanner implements Task {
    private SyncManager listener;
    private Product library;

    public DirtyItemScanner(Product library, SyncManager listener) {
        this.library = library;
        this.listener = listener;
    }

    public boolean step() {
        this.listener.getToken();
        for (int i = 0; i < this.library.getPhotoCount(); i++) {
            Order entry = this.library.getPhoto(i);
            if (entry != null) {
                // Without a local high-res copy, an expired link (expiration at or before now)
                // first gets a RefreshLinkTask, and an unexpired one goes straight to the original
                // download scheduler.
                if (!entry.hasHighRes()) {
                    if (entry.getOriginalExpiration() <= TimeSync.getInstance().getValue()) {
                        this.listener.enqueueTask(new RefreshLinkTask(this.listener, entry));
                    } else {
                        this.listener.getOriginalDownloadScheduler().addItem(entry);
                    }
                } else if (entry.getOriginalExpiration() > TimeSync.getInstance().getValue() && entry.getOriginalChecksum() != entry.getHrChecksum()) {
                    this.listener.getOriginalUploadScheduler().addItem(entry);
                }
            }
        }
        return true;
    }
}
