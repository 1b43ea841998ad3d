/*
 * Downloads one photo's original image into local storage and updates a shared speed estimate used
 * for progress display. step() registers itself as the download scheduler's current task. It
 * fetches the original only when the item has a server id, lacks a high-res copy and has matching
 * checksums, and then stores the bytes. A not-found reply instead writes a fresh random original
 * checksum to the server.
 */
package app.sync;

import java.util.Random;

import print.service.api.Order;
import app.download.SyncManager;
import app.web.api.ApiResponse;
import app.web.api.DownloadPhoto;
import app.web.api.ImageResult;
import app.web.api.PhotoOriginalUpdate;
import app.scheduler.Task;

public class ItemDownloadTask implements Task {
    /**
     * The field is static, so one estimate is shared by every instance. It starts at 100 and is
     * blended after each successful download.
     */
    private static double averageSpeed = 100.0d;
    private SyncManager listener;
    private Order item;
    private int sizeBytes = 0;
    private long startTime = 0;

    public ItemDownloadTask(SyncManager listener, Order item) {
        this.listener = listener;
        this.item = item;
        this.sizeBytes = item.getByteSize();
    }

    public Order getItem() {
        return this.item;
    }

    public double getProgress() {
        // Elapsed seconds times averageSpeed times 1000 estimates the bytes done so far. The
        // result is then turned into a percentage of the size, where sizes below 1 count as 1, and
        // clamped to 0..100. For example, after 2 s at speed 100 the estimate is 200000 bytes,
        // which for a 400000-byte item gives 50.
        double scaled = ((((double) (System.currentTimeMillis() - this.startTime)) * 0.001d) * averageSpeed) * 1000.0d;
        return Math.max(0.0d, Math.min(100.0d, (100.0d * scaled) / ((double) Math.max(1, this.sizeBytes))));
    }

    public boolean step() {
        try {
            this.startTime = System.currentTimeMillis();
            this.listener.getOriginalDownloadScheduler().setCurrentTask(this);
            if (this.item.getServerId().length() > 0 && !this.item.hasHighRes() && this.item.getHrChecksum() == this.item.getOriginalChecksum()) {
                // The revision and checksum are captured before the download and stored together
                // with the bytes.
                int backKey = this.item.getHrRevision();
                long dataChecksum = this.item.getHrChecksum();
                DownloadPhoto request = new DownloadPhoto(this.item.getOwner().getInfo().getWebspaceId(), this.item.getServerId(), DownloadPhoto.ORIGINAL);
                ImageResult result = request.download();
                if (result.getStatusCode() == ApiResponse.STATUS_OK) {
                    // The manager stays paused while the bytes are stored and is unpaused again
                    // after the try block.
                    this.listener.setPaused(true);
                    this.item.storeHighRes(result.getBytes(), backKey, dataChecksum);
                    long ms = System.currentTimeMillis();
                    // The new speed is 25% of the old value plus 75% of this download's thousands
                    // of bytes per second. For example, 500000 bytes in 2000 ms gives 250, so an
                    // old speed of 100 becomes 25 + 187.5 = 212.5.
                    averageSpeed = (averageSpeed * 0.25d) + (((((double) this.sizeBytes) * 0.001d) / (((double) Math.max(1, ms - this.startTime)) * 0.001d)) * 0.75d);
                } else if (result.getStatusCode() == ApiResponse.STATUS_NOT_FOUND) {
                    String token = this.listener.getToken();
                    if (token != null) {
                        long newToken = new Random().nextLong();
                        // The value is bumped so that it never equals the checksum just read,
                        // which here also equals the item's original checksum.
                        if (newToken == dataChecksum) {
                            newToken++;
                        }
                        PhotoOriginalUpdate update = new PhotoOriginalUpdate(this.item.getOwner().getInfo().getWebspaceId(), this.item.getServerId(), newToken, token);
                        if (update.updateOriginal().getStatusCode() == ApiResponse.STATUS_OK) {
                            // The checksum is stored locally only after the server accepts it.
                            this.item.setOriginalChecksum(newToken);
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        // Every path reaches this point, including after any Throwable swallowed above, so the
        // manager is unpaused and the item is removed from the download scheduler.
        this.listener.setPaused(false);
        this.listener.getOriginalDownloadScheduler().removeItem(this.item);
        return true;
    }
}
