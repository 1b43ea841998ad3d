package app.util;

/**
 * Time estimator.  This uses an exponentially weighted moving average
 * to keep the end time estimate approximately on target to proportion
 * of work done.
 */
public class TimeEstimator
{
    /** Start time. */
    private long startTime;

    /** Time end is estimated. */
    private long estimatedEnd = 0;

    /** Proportion of work done. */
    private double progress;

    /**
     * Create a new time estimation object and initialize it with the
     * start time.
     */
    public TimeEstimator()
    {
	startTime = System.currentTimeMillis();
    }

    /**
     * Get time remaining in milliseconds as estimated by this object.
     *
     * @return Time remaining in milliseconds or -1 if too early to
     *         estimate.
     */
    public long getRemainingMillis()
    {
	if (estimatedEnd == 0)
	{
	    return -1;
	}
	else
	{
	    return Math.max(0, estimatedEnd - System.currentTimeMillis());
	}
    }

    /**
     * Get the elapsed time in milliseconds.
     *
     * @return Elapsed time in milliseconds.
     */
    public long getElapsedMillis()
    {
	return System.currentTimeMillis() - startTime;
    }

    /**
     * Update the proportion of work complete.
     *
     * @param progress Proportion of work complete (i.e., 0.5 means half).
     */
    public void updateProgress(double progress)
    {
	long now = System.currentTimeMillis();
	long elapsed = now - startTime;
	if (this.progress == 0 && progress > 0 && 
	    (now - startTime) > 10000)
	{
	    // Limit estimation on first actual work done.
	    startTime = now - 10000;
	}

	elapsed = now - startTime;
	this.progress = progress;

	if (elapsed > 0 && progress > 0 && elapsed > 10000)
	{
	    // I=start, N=now, E=estimated end, P=progress
	    // P = (N-I)/(E-I)
	    // P*(E-I) = N-I
	    // P*E - P*I = N-I
	    // P*E = N-I+P*I
	    // E = ((N-I)+(P*I))/P
	    long next = now + (long)((elapsed * (1 - progress)) / progress);

	    if (estimatedEnd == 0)
	    {
		estimatedEnd = next;
	    }
	    else
	    {
                // Apply an exponential moving weighted average.
		estimatedEnd = ((estimatedEnd * 9) + next) / 10;
	    }
	}
    }
}
