package app.image.scaling;

import java.awt.Image;

/**
 * Namespace: app.image.scaling
 * Module: ScalableImage
 * Purpose:	Interface that defines methods to be implemented to classes that represent internally scalable images.
 *          scalable images have a bounding box and are capable to notify their observers when their inner image
 *          is loaded from file or bytes at the bounding box scale
 * Language: Java
 * Framework: J2SE
 *
 */
public interface ScalableImage {

    /**
     * State that indicates the image is raw and has not been loaded.
     */
    public static final int STATE_RAW = 1;

    /**
     * State that indicates the image has been loaded from file or from bytes and is ready for scaling.
     */
    public static final int STATE_LOADED = 2;

    /**
     * State that indicates the image has been loaded from file or from bytes and is scaled at the bounding box bounds.
     */
    public static final int STATE_DONE = 3;

    /**
     * Start image loading and scaling process
     */
    public void load();

    /**
     * Get the inner {@link Image} of this scalable image
     * @return the inner {@link Image} of this scalable image
     */
    public Image getImage();

    /**
     * Add and observer that will be notified when the inner image is loaded.
     * Observers added with this method triggers the automatic starting of the inner image loading process.
     * @param listener the listener to be notified when the inner image is loaded
     */
    public void addLoadObserver(ImageLoadListener listener);

    /**
     * Remove observer
     * @param listener the listener to be removed
     */
    public void removeLoadObserver(ImageLoadListener listener);

    /**
     * Add a passive observer that will be notified when the inner image is loaded.
     * Observers added with this method DOESN'T trigger the automatic starting of the inner image loading process.
     * @param listener the listener to be notified when the inner image is loaded
     */
    public void addPassiveObserver(ImageLoadListener listener);

    /**
     * Remove a passive observer
     * @param listener the listener to be removed
     */
    public void removePassiveObserver(ImageLoadListener listener);

    /**
     * Get the current loading-scaling state of the inner image
     * @return the inner image state  (STATE_RAW, STATE_LOADED, STATE_DONE)
     */
    public int getState();

    /**
     * @return true if the image must be processed before the other queued images
     */
    public boolean isProgressive();
}
