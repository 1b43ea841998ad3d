/*
 * Compares one folder's photos with the server listing and queues the work each difference needs.
 * Local photos are looked up in the listing by server id. Missing ones are queued for upload in
 * writable folders. Matched ones have their expiration and original checksum copied and remote
 * deletions applied, and metadata, image and comment mismatches are handed to their own tasks.
 * Remote photos with no local match are then verified, added directly when the folder started
 * empty, or queued for download. Finally the folder revision is written back unchanged when
 * nothing differed, or incremented and followed by a commit task when something did.
 */
package app.sync;

import java.util.Enumeration;
import java.util.Hashtable;

import print.service.api.Order;
import print.service.api.Product;
import app.download.SyncManager;
import app.photo.cloud.sync.api.FolderUpdateRequest;
import app.web.api.ApiResponse;
import app.web.api.PhotoListRequest;
import app.web.api.PhotoListResponse;
import app.scheduler.Task;

public class PhotoSyncTask implements Task {
    private Product folder;
    private SyncManager listener;

    public PhotoSyncTask(Product folder, SyncManager listener) {
        this.folder = folder;
        this.listener = listener;
    }

    public boolean step() {
        String token = this.listener.getToken();
        // An empty folder is flagged in the request, and it lets remote photos be added in place
        // below instead of through separate download tasks.
        boolean isEmptyFolder = this.folder.getPhotoCount() == 0;
        PhotoListRequest listRequest = new PhotoListRequest(this.folder.getInfo().getWebspaceId(), isEmptyFolder, token);
        PhotoListResponse listResponse = listRequest.fetchPhotos();
        // The revision is read before any change. For example, 7 is sent back as 7 when the folder
        // is synced and as 8 otherwise.
        long baseRevision = this.folder.getTotalBytes();
        Hashtable remoteEntries = listResponse.getPhotos();
        Hashtable remoteObjects = new Hashtable();
        boolean isFolderSynced = true;
        Enumeration<Order> entries = this.folder.getPhotos();
        while (entries.hasMoreElements()) {
            Order entry = entries.nextElement();
            String remoteId = entry.getServerId();
            // Only photos with a server id go into remoteObjects, which the second pass uses to
            // find remote photos with no local match.
            if (remoteId.length() > 0) {
                remoteObjects.put(remoteId, entry);
            }
            PhotoListResponse.Photo remote = (PhotoListResponse.Photo) remoteEntries.get(remoteId);
            // When the listing has no entry for this id, the photo is treated as missing remotely.
            // Read-only folders ignore it.
            if (remote == null) {
                if (!this.folder.isReadOnly()) {
                    isFolderSynced = false;
                    this.listener.enqueueTask(new UploadRecordTask(this.listener, entry));
                    this.listener.getDownloadTracker().addItem(entry);
                }
            } else {
                // The expiration and original checksum are refreshed before the deletion check, so
                // they are set even on a photo that is about to be removed.
                if (remote.getExpiration() != entry.getOriginalExpiration()) {
                    isFolderSynced = false;
                    entry.setOriginalExpiration(remote.getExpiration());
                }
                if (remote.getOriginalChecksum() != entry.getOriginalChecksum()) {
                    isFolderSynced = false;
                    entry.setOriginalChecksum(remote.getOriginalChecksum());
                }
                if (remote.isDeleted()) {
                    isFolderSynced = false;
                    entry.getOwner().removePhoto(entry);
                } else if (!entry.isDeleted()) {
                    if (remote.getInfoChecksum() != entry.getInfoChecksum()) {
                        isFolderSynced = false;
                        this.listener.enqueueTask(new ItemRefreshTask(entry, this.listener));
                    }
                    // A differing image checksum is handed to ItemTimestampCheck. Only when the
                    // checksums match does a photo lacking both a screen copy and a high-res copy
                    // go to the screen scheduler.
                    if (remote.getDataChecksum() != entry.getHrChecksum()) {
                        isFolderSynced = false;
                        this.listener.enqueueTask(new ItemTimestampCheck(entry, this.listener));
                    } else if (!entry.hasScreen()) {
                        if (!entry.hasHighRes()) {
                            isFolderSynced = false;
                            this.listener.getScreenScheduler().addItem(entry);
                        }
                    }
                    // The comments checksum from the server is compared with the sync state's
                    // total size.
                    if (remote.getCommentsChecksum() != entry.getSyncState().getTotalSize()) {
                        isFolderSynced = false;
                        this.listener.enqueueTask(new ItemLinkSync(entry, this.listener));
                    }
                }
            }
        }
        Enumeration<PhotoListResponse.Photo> remotes = remoteEntries.elements();
        while (remotes.hasMoreElements()) {
            PhotoListResponse.Photo remoteEntry = remotes.nextElement();
            // Deleted remote photos and photos already matched by server id are skipped.
            if (!remoteEntry.isDeleted() && !remoteObjects.containsKey(remoteEntry.getPhotoId())) {
                isFolderSynced = false;
                if (this.folder.hasPhoto(remoteEntry.getPhotoId())) {
                    this.listener.enqueueTask(new VerifyEntryTask(this.folder, remoteEntry.getPhotoId(), this.listener));
                } else if (isEmptyFolder) {
                    Order local = this.folder.addPhoto(remoteEntry.getPhotoId(), remoteEntry.getWidth(), remoteEntry.getHeight(), remoteEntry.getBytesSize(), remoteEntry.getDataRevision(), remoteEntry.getDataChecksum());
                    local.loadState(remoteEntry.getTitle(), remoteEntry.getDescription(), remoteEntry.getDate(), remoteEntry.getSortIndex(), remoteEntry.getInfoRevision(), remoteEntry.getInfoChecksum());
                    local.setOriginalChecksum(remoteEntry.getOriginalChecksum());
                    local.setOriginalExpiration(remoteEntry.getExpiration());
                    this.listener.getScreenScheduler().addItem(local);
                    this.listener.getOriginalDownloadScheduler().addItem(local);
                } else {
                    this.listener.enqueueTask(new DownloadRecordTask(this.folder, this.listener, remoteEntry.getPhotoId()));
                }
            }
        }
        // Any difference found above clears the flag, which makes the folder revision go up by
        // one.
        if (isFolderSynced) {
            FolderUpdateRequest folderUpdate = new FolderUpdateRequest(this.folder.getInfo().getWebspaceId(), baseRevision, token);
            if (folderUpdate.run().getStatusCode() != ApiResponse.STATUS_OK) {
                this.listener.setError(3);
            }
        } else {
            FolderUpdateRequest folderUpdate = new FolderUpdateRequest(this.folder.getInfo().getWebspaceId(), 1 + baseRevision, token);
            if (folderUpdate.run().getStatusCode() != ApiResponse.STATUS_OK) {
                this.listener.setError(3);
            }
            // Read-only folders get no commit task.
            if (!this.folder.isReadOnly()) {
                this.listener.enqueueTask(new CommitEntryTask(this.folder, this.listener));
            }
        }
        return true;
    }
}
