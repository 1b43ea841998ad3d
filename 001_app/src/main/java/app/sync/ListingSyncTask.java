/*
 * Keeps the server's list of per-album copies for this client in line with the local albums. After
 * the copies are fetched, any remote copy whose album id is not found locally through
 * getAlbumByName is removed. Then each local album with a webspace id has its copy updated when
 * the checksum or ratio differs, or created when it is missing. Each failed request reports error
 * 3, and the loops carry on.
 */
package app.sync;

import java.util.Enumeration;
import java.util.Hashtable;

import print.service.api.Product;
import print.service.api.ServiceRegistry;
import app.download.SyncManager;
import app.web.api.AlbumCopiesFetch;
import app.web.api.AlbumCopyCreate;
import app.photo.cloud.sync.api.AlbumCopyUpdate;
import app.web.api.ApiResponse;
import app.web.api.CopiesByAlbumResult;
import app.web.api.RemoveAlbumCopy;
import app.scheduler.Task;

public class ListingSyncTask implements Task {
    private ServiceRegistry account;
    private SyncManager listener;

    public ListingSyncTask(ServiceRegistry account, SyncManager listener) {
        this.account = account;
        this.listener = listener;
    }

    public boolean step() {
        String systemId = this.account.getUserInfo().getClientId();
        String token = this.listener.getToken();
        AlbumCopiesFetch request = new AlbumCopiesFetch(systemId, token);
        CopiesByAlbumResult result = request.fetchAlbumCopies();
        if (result.getStatusCode() == ApiResponse.STATUS_OK) {
            // The same table is looked up by webspace id further below to find each local album's
            // remote copy.
            Hashtable issuedById = result.getCopies();
            Enumeration localCopies = issuedById.elements();
            while (localCopies.hasMoreElements()) {
                CopiesByAlbumResult.AlbumCopyEntry remote = (CopiesByAlbumResult.AlbumCopyEntry) localCopies.nextElement();
                if (this.account.getAlbumByName(remote.getAlbumId()) == null) {
                    RemoveAlbumCopy req = new RemoveAlbumCopy(systemId, remote.getAlbumId(), token);
                    if (req.run().getStatusCode() != ApiResponse.STATUS_OK) {
                        this.listener.setError(3);
                    }
                }
            }
            Enumeration params = this.account.getAlbums();
            while (params.hasMoreElements()) {
                Product newProduct = (Product) params.nextElement();
                String issuedAlbumId = newProduct.getInfo().getWebspaceId();
                // Albums with an empty webspace id are skipped.
                if (issuedAlbumId.length() != 0) {
                    CopiesByAlbumResult.AlbumCopyEntry remote2 = (CopiesByAlbumResult.AlbumCopyEntry) issuedById.get(issuedAlbumId);
                    // getTotalMb is sent as the copy checksum and getPercentTagged as the storage
                    // ratio, and both are compared against the remote entry.
                    long foundChecksum = newProduct.getTotalMb();
                    int foundMaxImages = newProduct.getPercentTagged();
                    if (remote2 != null) {
                        if (remote2.getChecksum() != foundChecksum || remote2.getStorageRatio() != foundMaxImages) {
                            // The update constructor takes the ratio before the checksum, while
                            // the create constructor below takes the checksum first.
                            AlbumCopyUpdate updateCopy = new AlbumCopyUpdate(systemId, issuedAlbumId, foundMaxImages, foundChecksum, token);
                            if (updateCopy.update().getStatusCode() != ApiResponse.STATUS_OK) {
                                this.listener.setError(3);
                            }
                        }
                    } else {
                        AlbumCopyCreate createCopy = new AlbumCopyCreate(systemId, issuedAlbumId, foundChecksum, foundMaxImages, token);
                        if (createCopy.createAlbumCopy().getStatusCode() != ApiResponse.STATUS_OK) {
                            this.listener.setError(3);
                        }
                    }
                }
            }
        } else {
            this.listener.setError(3);
        }
        return true;
    }
}
