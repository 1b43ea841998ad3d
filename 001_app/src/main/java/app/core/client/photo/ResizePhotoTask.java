/*
 * Builds a screen copy of the photo's high-resolution file, at most 1024 by 1024, and records the
 * photo's pixel size. It reports done even when it skips the work or when the resize throws an
 * exception.
 */
package app.core.client.photo;

import print.service.api.Order;
import app.imaging.ImageResizer;

/**
 * A task for resizing a photo.
 */
public class ResizePhotoTask extends PhotoTask {

    /**
     * Constructs the task with given photo.
     * 
     * @param o The photo order.
     */
    public ResizePhotoTask(Order o) {
        super(o, PhotoTask.PRIORITY_MEDIUM);
    }

    public boolean step() {
        // An existing screen copy makes the step a no-op.
        if(this.photo.hasScreen() == true) return true;
        long started = System.currentTimeMillis();

        try {
            long slotID = photo.getHrChecksum();
            ImageResizer resizer = new ImageResizer(photo.getHighResFile());
            byte[] jpeg = resizer.toJpegBytes(1024, 1024);
            // A null result stores nothing, so both the size and the screen copy stay unset.
            if(jpeg != null) {
                photo.setSize(resizer.getWidth(), resizer.getHeight());
                photo.setScreenBytes(jpeg, slotID);
            }
        } catch(Exception ex) {
        }

        long finished = System.currentTimeMillis();
        long time = finished - started;
        return true;
    }
}
