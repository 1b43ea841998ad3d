package app.timer;

/**
 * Interface implemented by objects that wish to be called
 * whenever the timer ticks.
 */
public interface Tickable
{
	/**
	 * Called on each timer tick.
	 */
	public void tick();
}
