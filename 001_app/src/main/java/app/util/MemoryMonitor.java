package app.util;

import app.timer.LowRateTimer;
import app.timer.Tickable;

/**
 * Samples heap use on each LowRateTimer tick. The single instance registers itself with the timer
 * when first created.
 */
public class MemoryMonitor implements Tickable {

	// Singleton instance
	
	private static MemoryMonitor	_instance;

	// Minimum memory usage (MB) before a stable usage triggers GC
	private static final int		GC_THRESHOLD_MB = 10;

	// GC threshold
	private int						_gcThreshold	= 0;
	
	// Last memory usage (MB)
	private int						_lastUsage;
	
	// Number of stablity hits
	private int						_stabilityHits	= 0;
	
	private long					_lastCheckTime	= 0;
	
	/**
	 * Return the singleton instance.
	 * 
	 * @return MemoryMonitor
	 */
	public synchronized static MemoryMonitor getInstance() {
		// Synchronized so only one instance is built and added to the timer.
		if ( _instance == null)
			_instance = new MemoryMonitor();
		return _instance;
	}
	
	/**
	 * Construct the memory monitor.
	 */
	private MemoryMonitor() {
		
		// Schedule a timer to sample memory usage
		LowRateTimer.getInstance().addTask(this);
	}
	
	/**
	 * Set the threshold at which to invoke GC.
	 * 
	 * @param thresh int
	 */
	public void setGcThreshold(int thresh) {
		// Compared against used heap in bytes, not megabytes. isAboveThreshold scales it by
		// percent, so 0.8f with 100000000 tests against 80000000 bytes.
		_gcThreshold = thresh;
	}
	
	/**
	 * Call GC if current memory usage is above the threshold.
	 */
	public void gcIfAboveThreshold() {
		
		// Check if the current memory usage is above the current threshold
		if ( (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() ) > _gcThreshold)
			System.gc();
	}
	
	/**
	 * Check if the current memory usage is above the GC threshold.
	 * 
	 * @param percent float
	 * @return boolean
	 */
	public boolean isAboveThreshold( float percent) {
		
		// Check if the current memory usage is above the current threshold
		if (( Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) > (percent * _gcThreshold))
			return true;
		return false;
	}
	
	/**
     * Sample the memory usage and call GC once the usage has stayed the same for five samples
     */
    public void tick() {

    	// Get the current memory usage in megabytes
    	int memuse = (int) (( Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1000000L);
    	
    	// Usage is in decimal megabytes, and any change restarts the stability count.
    	if ( memuse != _lastUsage) {
    		_lastUsage = memuse;
    		_stabilityHits = 0;
    	}
    	else {
    		// GC fires only on the fifth equal sample in a row. Later equal samples pass 5 and do
    		// not fire again until usage changes.
    		if ( ++_stabilityHits == 5) {
    
    			// Call GC if above the min allocation size
    			if ( _lastUsage > GC_THRESHOLD_MB)
    				System.gc();
    		}
    	}
    }
}
