/*
 * Holds one image, given as a file or an ImageSource, and produces a copy scaled to a bounding box
 * on the shared ScalingThread. Every constructor enqueues the instance, and the thread later calls
 * load, which moves loadState from RAW to LOADED to DONE. When the file carries a metadata
 * thumbnail, the first pass publishes the scaled thumbnail as LOADED and re-enqueues for a second
 * pass that scales the full file. Otherwise one pass reaches DONE. Each pass ends in
 * notifyObservers, which calls load observers before passive ones.
 */
package app.image.scaling;

import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.util.Vector;

import app.imaging.ImageResizer;
import app.imaging.metadata.MetadataThumbnailReader;

public class DecodedImage implements ScalableImage {

    private File file;
    private ImageSource source;
    private Image image, scaledImage;
    private int boxWidth, boxHeight;
    private boolean unusedFlag = false;
    /**
     * Size of the published scaled image, set in notifyObservers and -1 until then; getWidth and
     * getHeight fall back to the box size while it is not positive.
     */
    private int scaledWidth = -1, scaledHeight = -1;
    protected static Frame mediaFrame = Frame.getFrames()[0];
    /**
     * These values equal ScalableImage.STATE_RAW, STATE_LOADED and STATE_DONE, which ScalingThread
     * compares getState against to pick a queue.
     */
    public static final int RAW_STATE = 1;
    public static final int LOADED_STATE = 2;
    public static final int DONE_STATE = 3;
    private int loadState = RAW_STATE;
    private Vector loadObservers;
    private Vector passiveObservers;

    /**
     * Returned by isProgressive; ScalingThread inserts a progressive image at the front of the
     * urgent queue on every enqueue, not only while it is raw.
     */
    private boolean progressive = false;

    public DecodedImage(ImageSource source, int boxWidth, int boxHeight) {
        this.source = source;
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
        this.scaledImage = null;
        this.loadObservers = new Vector();
        this.passiveObservers = new Vector();

        // The state is RAW here, so ScalingThread always puts the new image in its urgent queue.
        ScalingThread.getInstance().enqueue(this);
    }

    public DecodedImage(ImageSource source, int boxWidth, int boxHeight, boolean progressive) {
        this.source = source;
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
        this.progressive = progressive;
        this.scaledImage = null;
        this.loadObservers = new Vector();
        this.passiveObservers = new Vector();

        ScalingThread.getInstance().enqueue(this);
    }

    public DecodedImage(File f, int boxWidth, int boxHeight) {
        this.file = f;
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
        this.scaledImage = null;
        this.loadObservers = new Vector();
        this.passiveObservers = new Vector();

        ScalingThread.getInstance().enqueue(this);
    }

    public DecodedImage(File f, int boxWidth, int boxHeight, boolean progressive) {
        this.file = f;
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
        this.progressive = progressive;
        this.scaledImage = null;
        this.loadObservers = new Vector();
        this.passiveObservers = new Vector();

        ScalingThread.getInstance().enqueue(this);
    }

    public void addLoadObserver(ImageLoadListener listener) {
        if (!loadObservers.contains(listener)) {
            loadObservers.addElement(listener);
        }
    }

    public void removeLoadObserver(ImageLoadListener listener) {
        loadObservers.removeElement(listener);
        // With no load observer left, the image leaves both scaling queues until a later getImage
        // puts it back.
        if (loadObservers.size() == 0)
            ScalingThread.getInstance().remove(this);
    }

    public void addPassiveObserver(ImageLoadListener listener) {
        if (!passiveObservers.contains(listener)) {
            passiveObservers.addElement(listener);
        }
    }

    public void removePassiveObserver(ImageLoadListener listener) {
        passiveObservers.removeElement(listener);
    }

    public Image getImage() {
        // enqueue skips an image already in its target queue, so polling here before DONE keeps it
        // scheduled. The result is null until the first pass, then the thumbnail copy, then the
        // full copy.
        if (loadState != DONE_STATE)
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
        switch (loadState) {
            case RAW_STATE:
                // A source that yields a File is cached in file, so the LOADED pass can open the
                // file directly.
                if (file == null && source != null) {
                    Object data = source.getSource();
                    if (data instanceof File) {
                        file = (File) data;
                    }
                }

                if (file != null) {
                   // A thumbnail embedded in the file's metadata gives a first result before the
                   // full file is decoded.
                   byte[] thumbnail = MetadataThumbnailReader.readThumbnail(file);
                    if (thumbnail != null) {
                        ImageResizer resizer = new ImageResizer(thumbnail);
                        resizer.setForceRender(true);
                        scaledImage = resizer.scaled(boxWidth, boxHeight);

                        // Once the thumbnail copy is published, the image is re-enqueued with
                        // state LOADED. It lands in the pending queue, or at the urgent front if
                        // progressive, and the next load takes the LOADED case.
                        loadState = LOADED_STATE;
                        notifyObservers();

                        ScalingThread.getInstance().enqueue(this);
                        break;
                    } else {
                        // No thumbnail, so the full file is scaled in one pass straight to DONE,
                        // with no LOADED step.
                        scaledImage = new ImageResizer(file).scaled(boxWidth, boxHeight);
                        loadState = DONE_STATE;
                        notifyObservers();
                    }
                } else {
                    // Source data that is a File or a byte array is decoded and scaled in one pass
                    // to DONE.
                    Object data = null;
                    ImageResizer resizer = null;
                    if (source != null) {
                        data = source.getSource();
                        if (data instanceof File) {
                            resizer =  new ImageResizer((File) data);
                        } else if (data instanceof byte[]) {
                            resizer = new ImageResizer((byte[]) data);
                        }
                    }

                    scaledImage = resizer.scaled(boxWidth, boxHeight);
                    loadState = DONE_STATE;
                    notifyObservers();
                }


                break;
            // Second pass after a thumbnail: decode the full image from the cached file, or from
            // the source again, and replace the thumbnail copy.
            case LOADED_STATE:
                Object data = null;
                ImageResizer resizer = null;
                if (file != null) {
                    resizer = new ImageResizer(file);
                } else if (source != null) {
                    data = source.getSource();
                    if (data instanceof File) {
                        resizer =  new ImageResizer((File) data);
                    } else if (data instanceof byte[]) {
                        resizer = new ImageResizer((byte[]) data);
                    }
                }

                scaledImage = resizer.scaled(boxWidth, boxHeight);
                loadState = DONE_STATE;
                notifyObservers();
                break;


        }

    }

    /**
     * Runs on whichever thread called load, which is the ScalingThread when the queue drives it.
     */
    private void notifyObservers() {
        if (scaledImage != null) {
            // Image.getWidth(null) returns -1 while the size is unknown, which getWidth and
            // getHeight treat as not yet scaled.
            scaledWidth = scaledImage.getWidth(null);
            scaledHeight = scaledImage.getHeight(null);
        }
        int j = loadObservers.size();
        // when the observer list changes size, the same index is visited again
        for (int i = 0; i < j; ) {
            ImageLoadListener listener = null;
            // Only the read of one element is locked; the callback runs unlocked so a listener may
            // add or remove observers.
            synchronized (loadObservers) {
                if (i < loadObservers.size())
                    listener = (ImageLoadListener)loadObservers.elementAt(i);
            }
            if (listener != null) {
                try {
                    listener.onLoaded(this);
                } catch (Throwable t) {}
            }
            // Example: with two observers, if the first removes itself the size drops from 2 to 1,
            // j becomes 1 and i stays 0, so the former second observer is called next.
            if (j == loadObservers.size())
                i++;
            else
                j = loadObservers.size();
        }

        j = passiveObservers.size();
        for (int i = 0; i < j; ) {
            ImageLoadListener listener = null;
            synchronized (passiveObservers) {
                if (i < passiveObservers.size())
                    listener = (ImageLoadListener)passiveObservers.elementAt(i);
            }
            if (listener != null) {
                try {
                    listener.onLoaded(this);
                } catch (Throwable t) {}
            }
            if (j == passiveObservers.size())
                i++;
            else
                j = passiveObservers.size();
        }
    }

    public boolean isProgressive() {
        return progressive;
    }
}
