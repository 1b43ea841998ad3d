/*
 * Fetches and stores a product's soundtrack when the product info does not yet hold one. It takes
 * the soundtrack id from the product info, asks the server for the soundtrack's name, downloads
 * its data under the same id, and hands the name and data to the soundtrack store. If either
 * response is not OK, the step ends with nothing stored and no error reported.
 */
package app.sync;

import print.service.api.Product;
import app.album.SoundtrackStore;
import app.download.SyncManager;
import app.web.api.ApiResponse;
import app.web.api.FetchSoundtrack;
import app.web.api.ImageResult;
import app.photo.cloud.sync.api.ImageDownloadRequest;
import app.web.api.NameResponse;
import app.scheduler.Task;

public class ImageCacheTask implements Task {
    private SyncManager listener;
    private Product folder;

    public ImageCacheTask(Product folder, SyncManager listener) {
        this.listener = listener;
        this.folder = folder;
    }

    public boolean step() {
        String name;
        String album = this.folder.getInfo().getSoundtrackId();
        if (this.folder.getInfo().getSoundtrack() == null) {
            FetchSoundtrack request = new FetchSoundtrack(album);
            NameResponse response = request.run();
            if (response.getStatusCode() == ApiResponse.STATUS_OK) {
                name = response.getName();
                ImageDownloadRequest imageDownloadRequest = new ImageDownloadRequest(album);
                ImageResult imageData = imageDownloadRequest.run();
                if (imageData.getStatusCode() == ApiResponse.STATUS_OK) {
                    byte[] data = imageData.getBytes();
                    SoundtrackStore.getInstance().createFromData(album, name, data);
                    // This is reached only after both requests succeed and the store entry is
                    // created. The id written back is the one read at the start of the step.
                    this.folder.getInfo().setSoundtrackId(album);
                }
            }
        }
        return true;
    }
}
