package app.core.client.photo;

import java.awt.image.BufferedImage;
import java.io.File;

import print.service.api.Order;
import app.imaging.ImageEncoder;
import app.imaging.ImageProcessor;
import app.imaging.ImageResizer;
import app.imaging.JpegDecoder;

/**
 * A task for modifying a photo with some {@link app.imaging.ImageProcessor}.
 */
public class FilterPhotoTask extends PhotoTask {

    /**
     * Filter used for modifying the photo.
     */
    private ImageProcessor filter;

    /**
     * Constructs the task with given photo and filter.
     * 
     * @param o The photo order.
     * @param filter Filter used for modifying the photo.
     */
    public FilterPhotoTask(Order o, ImageProcessor filter) {
        super(o, PhotoTask.PRIORITY_LOW);
        this.filter = filter;
    }

    /**
     * Catches Throwable, including out-of-memory errors, and always reports done.
     */
    public boolean step() {
        try {
            // Load the image
            File f = photo.getHighResFile();
            if(f != null) {
                BufferedImage i = JpegDecoder.decodeFile(f);
                // Requests a collection between full-size image stages to lower peak heap use. It
                // is only a hint to the JVM.
                System.gc();

                i = filter.process(i);
                System.gc();

                byte[] jpeg = ImageEncoder.encodeJpeg(i, 0.95f);
                // The full image is stored before the derived copies. A later failure leaves the
                // new full image with the old screen image and thumbnail.
                photo.setHighResBytes(jpeg);
                photo.setSize(i.getWidth(), i.getHeight());

                long slotID = photo.getHrChecksum();
                // The screen image and thumbnail are both scaled from the filtered full-size
                // image.
                ImageResizer resizer = new ImageResizer(i);
                jpeg = resizer.toJpegBytes(1024, 1024);
                photo.setScreenBytes(jpeg, slotID);
                jpeg = resizer.toJpegBytes(256, 256);
                photo.setThumbnailBytes(jpeg, slotID);
            }
        } catch(Throwable t) {
        }
        return true;
    }
}
