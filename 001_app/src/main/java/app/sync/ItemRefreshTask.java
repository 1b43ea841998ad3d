package app.sync;

import print.service.api.Order;
import print.service.api.Product;
import app.download.SyncManager;
import app.web.api.PhotoFetch;
import app.web.api.PhotoInfo;
import app.web.api.PhotoUpdateRequest;
import app.scheduler.Task;

/**
 * Reconciles one item's title, description, date and sort index with the server copy, and takes
 * the server's original checksum and expiration.
 */
public class ItemRefreshTask implements Task {
    private SyncManager listener;
    private Order item;

    public ItemRefreshTask(Order item, SyncManager listener) {
        this.item = item;
        this.listener = listener;
    }

    public boolean step() {
        String token = this.listener.getToken();
        Product product = this.item.getProduct();
        PhotoFetch fetch = new PhotoFetch(product.getInfo().getId(), this.item.getRemoteId(), token);
        PhotoInfo photo = fetch.fetchPhoto();
        if (photo.getStatusCode() == 0) {
            // A remote deletion removes the local item. Its checksum and expiration are then left
            // untouched.
            if (photo.isDeleted()) {
                this.item.getProduct().removeItem(this.item);
            } else {
                // Pending local edits are always pushed, whatever the server holds.
                if (this.item.isInfoModified()) {
                    PhotoUpdateRequest request = new PhotoUpdateRequest(product.getInfo().getId(), this.item.getRemoteId(), this.item.getTitle(), this.item.getDescription(), this.item.getDate(), this.item.getSortIndex(), this.item.getInfoRevision(), this.item.getInfoChecksum(), this.item.isInfoModified(), token);
                    request.updatePhoto();
                } else if (photo.getInfoChecksum() != this.item.getInfoChecksum()) {
                    boolean state = true;
                    if (this.item.needsRefresh() || photo.getInfoRevision() > this.item.getInfoRevision()) {
                        state = false;
                    }
                    if (state) {
                        PhotoUpdateRequest request2 = new PhotoUpdateRequest(product.getInfo().getId(), this.item.getRemoteId(), this.item.getTitle(), this.item.getDescription(), this.item.getDate(), this.item.getSortIndex(), this.item.getInfoRevision(), this.item.getInfoChecksum(), this.item.isInfoModified(), token);
                        request2.updatePhoto();
                    } else {
                        this.item.setInfo(photo.getTitle(), photo.getDescription(), photo.getDate(), photo.getSortIndex(), photo.getInfoRevision(), photo.getInfoChecksum());
                    }
                }
                // Runs for every item that is not deleted, on both the push and pull paths.
                this.item.setOriginalChecksum(photo.getOriginalChecksum());
                this.item.setExpiration(photo.getExpiration());
            }
        } else {
            this.listener.setError(3);
        }
        return true;
    }
}
