package app.core.client.photo;

import print.service.api.Order;
import app.imaging.ImageProcessor;

/**
 * Low-priority task that finishes on its first step without touching the photo. take() sends no
 * priority notice for it.
 */
public class NoOpPhotoTask extends PhotoTask {

    private ImageProcessor filter;

    /**
     * Constructs the task with given photo.
     * 
     * @param order The photo order.
     */
    public NoOpPhotoTask(Order order) {
        super(order, PhotoTask.PRIORITY_LOW);
    }

    public boolean step() {
        return true;
    }
}
