package app.util;

/**
 * Class for limiting read/write rates.
 */
public class RateLimiter
{
    /** The singleton instance for this class. */
    private static RateLimiter instance = null; 

    /** Bytes per second reading allowed (0 means no limit). */
    private int readRate = 0;

    /** Bytes per second writing allowed (0 means no limit). */
    private int writeRate = 0;

    /** Times at which the next write/read may proceed. */
    private long nextWriteTime = 0;
    private long nextReadTime = 0;

    /** Objects used as locks on read/write so multiple threads can 
        share this rate limiter. */
    private Object readLock = new Object();
    private Object writeLock = new Object();

    /** Whether a forced pause is pending, and when it ends. */
    private boolean pending;
    private long resumeTime;

    public static synchronized RateLimiter getInstance()
    {
        if (instance == null)
        {
            instance = new RateLimiter();
        }
        return instance;
    }

    /**
     * Force a delay of all reads/writes with this utility.
     *
     * @param millis Amount of milliseconds to pause.
     */
    public void pause(int millis)
    {
        pending = true;
        resumeTime = System.currentTimeMillis() + millis;
    }
    
    /**
     * Set the write rate limit to number of bytes per second.
     */
    public void setWriteRate(int rate)
    {
        this.writeRate = rate;
    }
    
    /**
     * Set the read rate limit to number of bytes per second.
     */
    public void setReadRate(int rate)
    {
        this.readRate = rate;
    }
    
    /**
     * Compute a wait time for writing the given number of bytes, then
     * wait the specified number of milliseconds.
     */
    public void throttleWrite(int numbytes)
    {
        long now = System.currentTimeMillis();

        if (pending && now < resumeTime)
        {
            try
            {
                Thread.sleep(Math.max(50, (int)(resumeTime - now)));
            }
            catch (InterruptedException e)
            {
            }
        }
        pending = false;

        int writeRate = this.writeRate;
        if (writeRate == 0)
        {
            return;
        }

        synchronized (writeLock)
        {
            if (now > nextWriteTime - 50)
            {
                // No wait required.
                nextWriteTime = now + ((numbytes * 1000) / writeRate);
            }
            else
            {
                nextWriteTime += ((numbytes * 1000) / writeRate);

                try
                {
                    writeLock.wait(Math.max(50, (int)(nextWriteTime - now)));
                }
                catch (InterruptedException e)
                {
                }
            }
        }
    }

    /**
     * Compute a wait time for reading the given number of bytes, then
     * wait the specified number of milliseconds.
     */
    public void throttleRead(int numbytes)
    {
        long now = System.currentTimeMillis();

        if (pending && now < resumeTime)
        {
            try
            {
                Thread.sleep(Math.max(50, (int)(resumeTime - now)));
            }
            catch (InterruptedException e)
            {
            }
        }

        int readRate = this.readRate;
        if (readRate == 0)
        {
            return;
        }
        
        synchronized (readLock)
        {
            if (now > nextReadTime - 50)
            {
                // No wait required.
                nextReadTime = now + ((numbytes * 1000) / readRate);
            }
            else
            {
                nextReadTime += ((numbytes * 1000) / readRate);

                try
                {
                    readLock.wait(Math.max(50, (int)(nextReadTime - now)));
                }
                catch (InterruptedException e)
                {
                }
            }
        }
    }       
}
