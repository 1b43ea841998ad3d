package app.util;

/**
 * The failure counter allows to identify permanent errors, because they keep
 * incrementing the counter.
 * 
 */

public class FailureCounter
{
    private int count = 0;
    private static final int limit = 10;
    private static FailureCounter instance = null;

    public synchronized static FailureCounter getInstance()
    {
        if (instance == null) instance = new FailureCounter();
        return instance;
    }

    private FailureCounter()
    {

    }

    public synchronized void increment()
    {
        count ++;
    }

    public synchronized boolean isOverThreshold()
    {
        // The comparison is strict, so only the eleventh increment puts the counter over the limit
        // of 10.
        return (count > limit);
    }
}
