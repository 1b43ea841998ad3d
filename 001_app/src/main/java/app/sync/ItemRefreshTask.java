/*
 * Reconciles one photo's metadata (title, description, date and sort index) with the server. A
 * remote deletion removes the photo locally. Otherwise a locally deleted photo is pushed. When the
 * info checksums differ, the local copy wins only if it is editable and its revision is not older
 * than the server's; in all other cases the server values are loaded. In every case without a
 * remote deletion, the original checksum and expiration are then taken from the server.
 */
package app.sync;

import print.service.api.Order;
import print.service.api.Product;
import app.download.SyncManager;
import app.web.api.ApiResponse;
import app.web.api.PhotoFetch;
import app.web.api.PhotoInfo;
import app.web.api.PhotoUpdateRequest;
import app.scheduler.Task;

public class ItemRefreshTask implements Task {
    private SyncManager listener;
    private Order item;

    public ItemRefreshTask(Order item, SyncManager listener) {
        this.item = item;
        this.listener = listener;
    }

    public boolean step() {
        String token = this.listener.getToken();
        Product product = this.item.getOwner();
        PhotoFetch fetch = new PhotoFetch(product.getInfo().getWebspaceId(), this.item.getServerId(), token);
        PhotoInfo photo = fetch.fetchPhoto();
        if (photo.getStatusCode() == ApiResponse.STATUS_OK) {
            if (photo.isDeleted()) {
                this.item.getOwner().removePhoto(this.item);
            } else {
                // A local deletion is always pushed, whatever the server holds.
                if (this.item.isDeleted()) {
                    // The request sends every local field, including the deleted flag, and its
                    // response is not checked.
                    PhotoUpdateRequest request = new PhotoUpdateRequest(product.getInfo().getWebspaceId(), this.item.getServerId(), this.item.getName(), this.item.getComment(), this.item.getDate(), this.item.getIndex(), this.item.getInfoRevision(), this.item.getInfoChecksum(), this.item.isDeleted(), token);
                    request.updatePhoto();
                } else if (photo.getInfoChecksum() != this.item.getInfoChecksum()) {
                    boolean state = true;
                    // Non-editable items always take the server copy. For example, a local
                    // revision 4 against a remote revision 5 also loads the remote values, while 5
                    // against 5 pushes the local ones.
                    if (!this.item.isEditable() || photo.getInfoRevision() > this.item.getInfoRevision()) {
                        state = false;
                    }
                    if (state) {
                        PhotoUpdateRequest request2 = new PhotoUpdateRequest(product.getInfo().getWebspaceId(), this.item.getServerId(), this.item.getName(), this.item.getComment(), this.item.getDate(), this.item.getIndex(), this.item.getInfoRevision(), this.item.getInfoChecksum(), this.item.isDeleted(), token);
                        request2.updatePhoto();
                    } else {
                        this.item.loadState(photo.getTitle(), photo.getDescription(), photo.getDate(), photo.getSortIndex(), photo.getInfoRevision(), photo.getInfoChecksum());
                    }
                }
                // These two values come from the server whichever side won the metadata
                // comparison.
                this.item.setOriginalChecksum(photo.getOriginalChecksum());
                this.item.setOriginalExpiration(photo.getExpiration());
            }
        } else {
            // The fetch failed, so error 3 is reported and the item is left unchanged.
            this.listener.setError(3);
        }
        return true;
    }
}
