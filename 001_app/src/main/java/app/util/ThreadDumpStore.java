/*
 * Lazily creates one shared instance whose constructor builds the paths of threads.dump and
 * threads_max.dump inside the data directory that AppConfig reports. Its tick method, required by
 * Tickable, has an empty body.
 */
package app.util;

import java.io.File;

import app.timer.Tickable;

/**
 * Holds the locations of the thread dump files in the data directory.
 * 
 */

public class ThreadDumpStore implements Tickable
{
    private static ThreadDumpStore instance = null;
    private File dumpFile;
    private File maxDumpFile;
    private int threadCount = 0;

    public synchronized static ThreadDumpStore getInstance()
    {
        if (instance == null) instance = new ThreadDumpStore();
        return instance;
    }

    private ThreadDumpStore()
    {
        dumpFile = new File(AppConfig.getInstance().getDataDirectory(), "threads.dump");
        maxDumpFile = new File(AppConfig.getInstance().getDataDirectory(), "threads_max.dump");
    }

    public void tick()
    {
    }
}
