/*
 * Loads an image through the AWT Toolkit from a file, an ImageSource or a ready Image, and scales
 * it to fit a bounding box on the shared ScalingThread. The usual route has two passes. The first,
 * from STATE_RAW, makes a SCALE_FAST copy, publishes it as STATE_LOADED and re-enqueues; the
 * second makes a SCALE_SMOOTH copy and reaches STATE_DONE. Each step waits on a MediaTracker so
 * the size is known before scaling, and ends in notifyObservers. A progressive instance publishes
 * the unscaled image first, then the smooth copy.
 */
package app.image.scaling;

import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.util.Vector;

public class ToolkitImage implements ScalableImage {

    private File file;
    private ImageSource source;
    private Image image, scaledImage;
    private int boxWidth, boxHeight;
    private boolean progressive = false;
    private ImageLoadListener listener;
    private int scaledWidth = -1, scaledHeight = -1;
    /**
     * Component the MediaTrackers are bound to, taken from the first existing Frame when the class
     * loads.
     */
    protected static Frame mediaFrame = Frame.getFrames()[0];
    private int loadState = STATE_RAW;
    private Vector loadObservers;
    private Vector passiveObservers;

    public ToolkitImage(ImageSource source, int boxWidth, int boxHeight) {
        this.source = source;
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
        this.scaledImage = null;
        this.loadObservers = new Vector();
        this.passiveObservers = new Vector();


        ScalingThread.getInstance().enqueue(this);
    }

    public ToolkitImage(File f, int boxWidth, int boxHeight, boolean progressive) {
        this.file = f;
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
        this.scaledImage = null;
        this.loadObservers = new Vector();
        this.passiveObservers = new Vector();



        // The flag is not stored in the progressive field; it only starts the image in
        // STATE_LOADED, so it goes to the pending queue and load does one smooth pass from the
        // file.
        if (progressive)
            loadState = STATE_LOADED;

        ScalingThread.getInstance().enqueue(this);
    }

    public ToolkitImage(Image raw, int boxWidth, int boxHeight) {
        this.image = raw;
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
        this.scaledImage = null;
        this.loadObservers = new Vector();
        this.passiveObservers = new Vector();


        ScalingThread.getInstance().enqueue(this);
    }

    public ToolkitImage(Image raw, int boxWidth, int boxHeight, boolean progressive) {
        this.image = raw;
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
        // Only this constructor sets progressive, so load shows the raw image first and skips the
        // fast pass.
        this.progressive = progressive;
        this.scaledImage = null;
        this.loadObservers = new Vector();
        this.passiveObservers = new Vector();



        ScalingThread.getInstance().enqueue(this);
    }

    public void addLoadObserver(ImageLoadListener listener) {
        if (!loadObservers.contains(listener)) {
            loadObservers.addElement(listener);
            // Unlike a passive observer, a load observer re-schedules an unfinished image.
            if (loadState != STATE_DONE)
                ScalingThread.getInstance().enqueue(this);
        }
    }

    public void removeLoadObserver(ImageLoadListener listener) {
        loadObservers.removeElement(listener);
        if (loadObservers.size() == 0)
            ScalingThread.getInstance().remove(this);
    }

    public Image getImage() {
        if (loadState != STATE_DONE)
            ScalingThread.getInstance().enqueue(this);

        return scaledImage;
    }

    public int getWidth() {
        if (scaledWidth > 0)
            return scaledWidth;
        else
            return boxWidth;
    }

    public int getHeight() {
        if (scaledHeight > 0)
            return scaledHeight;
        else
            return boxHeight;
    }

    public int getState() {
        return loadState;
    }

    public void load() {
        // Each pass re-creates the image from the source, since the first pass drops it; when
        // getSource returns null, load returns with the state unchanged.
        if (source != null && loadState != STATE_DONE) {
            Object data = source.getSource();
            if (data == null)
                return;
            if (data instanceof File) {
                image = Toolkit.getDefaultToolkit().createImage(((File)data).getAbsolutePath());
            } else if (data instanceof byte[]) {
                image = Toolkit.getDefaultToolkit().createImage((byte[]) data);
            }

            // not able to load the image!!
            if (image == null)
                return;
        }

        if (loadState == STATE_RAW && !progressive) {
            if (image != null) {
                MediaTracker mt = new MediaTracker(mediaFrame);
                mt.addImage(image, 0);
                try {
                    mt.waitForAll();
                } catch (InterruptedException e) {
                    // ignore error
                }
            } else {
                // No image and no source: the file is decoded and published as is, without
                // scaling, straight to STATE_DONE. scaledWidth and scaledHeight stay -1, so
                // getWidth and getHeight report the box size.
                try {
                    image = Toolkit.getDefaultToolkit().createImage(this.file.getAbsolutePath());

                    MediaTracker mt = new MediaTracker(mediaFrame);
                    mt.addImage(image, 0);

                    try {
                        mt.waitForAll();
                    } catch (InterruptedException e) {
                        // ignore error
                    }
                } catch (Exception e) {
                    // If creating the image throws, the state stays RAW and no observer is
                    // notified.
                    return;
                }

                this.scaledImage = image;

                loadState = STATE_DONE;
                notifyObservers();
                return;
            }

            int origWidth = image.getWidth(null);
            int origHeight = image.getHeight(null);

            double factor = 1.0;
            // Both branches use the same fitting factor; only an image that touches the box
            // without exceeding it keeps 1.0. Example: 800x600 in a 200x200 box gives min(0.25,
            // 0.333) = 0.25, so 200x150; 100x50 gives min(2, 4) = 2, so 200x100; 200x100 gives
            // 1.0.
            if (origWidth < boxWidth && origHeight < boxHeight) {
                factor = Math.min( (double) boxWidth / origWidth, (double) boxHeight / origHeight );
            } else if (origWidth > boxWidth || origHeight > boxHeight) {
                factor = Math.min( (double) boxWidth / origWidth, (double) boxHeight / origHeight );
            }


            this.scaledWidth = (int) (origWidth * factor);
            this.scaledHeight = (int) (origHeight * factor);

            // An image already at fit size is published as final at once, skipping the second
            // pass.
            if (factor == 1.0) {
                // No hi ha raons per fer un scale
                this.scaledImage = image;

                loadState = STATE_DONE;
                notifyObservers();
                return;
            }

            // SCALE_FAST gives a first result; the SCALE_SMOOTH copy replaces it in the second
            // pass.
            this.scaledImage = image.getScaledInstance(this.scaledWidth, this.scaledHeight, Image.SCALE_FAST);

            MediaTracker mt = new MediaTracker(mediaFrame);
            mt.addImage(this.scaledImage, 0);
            try {
                mt.waitForAll();
            } catch (InterruptedException e) {
                // ignore error
            }

            // The source can re-create the image at the next pass, so it is dropped; an Image
            // passed to a constructor has no other copy here, so it is kept.
            if (source != null)
                image = null;
            loadState = STATE_LOADED;
            notifyObservers();

            // Now STATE_LOADED and not progressive, so the image goes to the pending queue behind
            // any raw images.
            ScalingThread.getInstance().enqueue(this);


        } else if (loadState == STATE_LOADED || loadState == STATE_RAW && progressive) {
            // With no image yet, the full file is decoded here.
            if (image == null) {
                try {
                    image = Toolkit.getDefaultToolkit().createImage(this.file.getAbsolutePath());

                    MediaTracker mt = new MediaTracker(mediaFrame);
                    mt.addImage(image, 0);

                    try {
                        mt.waitForAll();
                    } catch (InterruptedException e) {
                        // ignore error
                    }
                } catch (Exception e) {
                    return;
                }
            } else {
                MediaTracker mt = new MediaTracker(mediaFrame);
                mt.addImage(image, 0);
                try {
                    mt.waitForAll();
                } catch (InterruptedException e) {
                    // ignore error
                }
            }

            // A progressive image is published unscaled first, so observers see it before the
            // smooth copy is ready.
            if (progressive) {
                this.scaledImage = image;
                notifyObservers();
            }

            int origWidth = image.getWidth(null);
            int origHeight = image.getHeight(null);

            double factor = 1.0;
            if (origWidth < boxWidth && origHeight < boxHeight) {
                factor = Math.min( (double) boxWidth / origWidth, (double) boxHeight / origHeight );
            } else if (origWidth > boxWidth || origHeight > boxHeight) {
                factor = Math.min( (double) boxWidth / origWidth, (double) boxHeight / origHeight );
            }


            this.scaledWidth = (int) (origWidth * factor);
            this.scaledHeight = (int) (origHeight * factor);

            // Unlike the first pass, the smooth copy is made even when the factor is 1.0.
            Image theScaledImage = image.getScaledInstance(this.scaledWidth, this.scaledHeight, Image.SCALE_SMOOTH);

            MediaTracker mt = new MediaTracker(mediaFrame);
            mt.addImage(theScaledImage, 0);
            try {
                mt.waitForAll();
            } catch (InterruptedException e) {
                // ignore error
            }

            Image oldScaled = this.scaledImage;
            this.scaledImage = theScaledImage;
            oldScaled = null;
            // The unscaled image is released once the final copy exists; later load calls do
            // nothing, as the state is DONE.
            image = null;
            loadState = STATE_DONE;
            notifyObservers();
        }
    }

    private void notifyObservers() {
        int j = loadObservers.size();
        // when the observer list changes size, the same index is visited again
        for (int i = 0; i < j; ) {
            ImageLoadListener listener = null;
            // Only the read of one element is locked; callbacks run unlocked so a listener may
            // change the list, and a Throwable from one listener is swallowed.
            synchronized (loadObservers) {
                if (i < loadObservers.size())
                    listener = (ImageLoadListener) loadObservers.elementAt(i);
            }
            if (listener != null) {
                try {
                    listener.onLoaded(this);
                } catch (Throwable t) {            }
            }
            // Example: if the only listener adds another observer, the size grows from 1 to 2, j
            // is updated and i stays 0, so index 0 is called again before index 1.
            if (j == loadObservers.size())
                i++;
            else
                j = loadObservers.size();
        }

        // Passive observers are notified after load observers, with the same revisit rule.
        j = passiveObservers.size();
        for (int i = 0; i < j; ) {
            ImageLoadListener listener = null;
            synchronized (passiveObservers) {
                if (i < passiveObservers.size())
                    listener = (ImageLoadListener) passiveObservers.elementAt(i);
            }
            if (listener != null) {
                try {
                    listener.onLoaded(this);
                } catch (Throwable t) {            }
            }
            if (j == passiveObservers.size())
                i++;
            else
                j = passiveObservers.size();
        }
    }

    public void addPassiveObserver(ImageLoadListener listener) {
        if (!passiveObservers.contains(listener)) {
            passiveObservers.addElement(listener);
        }
    }

    public void removePassiveObserver(ImageLoadListener listener) {
        passiveObservers.removeElement(listener);
    }

    public boolean isProgressive() {
        // Always false, whatever the constructor got, so ScalingThread never puts this class at
        // the urgent front; a RAW instance still goes to the urgent queue.
        return false;
    }
}
