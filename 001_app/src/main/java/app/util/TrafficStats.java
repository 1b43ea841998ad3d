/*
 * Turns timestamped byte samples into upload and download rates over a sliding window of
 * WINDOW_MILLIS. The record methods push a sample onto the front of a Vector, prune expired ones
 * and add to the running totals. The constructor registers the object with LowRateTimer, which
 * calls tick. Each tick sums the remaining samples into bytes-per-second rates, raises the peaks
 * and writes both rates into ring buffers that the graph getters index.
 */
package app.util;

import java.util.Vector;

import app.timer.LowRateTimer;
import app.timer.Tickable;

/**
 * The traffic information model.
 * 
 */

public class TrafficStats implements Tickable
{
    // Sampling window length in milliseconds
    private final static int WINDOW_MILLIS = 10000;
    private static TrafficStats instance = null;

    /** Singleton accessor. */
    public synchronized static TrafficStats getInstance()
    {
        if (instance == null) instance = new TrafficStats();
        return instance;
    }

    private long downloadRate;
    private long uploadRate;
    private long peakDownload = 0;
    private long peakUpload = 0;
    private long totalDownload;
    private long totalUpload;

    /**
     * Ring buffers of 240 rates with one slot written per tick; each index field points at the
     * most recently written slot.
     */
    private long[] uploadHistory;
    private long[] downloadHistory;
    private int uploadHistoryIndex;
    private int downloadHistoryIndex;

    private long sampleStart = 0;

    /**
     * Each element is an Object[] of {Long timestamp in milliseconds, Integer byte count}, with
     * the newest at index 0.
     */
    private Vector uploadSamples;
    private Vector downloadSamples;

    public TrafficStats()
    {
        uploadSamples = new Vector();
        downloadSamples = new Vector();
        uploadHistory = new long[8 * 30];
        downloadHistory = new long[8 * 30];
        uploadHistoryIndex = 0;
        downloadHistoryIndex = 0;
        // Register with the shared timer for periodic ticks
        LowRateTimer.getInstance().addTask(this);
    }

    // Removes data outside of the sampling window from the provided list
    private void prune(Vector v)
    {
        long now = System.currentTimeMillis();
        synchronized (v)
        {
            for (int i = 0; i < v.size(); i++)
            {
                Object[] current = (Object[]) v.elementAt(i);
                long time = ((Long) current[0]).longValue();
                // Samples are inserted at index 0, so later indices hold older samples; the first
                // expired entry means every entry from here to the end is expired, and they are
                // removed together.
                if (time + WINDOW_MILLIS < now)
                {
                    // Cleanup memory
                    while (v.size() > i)
                    {
                        v.removeElementAt(i);
                    }
                    break;
                }
            }
        }
    }

    public void recordUpload(int bytes)
    {
        Object[] entry = {new Long(System.currentTimeMillis()), new Integer(bytes)};
        uploadSamples.insertElementAt(entry, 0);
        prune(uploadSamples);
        totalUpload += bytes;
    }

    public void recordDownload(int bytes)
    {
        Object[] entry = {new Long(System.currentTimeMillis()), new Integer(bytes)};
        downloadSamples.insertElementAt(entry, 0);
        prune(downloadSamples);
        totalDownload += bytes;
    }

    private long computeRate(Vector v)
    {
        // The window sum is divided by the window length in seconds: 50000 bytes within 10000 ms
        // gives 50000*1000/10000 = 5000 bytes per second.
        long sum = 0;
        // Clean up old samples
        prune(v);
        // Add up remaining samples.
        synchronized (v)
        {
            for (int i = 0; i < v.size(); i++)
            {
                Object[] current = (Object[]) v.elementAt(i);
                sum += ((Integer) current[1]).intValue();
            }
        }
        // We report rates in bytes per second not per sampling window.
        return (sum * 1000) / WINDOW_MILLIS;
    }

    public long getUploadRate()
    {
        return uploadRate;
    }

    public long getDownloadRate()
    {
        return downloadRate;
    }

    public long getPeakUpload()
    {
        return peakUpload;
    }

    public long getPeakDownload()
    {
        return peakDownload;
    }

    public long getTotalUpload()
    {
        // Reports thousands of bytes by integer division, so 2500 bytes gives 2 and any total
        // under 1000 gives 0.
        return totalUpload / 1000;
    }

    public long getTotalDownload()
    {
        return totalDownload / 1000;
    }

    public long[] getUploadHistory()
    {
        return uploadHistory;
    }

    public long[] getDownloadHistory()
    {
        return downloadHistory;
    }

    public int getUploadGraphCount()
    {
        // Half of the ring buffer, 120 of 240 slots, is offered for drawing.
        return uploadHistory.length / 2;
    }

    public int getDownloadGraphCount()
    {
        return downloadHistory.length / 2;
    }

    public int getUploadGraphStart()
    {
        // With index 10 and length 240, (10 + 120 + 1) % 240 = 131, so 120 slots counted from 131
        // wrap around and end at the newest slot, 10.
        return (uploadHistoryIndex + uploadHistory.length / 2 + 1) % uploadHistory.length;
    }

    public int getDownloadGraphStart()
    {
        return (downloadHistoryIndex + downloadHistory.length / 2 + 1) % downloadHistory.length;
    }

    public void tick()
    {
        uploadRate = computeRate(uploadSamples);
        downloadRate = computeRate(downloadSamples);
        // Peaks are only raised here, so each holds the largest rate seen since construction.
        peakDownload = Math.max(peakDownload, downloadRate);
        peakUpload = Math.max(peakUpload, uploadRate);
        // Store the current rates in the ring buffers.
        uploadHistoryIndex = (uploadHistoryIndex + 1) % uploadHistory.length;
        downloadHistoryIndex = (downloadHistoryIndex + 1) % downloadHistory.length;
        // The index advances before the write, so after the first tick slot 1 holds the rate and
        // slot 0 keeps its initial zero.
        uploadHistory[uploadHistoryIndex] = uploadRate;
        downloadHistory[downloadHistoryIndex] = downloadRate;
    }
}
