package app.core.client.photo;

import java.io.File;

import print.service.api.Order;
import app.imaging.ImageResizer;

/**
 * A task for extracting a thumbnail from a photo.
 */
public class ThumbnailPhotoTask extends PhotoTask {

    /**
     * Constructs the task with given photo order.
     * 
     * @param o Photo order whose thumbnail is being generated.
     */
    public ThumbnailPhotoTask(Order o) {
        super(o, PhotoTask.PRIORITY_LOW);
    }

    public boolean step() {
        // An existing thumbnail makes this a no-op that still reports done.
        if(photo.hasThumbnail() == true) return true;
        long started = System.currentTimeMillis();

        try {
            long slotID = photo.getHrChecksum();
            File f = photo.getHighResFile();
            // Falls back to the alternate file when there is no image file. With neither, nothing
            // is stored.
            if(f == null) f = photo.getScreenFile();
            byte[] jpeg;
            if(f != null) {
                jpeg = new ImageResizer(f).toJpegBytes(256, 256);
                if(jpeg != null) {
                    photo.setThumbnailBytes(jpeg, slotID);
                }
            }
        } catch(Exception ex) {
        }

        long finished = System.currentTimeMillis();
        long time = finished - started;
        return true;
    }
}
