package app.share.wizard;

import java.io.File;

import app.imaging.PolaroidRenderer;
import print.service.api.Order;
import print.service.api.Product;

/**
 * Loads the files of up to ten orders of an album into a renderer in a
 * background thread.
 */
public class ThumbnailLoader implements Runnable
{
    private Product album;
    private PolaroidRenderer cache;
    private Thread thread;

    /**
     * Creates a new ThumbnailLoader object.
     */
    public ThumbnailLoader()
    {
    }

    /**
     * Starts loading for the given album unless it is already the current one.
     */
    public synchronized void load(Product album)
    {
        // This is a reference comparison: the same Product object is not loaded twice, but a
        // different object starts a new thread. An earlier thread keeps running, and thread then
        // refers only to the newest one.
        if (album != this.album)
        {
            this.album = album;
            thread = new Thread(this);
            thread.start();
        }
    }

    public void run()
    {
        // Each run starts with a new, empty renderer and publishes it in cache after all photos are
        // added, and only if it is still the most recent run.
        PolaroidRenderer cacheCpy = new PolaroidRenderer(256, 128, 64);

        // The local copies keep this run working on its own album and renderer even if load or a
        // later run replaces the fields.
        Product cpy = album;

        // At most ten orders are read, from index 9 down to 0. With 3 orders the loop starts at 2.
        // With no orders the start is -1 and nothing is loaded.
        int start = Math.min(9, cpy.getPhotoCount() - 1);

        for (int i = start; i >= 0; i--)
        {
            Order o = cpy.getPhoto(i);
            if (o != null)
            {
                try
                {
                    File photo = o.getHighResFile();
                    if (photo != null)
                    {
                        cacheCpy.addPhoto(photo);
                    }
                }
                catch (Exception ex)
                {
                }
            }
        }

        synchronized (this)
        {
            if (thread == Thread.currentThread())
            {
                cache = cacheCpy;
            }
        }
    }

    /**
     * Waits for the loading thread to finish and returns the renderer.
     *
     * @return the renderer filled by the loading thread
     */
    public PolaroidRenderer getCache()
    {
        // This waits only for the most recent loading thread. If load was never called, the result
        // is null.
        if (thread != null)
        {
            try
            {
                thread.join();
            }
            catch (InterruptedException e)
            {
            }
        }

        return cache;
    }
}
