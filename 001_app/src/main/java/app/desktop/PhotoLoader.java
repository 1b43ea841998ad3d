/*
 * Feeds the photos of one album to a slide show. loadPhoto blocks until a photo's screen file
 * exists, then decodes it and fits it to the width and height set earlier. loadAsync queues a
 * LoadTask on a task queue; the task waits a bounded time for the requested photo, falls back to
 * the nearest ready one and hands the result to a callback. Both paths first call prefetch to
 * notify the orders ahead in the travel direction. stop clears the running flag so the wait loops
 * end, and the soundtrack accessors read the album's sound file.
 */
package app.desktop;

import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;

import app.imaging.ImageResizer;
import app.imaging.JpegDecoder;
import app.scheduler.Task;
import app.scheduler.TaskQueue;
import app.util.MemoryMonitor;
import print.service.api.FileItem;
import print.service.api.Order;
import print.service.api.Product;
import app.core.client.slideshow.LoadCallback;
import app.core.client.slideshow.PhotoSource;

public class PhotoLoader implements PhotoSource {

    private TaskQueue loaderThread;
    private Product album;
    private boolean enabled = false;
    private int width;
    private int height;
    private boolean running = true;

    /**
    * Sets up a photo source for a slide show.
    *
    * @param album
    */
    public PhotoLoader(Product album) {

        this.album = album;
        loaderThread = new TaskQueue("Slide Show Photo Loader");
    }

    public String getAlbumName() {

        return album.getInfo().getName();
    }

    public void loadAsync(int photoIndex, boolean goingForward, int delay, LoadCallback callback) {

        // The goingForward argument is stored as the task's backward flag.
        loaderThread.submit(new LoadTask(photoIndex, goingForward, delay, callback));
    }

    public Image loadPhoto(int photoIndex) {

        Image image = null;
        File photoFile = null;
        prefetch(photoIndex);
        // find next part that is ready
        final int partCount = 10;
        // First phase: up to 10 checks 500 ms apart, roughly five seconds in all.
        for (int i = 0; i < partCount; i++) {
            Order order = album.getPhoto(photoIndex);
            photoFile = order.getScreenFile();
            if (photoFile != null) {
                break;
            } else {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    // ignore
                }
            }
        }
        // waits while no file is available
        while (photoFile == null && running) {
            photoFile = album.getPhoto(photoIndex).getScreenFile();
            if (photoFile == null) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    // ignore
                }
            }
        }
        image = decodeFile(photoFile);
        return image;
    }

    private void prefetch(int photoIndex) {

        // touches the next 6 photos in the direction of travel
        final int partCount = 6;
        for (int i = 0; i < partCount; i++) {
            Order order = album.getPhoto(photoIndex);
            if (order != null) {
                order.notifyUpdated();
            }
            // With enabled set, the index steps down, otherwise up, wrapping at the album size.
            // For 10 photos from index 8 that touches 8, 9, 0, 1, 2, 3 going forward, or 8, 7, 6,
            // 5, 4, 3 going down. The modulo needs a non-empty album.
            if (enabled) {
                photoIndex = (photoIndex + getCount() - 1) % getCount();
            } else {
                photoIndex = (photoIndex + 1) % getCount();
            }
        }
    }

    public int getCount() {
        return album.getPhotoCount();
    }

    public void noop(int loaderIndex) {
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Image decodeFile(File photoFile) {
        MemoryMonitor.getInstance().gcIfAboveThreshold();
        if (photoFile == null) {
            return null;
        } else {
            BufferedImage image;
            try {
                image = JpegDecoder.decodeFile(photoFile);
                return scaleImage(image);
            } catch (Throwable ex) {
                return null;
            }
        }
    }

    private Image scaleImage(BufferedImage image) {

        if (image != null) {
            final int imageWidth = image.getWidth(null);
            final int imageHeight = image.getHeight(null);
            double scaleX = (double) width / (double) imageWidth;
            double scaleY = (double) height / (double) imageHeight;
            // Taking the smaller factor fits the image inside the box with its aspect ratio kept:
            // 2000x1000 into 800x600 gives factors 0.4 and 0.6, so 0.4 and a result of 800x400.
            double scale = Math.min(scaleX, scaleY);
            if (scale != 1.0) {
                int scaleWidth = (int) (imageWidth * scale);
                int scaleHeight = (int) (imageHeight * scale);
                if (scale <= 1.0) {
                    // image resizer for scaling down
                    ImageResizer resizer = new ImageResizer(image);
                    resizer.setForceRender(true);
                    // The resizer receives the full box size rather than the computed scaleWidth
                    // and scaleHeight.
                    return resizer.scaled(width, height);
                } else {
                    long scaleTime = System.currentTimeMillis();
                    Image scaledImage = image.getScaledInstance(scaleWidth, scaleHeight, Image.SCALE_SMOOTH);
                    // Needs at least one frame to exist; the tracker wait blocks until the scaled
                    // image is ready, because getScaledInstance produces it lazily.
                    MediaTracker tracker = new MediaTracker(Frame.getFrames()[0]);
                    tracker.addImage(scaledImage, 0);
                    try {
                        tracker.waitForID(0);
                    } catch (InterruptedException ex) {
                        // ignore
                    }
                    return scaledImage;
                }
            } else {
                return image;
            }
        } else {
            return null;
        }
    }

    public void stop() {
        // Clearing the flag first lets loops already waiting in loadPhoto or in a task exit on
        // their next check.
        running = false;
        loaderThread.stop();
    }

    public InputStream getPhotoStream() {
        FileItem mediaFile = album.getInfo().getSoundtrack();
        if (mediaFile != null) {
            return mediaFile.openStream();
        } else {
            return null;
        }
    }

    public String getPhotoName() {
        FileItem mediaFile = album.getInfo().getSoundtrack();
        if (mediaFile != null) {
            return mediaFile.getName();
        } else {
            return "";
        }
    }

    public boolean hasPhoto() {
        return album.getInfo().getSoundtrack() != null;
    }

    class LoadTask implements Task {

        private int index;
        private boolean backward;
        private int timeoutMillis;
        private LoadCallback callback;

        public LoadTask(int index, boolean backward, int timeoutMillis, LoadCallback callback) {
            this.index = index;
            this.backward = backward;
            this.timeoutMillis = timeoutMillis;
            this.callback = callback;
        }

        /**
         * Decodes the file and passes the order's name, comment and date for that same index.
         */
        private void deliver(int index, File file) {
            Order order = album.getPhoto(index);
            callback.onPhotoLoaded(index, decodeFile(file), order.getName(), order.getComment(), order.getDate());
        }

        /**
        * Returns true when the task is complete, false if a work unit is
        * completed.
        */
        public boolean step() {
            // Every path returns true, so a task finishes in a single step.
            File photoFile = null;
            prefetch(index);
            Order order = album.getPhoto(index);
            if (order != null) {
            }
            // use the current one if it's ready
            for (int i = 0; i < timeoutMillis / 100; i++) {
                photoFile = album.getPhoto(index).getScreenFile();
                if ((photoFile != null) || (running == false)) {
                    break;
                } else {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                        // ignore
                    }
                }
            }
            // After stop, the task ends without calling the callback.
            if (running == false) {
                return true;
            } else {
                // if not ready, try to load a different one
                if (photoFile == null) {
                    for (int i = 0; i < album.getPhotoCount(); i++) {
                        // The scan starts at i = 0, so the requested index is checked once more.
                        // With 5 photos from index 3 it visits 3, 4, 0, 1, 2, or 3, 2, 1, 0, 4
                        // when backward.
                        int index2 = (index + i) % album.getPhotoCount();
                        if (backward) {
                            index2 = (index - i + album.getPhotoCount()) % album.getPhotoCount();
                        }
                        photoFile = album.getPhoto(index2).getScreenFile();
                        if (photoFile != null) {
                            deliver(index2, photoFile);
                            return true;
                        }
                    }
                    // could be just delivering empty
                    deliver(index, photoFile);
                    return true;
                } else {
                    deliver(index, photoFile);
                    return true;
                }
            }
        }
    }
}
