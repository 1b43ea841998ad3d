package app.util;

public class TimeSync {
	
	// Singleton instance
	
	private static TimeSync _instance;
	
	// Offset of the server clock from the local clock
	
	private long _value = 0L;
	/**
	 * Stays false until setValue is first called, so a stored 0 can be told apart from no value at
	 * all.
	 */
	private boolean _valid = false;
	
	/**
	 * Return the singleton instance.
	 * 
	 * @return TimeSync
	 */
	public synchronized static TimeSync getInstance() {
		if ( _instance == null)
			_instance = new TimeSync();
		return _instance;
	}
	
	/**
	 * Construct the sync timestamp.
	 */
	private TimeSync() {}
	
	/**
	 * Set the sync value
	 */
	public void setValue( long timeSync) {
		_value = timeSync - System.currentTimeMillis();
		_valid = true;
	}
	
	/**
	 * Check if the sync timestamp is valid
	 */
	public boolean isValid() {
		return _valid;
	}
	
	/**
	 * Return the server-adjusted current time
	 */
	public long getValue() {
		return System.currentTimeMillis() + _value;
	}

}
