/*
 * Rotates a photo's high-resolution image and regenerates its screen and thumbnail copies, pairing
 * with RotateProgressDialog to count pending rotations. The constructor counts one pending
 * rotation and step counts it finished, so each constructed task must have step run once or the
 * dialog stays open.
 */
package app.core.client.photo;

import java.awt.image.BufferedImage;
import java.io.File;

import print.service.api.Order;
import app.imaging.ImageEncoder;
import app.imaging.ImageResizer;
import app.imaging.ImageRotator;

/**
 * A task for rotating a photo.
 */
public class RotatePhotoTask extends PhotoTask {
    private int rotation;

    /**
     * Constructs the task with given photo and rotation.
     * @param order The photo.
     * @param rotation The rotation.
     */
    public RotatePhotoTask(Order order, int rotation) {
        super(order, PhotoTask.PRIORITY_LOW);
        this.rotation = rotation;
        // The count starts at construction, so the dialog appears as soon as rotations are queued.
        RotateProgressDialog.showProgress();
    }

    public boolean step() {
        try {
            // Load the image
            File f = photo.getHighResFile();
            if(f != null) {
                
                // The finally block deletes all three temporary files once the photo setters
                // return, whether rotation succeeded or not.
                File tmpImageFile = File.createTempFile("rotate", ".jpg");
                File tmpScreenFile = File.createTempFile("rotatescr", ".jpg");
                File tmpThumbFile = File.createTempFile("rotateth", ".jpg");
                try {
                
                // Construct rotator
                ImageRotator rotator = new ImageRotator(f);
                BufferedImage i = rotator.rotate(rotation);
    
                // Store to disk
                ImageEncoder.writeJpeg(i, 0.95f, tmpImageFile);
                // The screen copy is scaled from the rotated image, and the thumbnail from that
                // screen copy.
                i = new ImageResizer(i).scaled(1024, 1024);
                ImageEncoder.writeJpeg(i, 0.95f, tmpScreenFile);
                new ImageResizer(i).writeJpeg(256, 256, tmpThumbFile);
                
                // Store to the photo
                photo.setHighResFile(tmpImageFile);
                // Both derived copies are keyed by the checksum read after the new high-res file
                // is set.
                photo.setThumbnailFile(tmpThumbFile, photo.getHrChecksum());
                photo.setScreenFile(tmpScreenFile, photo.getHrChecksum());
                
                } finally {
                tmpImageFile.delete();
                tmpThumbFile.delete();
                tmpScreenFile.delete();
                }
            }
        } catch(Throwable t) {
        }
        // Every Throwable is caught above, so this runs on success and failure alike and keeps the
        // dialog count balanced.
        RotateProgressDialog.hideProgress();
        return true;
    }
}
