/*
 * Loads a photo's images off the UI thread in stages and hands the viewer the best one for
 * painting. Each run of step on a worker queue reads a preview (screen file, then thumbnail), or a
 * high-res file when the preview is smaller than the target box in both dimensions, or else builds
 * a smooth-scaled copy at the fitted size. setPhoto drops the images and bumps a serial under a
 * lock, so a step still working on the previous photo throws its result away. A low-rate timer
 * calls tick, which re-submits the provider while no image has the fitted size; dispose unhooks
 * the timer and the order listener.
 */
package app.ui;

import java.awt.Image;
import java.awt.MediaTracker;
import java.io.File;

import javax.imageio.ImageIO;

import app.scheduler.Task;
import app.scheduler.TaskQueue;
import app.timer.LowRateTimer;
import app.timer.Tickable;
import app.util.MemoryMonitor;
import print.service.api.Order;
import print.service.api.ProbeOptions;

/**
 * Provides the preview, full and scaled images of a photo for a viewer
 */
public class PhotoImageProvider implements Task, Tickable, ProbeOptions
{
  private PhotoViewer viewer;

  private Order order;

  private int width;

  private int height;

  private Image fullImage;

  private Image previewImage;

  private Image scaledImage;

  private static TaskQueue normalQueue;

  private static TaskQueue priorityQueue;

  private boolean modified = false;

  private static final int LOAD_STATE_NONE = 0;

  private static final int LOAD_STATE_PENDING = 1;

  private static final int LOAD_STATE_LOADED = 2;

  private int loadState = LOAD_STATE_PENDING;

  private int loadCount = 0;

  private volatile boolean tickQueued = false;

  private volatile int photoSerial = 0;

  /**
   * Lazily creates the static queue shared by every provider for follow-up loading and scaling;
   * the class-level lock keeps concurrent first calls from creating two queues.
   */
  private static synchronized TaskQueue scheduler()
  {
    if (normalQueue == null)
    {
      normalQueue = new TaskQueue("Photo View Provider Scheduler");
      normalQueue.setWorkerPriority(4);
    }

    return normalQueue;
  }

  /**
   * Static queue for the first step after setPhoto; setPhoto clears it before submitting, so
   * across all providers only the newest photo request stays pending there.
   */
  private static synchronized TaskQueue schedulerPriority()
  {
    if (priorityQueue == null)
    {
      priorityQueue = new TaskQueue("Photo View Provider Priority Scheduler");
      priorityQueue.setWorkerPriority(5);
    }

    return priorityQueue;
  }

  public PhotoImageProvider(PhotoViewer viewer, Order order, int width,
    int height)
  {
    this.viewer = viewer;

    LowRateTimer.getInstance().addTask(this);

    setPhoto(order, width, height);
  }

  public void setPhoto(Order order, int width, int height)
  {
    if (this.order != null)
    {
      this.order.removeListener(this);
    }

    // The order, the images and photoSerial change under the same lock that step takes before
    // storing a read image, which is how step notices that its result belongs to an earlier photo.
    synchronized (this)
    {
      this.order = order;

      this.fullImage = null;
      this.scaledImage = null;
      this.previewImage = null;
      photoSerial++;
    }

    // Make the order load its info
    if (this.order != null)
    {
      this.order.attachToView();
    }

    // Must follow the assignment of the new order, because setSize fits the box to that order's
    // own width and height.
    setSize(width, height);

    order.addListener(this);

    schedulerPriority().clear();

    schedulerPriority().submit(this);
  }

  /**
   * Prefers a scaled image exactly at the fitted size, then the full image when there is no
   * preview or the preview is smaller than the target in both dimensions, else the preview, which
   * may be null. Fields are copied to locals because step replaces them on a worker thread.
   * Example: target 800x600, preview 320x240, full loaded, no scaled: returns full.
   */
  public Image getBestImage()
  {
    Image preview = previewImage;
    Image scaled = scaledImage;
    Image full = fullImage;

    if (scaled != null && scaled.getWidth(viewer) == width && scaled.getHeight(viewer) == height)
      {
        return scaled;
      }
    else if (((preview == null) && (full != null))
             || ((full != null)
                 && ((width > preview.getWidth(viewer)) && (height > preview.getHeight(viewer)))))
      {
        return full;
      }
    else
      {
        return preview;
      }
  }

  public boolean isScaledReady()
  {
    Image preview = previewImage;
    Image scaled = scaledImage;
    Image full = fullImage;

    if (scaled != null && scaled.getWidth(viewer) == width && scaled.getHeight(viewer) == height) return true;
    else if (full != null && full.getWidth(viewer) == width && full.getHeight(viewer) == height) return true;
    else if (scaled != null && scaled.getWidth(viewer) == width && scaled.getHeight(viewer) == height) return true;
    else return false;
  }

  /**
   * Fits the requested box to the photo's aspect ratio with the smaller of the two factors.
   * Example: box 400x400, photo 4000x3000: fX 0.1, fY 0.133, f 0.1, giving 400x300. A changed
   * result sets modified, which makes the next tick skip. Without an order or known dimensions the
   * box is kept as given.
   */
  public void setSize(int width, int height)
  {
    if (order != null)
      {
        int newW = 0;
        int newH = 0;

        int imgW = order.getWidth();
        int imgH = order.getHeight();

        if (imgW > 0 && imgH > 0)
          {
            double fX = (double)width / imgW;
            double fY = (double)height / imgH;
            double f = Math.min(fX, fY);
            newW = (int)(f * imgW);
            newH = (int)(f * imgH);

            if ((newW != this.width) || (newH != this.height))
              {
                this.width = newW;
                this.height = newH;
                modified = true;
              }
          }
        else
          {
            this.width = width;
            this.height = height;
          }
      }
    else
      {
        this.width = width;
        this.height = height;
      }
  }

  public boolean step()
  {
    // Load or scale one image per step
    tickQueued = false;
    // The serial is read before any file access; after each read it is compared again under the
    // lock, and a mismatch returns without storing anything.
    int serial = photoSerial;
    Image preview = previewImage;
    Image scaled = scaledImage;
    Image full = fullImage;

    // Read errors are swallowed, so an unreadable screen file falls through to the thumbnail and
    // an unreadable thumbnail leaves the preview null.
    if (preview == null)
      {
        try
          {
            File previewFile = order.getScreenFile();

            if (previewFile != null)
              {
                Image read = ImageIO.read(previewFile);

                synchronized (this)
                  {
                    if (photoSerial != serial) return true;
                    preview = previewImage = read;
                  }
              }
          }
        catch (Exception e)
          {
          }

        if (preview == null)
          {
            try
              {
                File previewFile = order.getThumbnailFile();

                if (previewFile != null)
                  {
                    Image read = ImageIO.read(previewFile);

                    synchronized (this)
                      {
                        if (photoSerial != serial) return true;
                        preview = previewImage = read;
                      }
                  }
              }
            catch (Exception e)
              {
              }

            if (order != null)
              {
                order.attachToView();
              }
          }

        viewer.repaint();

        // An intermediate preview: schedule again unless it already has the size
        if ((preview != null)
            && (preview.getWidth(null) != width)
            && (preview.getHeight(null) != height))
          {
            // A preview smaller than the target in both dimensions also triggers attachAndNotify
            // on the order; either way the provider goes back on the shared queue so a later step
            // can load the full image or scale.
            if (((preview.getWidth(null) < width) && (preview.getHeight(null) < height))
                && (order != null))
              {
                order.attachAndNotify();
              }

            scheduler().submit(this);
          }

        loadState = LOAD_STATE_LOADED;
      }
    else if ((full == null)
             && ((preview.getWidth(null) < width) && (preview.getHeight(null) < height)))
      {
        // We may need to trigger a garbage collection
        MemoryMonitor.getInstance().gcIfAboveThreshold();

        // Runs only when a preview exists, no full image is loaded and the preview is smaller than
        // the target in both dimensions.
        try
          {
            // And finally, a full image
            File fullFile = order.getHighResFile();

            if (fullFile != null)
              {
                Image read = ImageIO.read(fullFile);

                synchronized (this)
                  {
                    if (photoSerial != serial) return true;
                    full = fullImage = read;
                  }
              }
            viewer.repaint();

            // Schedule again unless the full image already has the size
            if ((full != null)
                && (full.getWidth(null) != width)
                && (full.getHeight(null) != height))
              {
                scheduler().submit(this);
              }
          }
        catch (Exception e)
          {
          }

        loadState = LOAD_STATE_LOADED;
      }
    else
      {
        // Nothing left to do once the scaled image already has the fitted size.
        if (scaled != null && scaled.getWidth(null) == width && scaled.getHeight(null) == height) return true;

        // We may need to trigger a garbage collection
        MemoryMonitor.getInstance().gcIfAboveThreshold();

        Image buffer = null;

        // Scales from the preview when it is at least as large as the target in both dimensions,
        // otherwise from the full image; with neither, the step ends and a later tick submits
        // again.
        if (preview != null && preview.getWidth(null) >= width && preview.getHeight(null) >= height) buffer  = preview.getScaledInstance(width, height, Image.SCALE_SMOOTH);
        else if (full != null) buffer = full.getScaledInstance(width, height, Image.SCALE_SMOOTH);
        else return true;

        // Waiting on the MediaTracker makes the worker thread, not painting, pay for producing the
        // scaled pixels; an interrupt just ends the wait early.
        MediaTracker tracker = new MediaTracker(viewer);
        tracker.addImage(buffer, 0);

        try
          {
            tracker.waitForAll();
          }
        catch (InterruptedException ie)
          {
            // NOP
          }

        // Set the scaled
        synchronized (this)
          {
            if (photoSerial != serial) return true;
            scaledImage = buffer;
          }

        viewer.repaint();
      }

    return true;
  }

  /**
   * @see Tickable#tick()
   */
  public void tick()
  {
    // We check to make sure the image is right
    if (modified)
    {
      // A size change set in setSize skips exactly one tick before readiness is checked again.
      modified = false;
      return;
    }

    if (order != null)
    {
      if (!isScaledReady() && !tickQueued)
      {
        // The flag keeps a single pending entry for this provider on the shared queue.
        tickQueued = true;
        scheduler().submit(this);
      }
    }
  }

  /**
   * @see ProbeOptions#onPhotoChanged(Order, int)
   */
  public void onPhotoChanged(Order order, int type)
  {
    // Types 2 and 3, or type 1 once a full image is loaded, reload the same order through
    // setPhoto, which drops all images and restarts loading; type 10 asks the viewer to show the
    // album; any other type is ignored.
    if (type == 2 || type == 3 || (type == 1 && fullImage != null))
      {
        setSize(width, height);
        setPhoto(this.order, width, height);
      }
    else if (type == 10)
      {
        viewer.showAlbum();
      }
  }

  /**
   * Dispose the provider
   */
  public void dispose()
  {
    // The scheduler is static, so clearing it drops pending entries of every provider, not only
    // this one.
    scheduler().clear();
    LowRateTimer.getInstance().removeTask(this);

    if (order != null)
    {
      order.removeListener(this);
    }
  }
}
