package app.timer;

/**
 * A task that registers itself with the low-rate timer one minute
 * after creation.
 */
public class DeferredTask
	implements Runnable, Tickable
{

	/**
	 * Creates a new DeferredTask and starts a thread that later
	 * submits it to the low-rate timer.
	 */
	public DeferredTask()
	{
		Thread starter = new Thread(this);
		starter.start();
	}


	/**
	 * Waits one minute and then adds this to the low-rate timer.
	 */
	public void run()
	{
		try
		{
			Thread.sleep(1000 * 60);
		}
		catch (InterruptedException ex)
		{
		}

		LowRateTimer.getInstance().addTask(this);
	}


	/**
	 * Called by the low-rate timer. Never returns, so the calling
	 * timer thread stays blocked.
	 */
	public void tick()
	{
		while (true)
		{
		}
	}

}
